/*
 * Lets the user change their password. onSubmit checks the three fields, builds the change request
 * and sends it, and the callback reads the server's result code. Validation runs in a fixed order:
 * old, new and confirm must be non-empty, new must equal confirm, and new must be 6 to 20
 * characters and not all digits. The first failed check shows a toast and stops. The query is
 * appended to AUTH_INFO along with the card number uid, encrypted with DESPlus and sent as the
 * regx parameter of a GET to CHANGE_URL; on code "1000" the stored login_password setting is
 * updated to the new password before the screen closes.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.util.AppConst;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePassWordAcivity extends BaseActivity implements AppConst, UrlString {

    /**
     * Shown while the request runs and hidden again in both onFailure and onSuccess.
     */
    @ViewInject(R.id.loading_layout) private LinearLayout loadingLayout;
    @ViewInject(R.id.loading_text) private TextView loadingTv;

    @ViewInject(R.id.new_password_et) private EditText new_password_et;
    @ViewInject(R.id.old_password_et) private EditText old_password_et;
    @ViewInject(R.id.sure_password_et) private EditText sure_password_et;
    @ViewInject(R.id.button_submit) private Button button_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword);
        ViewUtils.inject(this);
        setTitle("修改密码");
        initTitleBackView();
        initHomeBackView();
        initTelView();
    }

    @OnClick(R.id.button_submit)
    public void onSubmit(final Button btn) {
        // Values are trimmed, so surrounding spaces are neither checked nor sent; trim never
        // returns null, so only the empty tests below can fail.
        String oldStr = old_password_et.getText().toString().trim();
        String newStr = new_password_et.getText().toString().trim();
        String sureStr = sure_password_et.getText().toString().trim();
        if (oldStr == null || oldStr.equals("")) {
            toastShort("请输入旧密码");
            return;
        }
        if (newStr == null || newStr.equals("")) {
            toastShort("请输入新密码");
            return;
        }
        if (sureStr == null || sureStr.equals("")) {
            toastShort("请输入确认密码");
            return;
        }

        if (!newStr.equals(sureStr)) {
            toastShort("新密码与确认密码不一致");
            return;
        }

		// Length is counted after trimming: "12345" is rejected here, while "123456" passes on to
		// the digit test.
		if (!(newStr.length() >= 6 && newStr.length() <= 20)) {
			toastShort("密码长度为6-20位，且不能全为数字。");
			return;
		}
		// Example: "123456" is all digits and gets the same message; "abc123" passes.
		if (isNumeric(newStr)) {
			toastShort("密码长度为6-20位，且不能全为数字。");
			return;
		}

        HttpUtils httpUtils = new HttpUtils(TIMEOUT);
        String url = UrlString.CHANGE_URL;
        String regx = AUTH_INFO;
        // Each field is added as a name=value pair after AUTH_INFO, ending with isEncry=0, and the
        // values are concatenated as typed with no URL encoding.
        regx = regx + "&dTOChangePassword.cardNo=" + uid;
        regx = regx + "&dTOChangePassword.oldPassword=" + oldStr;
        regx = regx + "&dTOChangePassword.newPassword=" + newStr;
        regx = regx + "&dTOChangePassword.confirmPassword=" + sureStr;
        regx = regx + "&isEncry=0";
        try{
            // The whole query is encrypted as one string and sent as the single regx parameter.
            DESPlus desPlus = new DESPlus("YOUR_KEY");
            regx = desPlus.encrypt(regx);
            // only the encrypted parameters are logged, never the plain passwords
            LogUtils.d("regx：" + regx);
            url += "?regx=" + regx;
            LogUtils.d("regx加密参数请求：" + url);
        } catch(Exception e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils(20000);
        // Limits how long xUtils may reuse a cached response to this GET to 10 milliseconds, so a
        // repeated submit reaches the server again.
        http.configCurrentHttpGetCacheExpiry(10L);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                loadingLayout.setVisibility(View.GONE);
                // The message from xUtils becomes the dialog body.
                dialogShowMessage("修改密码出错", msg, "确定");
            }

            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingLayout.setVisibility(View.GONE);
                LogUtils.i(responseInfo.result);
                String code = null;
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when code is absent, and the catch below then
                    // shows the generic failure toast.
                    code = json.getString("code");
                    // "1000" means success and "4001" a wrong old password; any other code gets
                    // the generic retry toast.
                    if (code != null && code.equals("1000")) {
                        // Saves the new password under login_password so the stored setting
                        // matches what the server now holds.
                        PreferenceUtil.updateSetting(ChangePassWordAcivity.this, "login_password", newStr);
                        toastShort("修改密码成功");
                        // onBack is called with a null view to leave the screen after the success
                        // toast.
                        onBack(null);
                    } else if (code != null && code.equals("4001")) {
                        toastShort("用户旧密码错误");
                    } else {
                        toastShort("修改失败请重新尝试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastShort("修改失败请重新尝试");
                }
            }
        });
    }

    /**
     * Whole-string match of [0-9]*: "987654" gives true, "a1" gives false and an empty string
     * gives true, though onSubmit only calls it after the length check.
     */
    public static boolean isNumeric(String str)
    {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

}
