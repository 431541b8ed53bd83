/*
 * Holds small shared helpers: building a spinner progress dialog, and reading the MD5 fingerprint
 * of the app's signing certificate from PackageManager.
 */
package com.valdato.android.mapsdk.bussiness.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通用工具方法
 */
public class Utils {

	/**
	 * 创建一个转圈的进度框，由调用者show
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @return
	 */
	public static ProgressDialog showProgressDialog(Context context, String title, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Touching outside does not dismiss the dialog. The back key can still cancel it unless
		// the caller calls setCancelable(false).
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 取应用签名证书的MD5指纹（大写十六进制，冒号分隔）；取不到签名时返回null
	 * 
	 * @param context
	 * @return
	 */
	public static String getSingInfo(Context context) {
		try {
			// GET_SIGNATURES is needed, or PackageInfo.signatures stays null.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return null;
			}
			// Only the first signature is hashed, even if the package has several.
			byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				if (i > 0) {
					sb.append(':');
				}
				// & 0xff turns a signed byte into 0 to 255, so -1 prints as "FF". The 16 MD5 bytes
				// give 32 hex digits and 15 colons, 47 characters in all.
				sb.append(String.format("%02X", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
