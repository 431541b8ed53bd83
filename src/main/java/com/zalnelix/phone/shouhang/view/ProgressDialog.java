/*
 * A small wait dialog: a spinner beside a message, without a title. Cancelling it (back key)
 * calls the given listener when it is cancelable.
 */
package com.zalnelix.phone.shouhang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends Dialog {

	private final TextView messageView;

	/**
	 * Private, so instances are obtained through create or show. The content is built in code as
	 * one white row holding a spinner and then the message.
	 */
	private ProgressDialog(Context context) {
		super(context);
		// The title feature has to be requested before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of padding.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setTextColor(Color.BLACK);
		messageView.setPadding(pad, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
	}

	/**
	 * Returns the dialog without showing it. With cancelable false the back key does not dismiss
	 * it and cancelListener is not called.
	 */
	public static ProgressDialog create(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	/**
	 * The same as create followed by show.
	 */
	public static ProgressDialog show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = create(context, message, cancelable, cancelListener);
		dialog.show();
		return dialog;
	}

	/**
	 * Can be called while the dialog is visible to change its text.
	 */
	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
