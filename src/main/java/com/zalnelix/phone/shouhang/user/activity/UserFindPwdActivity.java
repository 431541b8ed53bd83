/*
 * Runs the forgot-password flow, in which the user picks phone or email on a spinner, enters the
 * matching value and submits it. onSubmit checks the value and posts it to FINDPWD_URL. On a
 * success code, email ends the page, while phone opens a dialog with an input box and registers an
 * SMS receiver that fills in a six-digit code from the expected sender. The dialog's submit button
 * passes the code to submitCheckCode, which posts it with the same phone number. cardType,
 * smsReceiver and dialog are shared across these steps, and the receiver is unregistered by the
 * dialog buttons or in onDestroy.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.util.AppConst;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFindPwdActivity extends BaseActivity implements AppConst, UrlString {
    @ViewInject(R.id.spinner)
    private Spinner spinner;

    /**
     * Position 0 is the phone entry and position 1 the email entry; onItemSelected, onSubmit and
     * submitCheckCode compare cardType against these exact strings.
     */
    private static final String cardTypes[] = {"手机号", "邮箱"};
    /**
     * Set in initSpinner before initInput reads it for the hint, so onCreate must call initSpinner
     * first.
     */
    private String cardType;
    private ArrayAdapter<String> adapter;

    @ViewInject(R.id.id_title_tv)
    private TextView inputTitleTv;

    @ViewInject(R.id.id_input_et)
    private EditText inputEt;
    @ViewInject(R.id.button_submit)
    private Button button_submit;
    @ViewInject(R.id.loading_layout)
    private LinearLayout loadingLayout;

    @ViewInject(R.id.loading_text)
    private TextView loadingTv;

    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Only messages whose originating address contains this string are scanned; indexOf is a
     * substring test, so a sender with a prefix before these digits also matches.
     */
    private static final String SENDER_ADDRESS = "106901332009";
    /**
     * Assigned when the verification dialog registers it and set back to null after each
     * unregister, so the null checks keep it from being unregistered twice.
     */
    private SmsBroadCastReceiver smsReceiver = null;
    private CommonDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_findpwd);
        ViewUtils.inject(this);
        setTitle("忘记密码");

        initSpinner();
        initInput();
        initTitleBackView();
        initHomeBackView();
        initTelView();
    }

    /**
     * Binds the two channel labels to the spinner and, on each selection, switches the input type,
     * title, hint and contents of inputEt to match the chosen channel.
     */
    private void initSpinner() {
        cardType = "手机号";
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, cardTypes);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // The position indexes cardTypes directly, so the adapter and this array must keep
                // the same order.
                cardType = cardTypes[position];
                if (position == 0) {
                    inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (position == 1) {
                    inputEt.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }

                inputTitleTv.setText(cardType);
                inputEt.setHint("输入" + cardType);
                // Clearing the field stops a phone number from being carried over into the email
                // field, or the reverse, when the channel changes.
                inputEt.setText("");
                inputEt.requestFocus();
                inputEt.setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setVisibility(View.VISIBLE);
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown.
                return false;
            }
        });
        // Starts on the phone entry, which matches the cardType and the number input type set
        // elsewhere.
        spinner.setSelection(0);
    }

    private void initInput() {
        inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEt.setHint("输入" + cardType);
        inputEt.setOnFocusChangeListener(this);
        inputEt.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL, the id reported for an Enter key press, triggers a submit;
                // returning false lets default editor handling still run.
                if (actionId == EditorInfo.IME_NULL) {
                    onSubmit(button_submit);
                }
                return false;
            }
        });
    }

    /**
     * 点击提交按钮
     *
     * @param btn
     */
    @OnClick(R.id.button_submit)
    public void onSubmit(Button btn) {
        final String cardNum = inputEt.getText().toString().trim();
        // On empty input the hint is toasted, so the message names the current channel, e.g. the
        // phone hint after initSpinner.
        if (TextUtils.isEmpty(cardNum)) {
            inputEt.requestFocus();
            toastShort(inputEt.getHint());
            return;
        }
        //手机号码验证
        if ("手机号".equals(cardType)) {
            final String phoneNum = inputEt.getText().toString().trim();
            // Only the length is checked: any 11-character entry passes, and a 10-digit one is
            // rejected.
            if (phoneNum.length() != 11) {
                toastShort("请输入正确的手机号");
                inputEt.requestFocus();
                return;
            }
        }
        //邮箱验证
        if ("邮箱".equals(cardType)) {
            final String email = inputEt.getText().toString().trim();
            String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            if (!email.matches(regex)) {
                toastShort("请输入正确的邮箱");
                inputEt.requestFocus();
                return;
            }
        }

        inputEt.clearFocus();
        // TIMEOUT is the connection timeout in milliseconds.
        final HttpUtils http = new HttpUtils(TIMEOUT);
        final String url = FINDPWD_URL;
        LogUtils.i("url=" + url);
        final RequestParams params = new RequestParams();
        // These two parameters are sent for both channels; the channel-specific type and address
        // are added below.
        params.addBodyParameter("dTOGetPassword.sendWay", "S");
        params.addBodyParameter("isEncry", "0");
        // "0" stands for phone and "1" for email, the same values sent as dTOGetPassword.type; it
        // is final so the callback can read which channel was used.
        final String sendType;

        if ("手机号".equals(cardType)) {
            sendType = "0";
            params.addBodyParameter("dTOGetPassword.type", "0");
            params.addBodyParameter("dTOGetPassword.mobileNo", cardNum);
            MobclickAgent.onEvent(this, "0findcode-1-message");
        } else if ("邮箱".equals(cardType)) {
            params.addBodyParameter("dTOGetPassword.type", "1");
            params.addBodyParameter("dTOGetPassword.email", cardNum);
            sendType = "1";
            MobclickAgent.onEvent(this, "0findcode-1-mail");
        } else {
            return;
        }
        // onStart shows loadingLayout, and both onFailure and onSuccess hide it again before
        // reporting the result.
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                logger.e(msg, error);
                loadingLayout.setVisibility(View.GONE);
                dialogShowMessage("找回密码出错", msg, "确定");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                loadingLayout.setVisibility(View.GONE);
                LogUtils.i(info.result);
                try {
                    // An empty body or any status other than 200 is reported as a generic server
                    // error without parsing.
                    if (TextUtils.isEmpty(info.result) || info.statusCode != 200) {
                        toastShort("服务器异常，请稍后再试！");
                        return;
                    }
                    JSONObject jsons = new JSONObject(info.result);
                    String code = jsons.optString("code");
                    // "1000" means success. Any other code, including a missing one, for which
                    // optString returns an empty string, shows a failure message chosen by
                    // channel, and the server's own message is only logged.
                    if (!"1000".equals(code)) {
                        logger.i(jsons.optString("message"));
                        if (sendType.equals("0")) {
                            dialogShowMessage("密码找回失败", "请填写注册时手机号码", "确定");
                        } else {
                            dialogShowMessage("密码找回失败", "邮箱尚未注册", "确定");
                        }
                    } else {
                        if (sendType.equals("0")) {//短信通道

                            // For phone, verification continues in the code dialog; for email, the
                            // flow ends here and the page closes through onBack.
                            dialogInputOrReceiverMessage("短信验证", "发送", "取消");
                            toastLong("正在发送校验码至您的手机，请耐心等待！");
                        } else {//邮件通道
                            toastShort("邮件找回密码信息已发送，请查收！");
                            onBack(null);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed JSON body is logged here and shown to the user as a server error.
                    e.printStackTrace();
                    toastShort("服务器异常，请稍后再试！");
                }
            }

        });
    }

    /**
     * Sends the verification code together with the phone number read again from inputEt, so the
     * field must still hold the number submitted earlier. A code that is empty or not all digits
     * sends nothing and shows no message.
     */
    private void submitCheckCode(String checkCode) {

        if (!TextUtils.isEmpty(checkCode) && TextUtils.isDigitsOnly(checkCode)) {

            String url = FINDPASSWORD_SUBMIT_CHECKCODE;
            final RequestParams params = new RequestParams("UTF-8");
            params.addBodyParameter("dTOGetPassword.mobileNo",
                    inputEt.getText().toString().trim());
            params.addBodyParameter("dTOGetPassword.verifyCode", checkCode.trim());
            try {
                EntityUtils.toString(params.getEntity());
            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The analytics event is chosen by the channel that is current when the code is
            // submitted.
            if (cardType.equals("手机号")) {
                MobclickAgent.onEvent(this, "0findcode-1-messagecode");
            } else if (cardType.equals("邮箱")) {
                MobclickAgent.onEvent(this, "0findcode-1-mailcode");
            }
            final HttpUtils http = new HttpUtils(TIMEOUT);
            http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    loadingLayout.setVisibility(View.VISIBLE);
                    super.onStart();
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    LogUtils.e(msg, e);
                    loadingLayout.setVisibility(View.GONE);
                    toastShort("服务器错误，密码找回失败！");
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    loadingLayout.setVisibility(View.GONE);
                    LogUtils.i(info.result);
                    // A non-200 status, a code other than "1000" (a missing code defaults to "0"),
                    // and unparsable JSON all end in a failure toast, and the dialog stays closed.
                    if (info.statusCode == 200) {
                        try {
                            JSONObject jsons = new JSONObject(info.result);
                            String codes = jsons.optString("code", "0").trim();
                            if (codes.equals("1000")) {
                                toastLong("密码找回成功，新密码将发送至您的手机");
                                onBack(null);
                            } else {
                                toastShort("校验码错误，密码找回失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastShort("服务器错误，密码找回失败！");
                        }
                    } else {
                        toastShort("服务器错误，密码找回失败！");
                    }
                }
            });
        }
    }

    /**
     * Listens for incoming SMS while the code dialog is open and writes the first six-digit run
     * from the expected sender into the dialog's input box, which it receives in its constructor.
     */
    public class SmsBroadCastReceiver extends BroadcastReceiver {

        private EditText inputBox;

        public SmsBroadCastReceiver(EditText edt) {
            inputBox = edt;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
                SmsMessage[] messages = getMessagesFromIntent(intent);
                for (SmsMessage message : messages) {
                    if (message.getOriginatingAddress().indexOf(SENDER_ADDRESS) != -1) {
                        try {
                            String msg = new String(message.getMessageBody().getBytes(), "UTF-8");
                            LogUtils.d("<=<[截取短信-开始]>=>");
                            if (!TextUtils.isEmpty(msg) && msg.trim().length() > 0) {

                                // 短信中的6位数字即校验码
                                String regEx = "[0-9]{6}";
                                // find returns the first run of six digits anywhere in the body:
                                // "code 123456 valid" yields "123456", and a longer run such as
                                // "12345678" yields its first six digits, "123456".
                                Pattern p = Pattern.compile(regEx);
                                Matcher m = p.matcher(msg);
                                boolean result = m.find();

                                if (result) {
                                    LogUtils.d("<=<[截取短信-结果]>=>");
                                    msg = msg.substring(m.start(), m.end()).replaceAll(" ", "")
                                            .trim();
                                    inputBox.setText(msg);
                                    inputBox.selectAll();
                                    LogUtils.d("<=<[截取短信-完成]>=>");
                                    // Stops after the first match, so later messages in the same
                                    // broadcast are not examined.
                                    return;
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Reads the "pdus" extra and builds one SmsMessage per PDU, in order. A missing extra
         * gives an empty array, so onReceive's loop simply does nothing.
         */
        public final SmsMessage[] getMessagesFromIntent(Intent intent) {
            SmsMessage retMsgs[] = null;
            Object pdus[] = (Object[]) intent.getSerializableExtra("pdus");
            if (pdus == null) {
                return new SmsMessage[0];
            }
            byte pduByte[][] = new byte[pdus.length][];
            int pduCount = pduByte.length;
            for (int i = 0; i < pduCount; i++) {
                pduByte[i] = (byte[]) pdus[i];
            }

            byte pduArray[][] = new byte[pduByte.length][];
            int pduLen = pduArray.length;

            retMsgs = new SmsMessage[pduLen];
            for (int n = 0; n < pduLen; n++) {
                pduArray[n] = pduByte[n];
                retMsgs[n] = SmsMessage.createFromPdu(pduArray[n]);
            }

            return retMsgs;
        }
    }

    /**
     * Unregisters the receiver if the page is destroyed while the code dialog is still open, so
     * the registration ends with the page.
     */
    @Override
    protected void onDestroy() {

        if (smsReceiver != null) {
            this.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Builds a non-cancelable dialog showing an input box instead of text and registers
     * smsReceiver so an arriving code can fill that box; both buttons unregister the receiver.
     */
    public void dialogInputOrReceiverMessage(CharSequence title, CharSequence positiveButtonText,
            CharSequence negativeButtonText) {
        dialog = new CommonDialog(UserFindPwdActivity.this);

        dialog.findViewById(R.id.default_dialog_content_txt).setVisibility(View.GONE);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        Button submitBtn = (Button) dialog.findViewById(R.id.btn_ok);
        final EditText inputBox = ((EditText) dialog.findViewById(R.id.default_dialog_editbox));
        inputBox.setVisibility(View.VISIBLE);

        dialog.setTitle(title);
        dialog.setpositive(positiveButtonText);
        dialog.setcancel(negativeButtonText);

        dialog.setCancelable(false);
        IntentFilter mFilter01;
        mFilter01 = new IntentFilter(SMS_RECEIVED_ACTION);
        // Priority 1000 places this receiver early among the ordered receivers of the SMS
        // broadcast.
        mFilter01.setPriority(1000);

        if (smsReceiver == null) {
            smsReceiver = new SmsBroadCastReceiver(inputBox);
        }

        // Passing BROADCAST_SMS means only a broadcaster holding that permission can deliver to
        // this receiver.
        this.registerReceiver(smsReceiver, mFilter01,
                android.Manifest.permission.BROADCAST_SMS, null);

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The page is finished only when the receiver was still registered; the dialog is
                // dismissed either way.
                if (smsReceiver != null) {
                    UserFindPwdActivity.this.unregisterReceiver(smsReceiver);
                    smsReceiver = null;
                    UserFindPwdActivity.this.finish(); //点击"取消"时关闭当前页面
                }
                dialog.dismiss();
            }
        });

        submitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty code keeps the dialog open and shows a hint. Otherwise the request is
                // sent and the dialog closes before the reply, so the outcome is shown only as a
                // toast from submitCheckCode.
                String checkCode = inputBox.getText().toString().trim();
                if (!TextUtils.isEmpty(checkCode)) {
                    submitCheckCode(checkCode);
                    if (smsReceiver != null) {
                        UserFindPwdActivity.this.unregisterReceiver(smsReceiver);
                        smsReceiver = null;
                    }
                    dialog.dismiss();
                } else {
                    toastShort("请输入您短信中的校验码！");
                }
            }
        });
        dialog.show();
    }

}
