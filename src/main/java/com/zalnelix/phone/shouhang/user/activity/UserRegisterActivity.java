/*
 * Collects a registration form, checks it locally, posts it to the register endpoint and, when the
 * server answers with code "1000", logs in with the same phone and password and saves the returned
 * member fields to preferences. onCreate must inject the views before the init methods run,
 * because those methods read the injected fields. initPopViews fills popList, and the shared focus
 * listener then uses that list to show one hint panel at a time. The spinner keeps str_card_type
 * in step with the chosen label, and the submit handler sends that value. Both requests show
 * loading_layout when they start and hide it when a callback arrives.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.util.AppConst;
import com.zalnelix.phone.shouhang.util.AppUtils;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class UserRegisterActivity extends BaseActivity {

    /**
     * Overlay made visible in onStart of both the register and the login request, and hidden again
     * in their onSuccess and onFailure callbacks.
     */
    @ViewInject(R.id.loading_layout)
    LinearLayout loading_layout;

    @ViewInject(R.id.net_error_layout)
    LinearLayout net_error_layout;

    @ViewInject(R.id.net_error_text) TextView net_error_text;

    @ViewInject(R.id.net_error_imageView) ImageView net_error_imageView;

    /**
     * Clicking this button runs netErrorButtonClick, which repeats the whole validation and
     * register request.
     */
    @ViewInject(R.id.net_error_button) Button net_error_button;
    /** 姓 */
    @ViewInject(R.id.xing_layout)
    RelativeLayout xing_layout;
    @ViewInject(R.id.xing_edit)
    EditText xing_edit;
    /** 名 */
    @ViewInject(R.id.ming_layout)
    RelativeLayout ming_layout;
    @ViewInject(R.id.ming_edit)
    EditText ming_edit;
    /** 证件类型 */
    @ViewInject(R.id.card_type_layout)
    RelativeLayout card_type_layout;
    @ViewInject(R.id.spinner)
    Spinner spinner;

    /** 证件号码 */
    @ViewInject(R.id.card_num_layout)
    RelativeLayout card_num_layout;
    @ViewInject(R.id.card_num_edit)
    EditText card_num_edit;
    /** 密码 */
    @ViewInject(R.id.password_layout)
    RelativeLayout password_layout;
    @ViewInject(R.id.password_edit)
    EditText password_edit;
    /** 确认密码 */
    @ViewInject(R.id.repassword_layout)
    RelativeLayout repassword_layout;
    @ViewInject(R.id.register_repassword_edit)
    EditText repassword_edit;
    /** 手机号 */
    @ViewInject(R.id.phone_layout)
    RelativeLayout phone_layout;
    @ViewInject(R.id.phone_edit)
    EditText phone_edit;
    /** 电子邮箱 */
    @ViewInject(R.id.email_layout)
    RelativeLayout email_layout;
    @ViewInject(R.id.email_edit)
    EditText email_edit;
    /** 注册按钮 */
    @ViewInject(R.id.button_submit)
    Button button_submit;

    /** 证件号码输入信息pop */
    @ViewInject(R.id.card_num_pop)
    RelativeLayout card_num_pop;
    /** 密码输入信息pop */
    @ViewInject(R.id.password_pop)
    RelativeLayout password_pop;
    /** 再次密码输入信息pop */
    @ViewInject(R.id.repassword_pop)
    RelativeLayout repassword_pop;
    /** 手机号输入信息pop */
    @ViewInject(R.id.phone_pop)
    RelativeLayout phone_pop;
    /** 电子邮箱输入信息pop */
    @ViewInject(R.id.email_pop)
    RelativeLayout email_pop;

    /** pop */
    ArrayList<View> popList = new ArrayList<View>();

    /**
     * Position in this array is the spinner position: index 0, 1 and 2 map to the codes "ID", "PP"
     * and "OT" in onItemSelected.
     */
    private static final String[] card_type = {
        "身份证", "护照", "其他"
    };
    private ArrayAdapter<String> adapter = null;
    private Animation animation = null;
    /**
     * Card type code sent as dTOQuickRegister.idetifyType; initSpinner sets it to "ID" so it
     * matches the spinner's initial position 0 before any selection callback arrives.
     */
    private String str_card_type = null;
    /**
     * Intent extra read in onCreate; after a successful login a non-empty value opens
     * UserCenterActivity, while null or "" returns RESULT_OK to the caller instead.
     */
    String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_layout);
        // Fills every @ViewInject field and binds the @OnClick methods; the init calls below
        // dereference those fields, so they must come after this line.
        ViewUtils.inject(this);
        flag = this.getIntent().getStringExtra("flag");
        // Must run before initEdit, because the focus listener iterates popList and would show no
        // panel if the list were still empty.
        initPopViews();//初始化pop框
        initEdit();//初始化用户输入框
        initSpinner();//初始化证件类型

        initTitleBackView(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(UserRegisterActivity.this, "0signin-back");
                onBack(arg0);
            }
        });
        initHomeBackView();//回到首页
        initTelView();//客服电话
        setTitle("注册");
    }

    @OnClick(R.id.net_error_button)
    public void netErrorButtonClick(View v) {
        // Passes null because buttonSubmitClick never reads its View argument; the retry goes
        // through the same validation chain as the register button.
        buttonSubmitClick(null);
    }

    private void initSpinner() {
        str_card_type = "ID";
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, card_type);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        animation = AnimationUtils.loadAnimation(this, R.anim.spinner_dropdown);
        // The same Animation object is reused by the touch listener below, which reattaches it on
        // each touch.
        spinner.startAnimation(animation);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Compares the label at the selected position rather than the position itself, so
                // reordering card_type keeps the mapping as long as the labels are unchanged.
                if ("身份证".equals(card_type[arg2])) {
                    str_card_type = "ID";
                }
                else if ("护照".equals(card_type[arg2])) {
                    str_card_type = "PP";
                }
                else if ("其他".equals(card_type[arg2])) {
                    str_card_type = "OT";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setAnimation(animation);
                v.setVisibility(View.VISIBLE);
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown normally.
                return false;
            }
        });

    }

    /**
     * Shared by all seven edits, but only the five ids below have a case; a focus change on the
     * surname or given-name edit matches no case, so the backgrounds and panels stay as they are.
     */
    View.OnFocusChangeListener clickListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // The boolean focus flag is not read, so the switch runs on every focus change, both
            // when an edit gains focus and when it loses it.
            int viewId = view.getId();
            switch (viewId) {
                case R.id.card_num_edit:
                    editClick(viewId, card_num_pop);
                    break;
                case R.id.phone_edit:
                    editClick(viewId, phone_pop);
                    break;
                case R.id.password_edit:
                    editClick(viewId, password_pop);
                    break;
                case R.id.email_edit:
                    editClick(viewId, email_pop);
                    break;
                case R.id.register_repassword_edit:
                    editClick(viewId, repassword_pop);
                    break;
            }
        }
    };

    /**
     * 用户的输入点击事件
     * 
     * @param viewId
     * @param popView
     */
    private void editClick(int viewId, View popView) {
        // Only the email edit switches email_layout to middle_bg; focus on any other listed edit
        // resets it to up_bg.
        if (viewId == R.id.email_edit) {//电子邮箱获得焦点
            email_layout.setBackgroundResource(R.drawable.middle_bg);
        } else {//电子邮箱无焦点
            email_layout.setBackgroundResource(R.drawable.up_bg);
        }
        //pop框的显示与隐藏
        for (int i = 0; i < popList.size(); i++) {
            View vs = popList.get(i);
            // Matches by view id, so every panel whose id differs from popView is hidden and
            // exactly one panel in popList stays visible.
            if (vs.getId() != popView.getId()) {
                vs.setVisibility(View.GONE);
            }
            else {
                vs.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化用户输入框
     */
    private void initEdit() {
        xing_edit.setOnFocusChangeListener(clickListener);
        ming_edit.setOnFocusChangeListener(clickListener);
        card_num_edit.setOnFocusChangeListener(clickListener);
        password_edit.setOnFocusChangeListener(clickListener);
        repassword_edit.setOnFocusChangeListener(clickListener);
        phone_edit.setOnFocusChangeListener(clickListener);
        email_edit.setOnFocusChangeListener(clickListener);
    }

    /**
     * 初始化pop
     */
    private void initPopViews() {
        popList.add(card_num_pop);
        popList.add(password_pop);
        popList.add(repassword_pop);
        popList.add(phone_pop);
        popList.add(email_pop);
        for (int i = 0; i < popList.size(); i++) {
            // Starts with all five hint panels hidden until an edit with a matching case receives
            // focus.
            popList.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * 注册
     * 
     * @param v
     */
    @OnClick(R.id.button_submit)
    public void buttonSubmitClick(View v) {

        // The checks run in order and stop at the first failure, which shows a toast and moves
        // focus to that field. For example, "abc_12" passes, while "abc12" (five characters) or
        // "abc-12" (hyphen) fails. Name and card number are not checked.
        if (!password_edit.getText().toString().matches("^[0-9a-zA-Z_]{6,10}$")) {
            toastShort("密码由6~10位数字、字母或下划线组成！");
            password_edit.requestFocus();
        }
        else if (!password_edit.getText().toString().equals(repassword_edit.getText().toString())) {
            toastShort("两次输入的密码不一致,请重新输入！");
            repassword_edit.requestFocus();
        }
        else if (!phone_edit.getText().toString().trim().matches("^1[3-8][0-9]{9}$")) {
            toastShort("请输入正确格式的手机号！");
            phone_edit.requestFocus();
        }
        else if (!email_edit.getText().toString().matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
            toastShort("请输入正确格式的邮箱！");
            email_edit.requestFocus();
        }
        else if (AppUtils.isFind(email_edit.getText().toString(), "[\u4e00-\u9fa5]+")) {
            toastShort("邮箱不能包含中文字符！");
            email_edit.requestFocus();
        }
        else {
            String url = UrlString.REGISTER_URL;
            RequestParams requestParams = new RequestParams(HTTP.UTF_8);
            requestParams.addBodyParameter("dTOQuickRegister.mobileNumber", phone_edit.getText().toString().trim());
            requestParams.addBodyParameter("dTOQuickRegister.familyName", xing_edit.getText().toString().trim());
            requestParams.addBodyParameter("dTOQuickRegister.secondName", ming_edit.getText().toString().trim());
            requestParams.addBodyParameter("dTOQuickRegister.idetifyType", str_card_type);
            requestParams.addBodyParameter("dTOQuickRegister.identifyNo", card_num_edit.getText().toString().trim());
            // Base64.DEFAULT appends a line break to the output, so trim() strips it before the
            // value is sent; for example "abc123" becomes "YWJjMTIz".
            requestParams.addBodyParameter("dTOQuickRegister.pin", Base64.encodeToString(password_edit.getText().toString().trim().getBytes(), Base64.DEFAULT).trim());
            requestParams.addBodyParameter("dTOQuickRegister.email", email_edit.getText().toString().trim());
            requestParams.addBodyParameter("isEncry", "1");//1为base64

            // Stays "" if building the body string throws, so the finally block below still has a
            // non-null value to log.
            String post_data = "";
            try {
                post_data = EntityUtils.toString(requestParams.getEntity());
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                logger.d("quickRegister.url_path=" + url);
                // 密码字段不写入日志
                logger.d("quickRegister.post_data=" + post_data.replaceAll("pin=[^&]*", "pin=***"));
            }

            MobclickAgent.onEvent(this, "0signin-submit");
            HttpUtils http = new HttpUtils(AppConst.TIMEOUT);
            http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String arg1) {
                    loading_layout.setVisibility(View.GONE);
                    logger.d("quickRegister.onFailure=" + arg1);
                    // Timeouts and refused connections show fixed messages; any other cause, or no
                    // cause at all, shows the library's message text in arg1.
                    if (exception.getCause() != null) {
                        if (exception.getCause() instanceof ConnectTimeoutException) {
                            dialogShowMessage("会员注册出错", "连接服务器超时", "确定");
                        }
                        else if (exception.getCause() instanceof HttpHostConnectException) {
                            dialogShowMessage("会员注册出错", "无法连接服务器", "确定");
                        }
                        else {
                            dialogShowMessage("会员注册出错", arg1, "确定");
                        }
                    }
                    else {
                        dialogShowMessage("会员注册出错", arg1, "确定");
                    }
                }

                @Override
                public void onStart() {
                    loading_layout.setVisibility(View.VISIBLE);
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loading_layout.setVisibility(View.GONE);
                    // A null or empty body only hides the overlay; no dialog appears and the form
                    // stays as it was.
                    if (responseInfo.result != null && !responseInfo.result.equals("")) {
                        logger.d("quickRegister.onSuccess=" + responseInfo.result);
                        try {
                            JSONObject jsons = new JSONObject(responseInfo.result);
                            String code = jsons.optString("code");
                            if (!"1000".equals(code)) {//1000表示返回成功
                                dialogShowMessage("会员注册失败", jsons.optString("message"), "确定");
                            }
                            else {//1000表示返回成功
                                //进行登录操作
                                toastShort("注册成功，正在尝试登录！");
                                // Re-reads the phone and password from the edits; both already
                                // passed validation above, and both are trimmed just as they were
                                // for the register request.
                                dologin(phone_edit.getText().toString().trim(), password_edit.getText().toString().trim());
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            dialogShowMessage("会员注册出错", "服务器返回数据格式错误", "确定");
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts the phone and Base64 password to the login endpoint. On code "1000" it copies member
     * fields into preferences and then either opens the user center or sets RESULT_OK; any
     * non-empty response ends by finishing the activity.
     */
    private void dologin(final String tel, final String password) {
        String url = UrlString.LOGIN_PHONE_URL;
        RequestParams requestParams = new RequestParams(HTTP.UTF_8);
        requestParams.addBodyParameter("dTOFtpMember.mobileNumber", tel);
        // Uses the same Base64 and trim steps as the register request, so the server receives the
        // same pin encoding for both calls.
        requestParams.addBodyParameter("dTOFtpMember.pin", Base64.encodeToString(password.getBytes(), Base64.DEFAULT).trim());
        requestParams.addBodyParameter("isEncry", "1");//1为base64
        logger.i("login.url=" + url);
        HttpUtils http = new HttpUtils(AppConst.TIMEOUT);
        http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String arg1) {
                loading_layout.setVisibility(View.GONE);
                if (exception.getCause() != null) {
                    if (exception.getCause() instanceof ConnectTimeoutException) {
                        dialogShowMessage("会员登录出错", "连接服务器超时", "确定");
                    }
                    else if (exception.getCause() instanceof HttpHostConnectException) {
                        dialogShowMessage("会员登录出错", "无法连接服务器", "确定");
                    }
                    else {
                        dialogShowMessage("会员登录出错", arg1, "确定");
                    }
                }
                else {
                    dialogShowMessage("会员登录出错", arg1, "确定");
                }
            }

            @Override
            public void onStart() {
                loading_layout.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                logger.d(responseInfo.result);
                loading_layout.setVisibility(View.GONE);
                if (responseInfo.result != null && !responseInfo.result.equals("")) {
                    try {
                        JSONObject jsons = new JSONObject(responseInfo.result);
                        String code = jsons.optString("code");
                        if ("1000".equals(code)) {
                            // getString throws JSONException when "member", "cid" or
                            // "mobileNumber" is missing. The catch then shows a format-error
                            // toast, and settings written before the missing key remain saved.
                            String member = jsons.getString("member");
                            JSONObject memberObj = new JSONObject(member);
                            // optString with a fallback stores "UNKOWN" when the member has no
                            // email; the has() checks below store "" for absent optional keys
                            // instead of throwing.
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "private_user_notice_email", memberObj.optString("email", "UNKOWN"));
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "login_userid", memberObj.getString("cid"));
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "login_card_type", memberObj.has("grade") ? memberObj.getString("grade") : "");
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "login_password", password_edit.getText().toString());
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "login_tel", memberObj.getString("mobileNumber"));
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "login_identify_Type", memberObj.has("idetifyType") ? memberObj.getString("idetifyType") : "");
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "login_identify_num", memberObj.has("identifyNo") ? memberObj.getString("identifyNo") : "");
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "login_username", memberObj.optString("name"));
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "familyName", memberObj.optString("familyName"));
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "secondName", memberObj.optString("secondName"));
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "specialUser", memberObj.optString("specialUser"));
                            PreferenceUtil.updateSetting(UserRegisterActivity.this, "specialType", memberObj.optString("specialType"));
                            if (flag != null && !"".equals(flag)) {
                                Intent intent = new Intent(UserRegisterActivity.this, UserCenterActivity.class);
                                startActivity(intent);
                            }
                            else {
                                // Without a flag the activity reports success to its caller; the
                                // finally block then finishes it, and the given transition
                                // animations are applied.
                                setResult(RESULT_OK);
                                overridePendingTransition(R.anim.pubblico_activity_anim_left_out, R.anim.pubblico_activity_anim_bottom_out);
                            }
                        }
                        else {
                            // A non-"1000" login code only shows the server message; the finally
                            // block still closes the activity, even though registration has
                            // already succeeded.
                            toastShort(jsons.optString("message"));
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        toastShort("会员登录出错，服务器返回数据格式错误");
                    }
                    finally {
                        // Runs for every non-empty login response, whether it succeeded, failed or
                        // could not be parsed; an empty response leaves the activity open.
                        finish();
                    }
                }
            }
        });
    }

}
