/*
 * Logs a member in with one of four account types picked in a spinner: phone number, email, legacy
 * username or staff ID. The spinner listener sets str_card_type, and that label then drives the
 * input type and hint, the validation in buttonSubmitClick, the endpoint URL and how the password
 * is packed. Phone and email send the account and a Base64 password as separate POST fields.
 * Legacy and staff accounts append the account and password to AUTH_INFO and send the whole string
 * DES-encrypted as one "regx" field. On response code "1000" the member's fields go to preferences
 * and the screen opens the user center or finishes with RESULT_OK.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zalnelix.phone.shouhang.schedule.util.JsonUtils;
import com.zalnelix.phone.shouhang.util.AppConst;
import com.zalnelix.phone.shouhang.util.AppUtils;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员登录页面
 */
public class UserLogin extends BaseActivity{
	/**
	 * Spinner labels, matched by literal comparison in onItemSelected and buttonSubmitClick, so
	 * renaming one means changing every comparison that uses it.
	 */
	private static final String[] card_type = { "手机号", "邮箱", "旧版用户名登录", "海航员工" };
	/**
	 * Label of the chosen account type. initSpinner must run before initInput: with a null value
	 * the hint would be built as "输入" + null, which is "输入null".
	 */
	private String str_card_type = null;
	private ArrayAdapter<String> adapter = null;
	
	/**
	 * The value "book" changes look_button's text and makes lookBtnSubmit return RESULT_OK to the
	 * caller instead of opening NoMemberLookOrder.
	 */
	private String showOthersFlag;
	private Boolean showOthers;
	private JsonUtils jsonUtils;
	/**
	 * When non-empty, a successful login opens UserCenterActivity instead of returning a result.
	 * It is also forwarded to the registration screen.
	 */
	private String flag;
	
	ArrayList<View> popList=new ArrayList<View>();
	
	@ViewInject(R.id.card_num_edit) EditText card_num_edit;
	@ViewInject(R.id.password_edit) EditText password_edit;
	@ViewInject(R.id.reg_textView) TextView reg_textView;  //免费注册
	@ViewInject(R.id.forget_textView) TextView forget_textView; //忘记密码
	@ViewInject(R.id.button_submit) Button button_submit;
	@ViewInject(R.id.spinner) Spinner spinner;
	@ViewInject(R.id.card_num_des) TextView card_num_des;
	
	//提示框
	@ViewInject(R.id.loading_layout) LinearLayout loading_layout;
	@ViewInject(R.id.net_error_layout) LinearLayout net_error_layout;
	@ViewInject(R.id.net_error_imageView) ImageView net_error_imageView;
	@ViewInject(R.id.net_error_button) Button net_error_button;
	@ViewInject(R.id.net_error_text) TextView net_error_text;
	
	@ViewInject(R.id.login_others_ll) private LinearLayout othersLayout;
	@ViewInject(R.id.look_button)	Button look_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_login);
		ViewUtils.inject(this);
		
		showOthers = getIntent().getBooleanExtra("showOthers", false);
		showOthersFlag = getIntent().getStringExtra("showOthersFlag");
		flag = getIntent().getStringExtra("flag");
		
		initSpinner();
		initInput();
		initTextButton();
		initTitleBackView(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UserLogin.this, "0login-back");
				UserLogin.this.onBack(v);
			}
		});
		initHomeBackView(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UserLogin.this, "0login-home");
				UserLogin.this.onHomeClick(v);
			}
		});
		initTelView();
		setTitle("会员登录");
		
		// 设置输入法显示模式,进入页面时始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		othersLayout.setVisibility(showOthers == true ? View.GONE : View.GONE);
		if(showOthersFlag != null && showOthersFlag.equals("book")){
			look_button.setText("非会员直接预订");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "0login");
	}
	
	@Override
	public void onBack(View view) {
		super.onBack(view);
		// Runs after super.onBack so that this exit animation replaces the default one for the
		// closing screen.
		this.overridePendingTransition(R.anim.pubblico_activity_anim_left_out, R.anim.pubblico_activity_anim_bottom_out);
	}
	
	@SuppressWarnings("deprecation")
	private void initInput(){
		card_num_edit.setOnFocusChangeListener(this);
		card_num_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		card_num_edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		card_num_edit.setHint("输入"+str_card_type);
		password_edit.setOnFocusChangeListener(this);
		password_edit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// actionId is IME_NULL when the Enter key triggers the action, so pressing Enter
				// in the password field submits. Returning false leaves the event's default
				// handling in place.
				if(actionId == EditorInfo.IME_NULL){
					buttonSubmitClick(button_submit);
				}
				return false;
			}
		});
	}
	
	
	private void initTextButton(){
		reg_textView.setText(Html.fromHtml("<u>免费注册</u>"));
		forget_textView.setText(Html.fromHtml("<u>忘记密码</u>"));
		
		//跳转到注册页面
		reg_textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UserLogin.this, "0signin");
				Intent intent = new Intent(UserLogin.this,UserRegisterActivity.class);
				intent.putExtra("flag", flag);
				// Request code 1000 is the one onActivityResult checks to close this screen after
				// a successful registration.
				baseStartActivityForResult(intent, 1000);
			}
		});
		//忘记密码跳转
		forget_textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UserLogin.this, "0findcode-findcode");
				Intent intent = new Intent(UserLogin.this, UserFindPwdActivity.class);
				baseStartActivity(intent);
			}
		});
	}
	@SuppressWarnings("unchecked")
	private void initSpinner(){
		str_card_type = "手机号";
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, card_type);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		spinner.setAdapter(adapter);
		// 选择事件
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each branch resets the keyboard type and hint for the chosen account type; the
				// legacy option shows "用户名" instead of its own label. A Spinner also reports its
				// initial selection after layout, so this runs once at startup with the phone
				// option.
				if ("手机号".equals(card_type[position])) {
					str_card_type = "手机号";
					card_num_edit.setInputType(InputType.TYPE_CLASS_PHONE);
					card_num_edit.setHint("输入" + str_card_type);
					card_num_des.setText(str_card_type);
					
				} else if ("邮箱".equals(card_type[position])) {
					str_card_type = "邮箱";
					card_num_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					card_num_edit.setHint("输入" + str_card_type);
					card_num_des.setText(str_card_type);
				}else if ("旧版用户名登录".equals(card_type[position])) {
                    str_card_type = "旧版用户名登录";
                    card_num_edit.setInputType(InputType.TYPE_CLASS_TEXT);
                    card_num_edit.setHint("输入账号");
                    card_num_des.setText("用户名");
                }else if ("海航员工".equals(card_type[position])) {
					str_card_type = "海航员工";
					card_num_edit.setInputType(InputType.TYPE_CLASS_TEXT);
					card_num_edit.setHint("员工号，如zhao1-chen");
					card_num_des.setText(str_card_type);
				}
				
				// Both fields are cleared on every selection, so text typed for one account type
				// never carries over to another.
				card_num_edit.setText("");
				password_edit.setText("");
				card_num_edit.requestFocus();
				card_num_edit.setSelected(true);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Returning false lets the spinner still handle the touch and open its dropdown.
		spinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setVisibility(View.VISIBLE);
				return false;
			}
		});
	}
	
	//网络请求错误返回点击事件
	@OnClick(R.id.net_error_button)
	public void netErrorButtonClick(View view){
		// Retries the whole login. buttonSubmitClick never reads its view argument, so passing
		// null is fine.
		buttonSubmitClick(null);
	}
	//非会员查看点击事件方法
	@OnClick(R.id.look_button)
	public void lookBtnSubmit(View view){ 
		//判断是否来自预定中
		if(showOthersFlag != null && showOthersFlag.equals("book")){
			//返回预定中
			setResult(RESULT_OK);
			// Returns to the booking caller with RESULT_OK, and the animation is applied after
			// finish so it covers this screen's exit.
			finish();
			UserLogin.this.overridePendingTransition(R.anim.pubblico_activity_anim_left_out, R.anim.pubblico_activity_anim_bottom_out);
		}else {
			Intent intent = new Intent(this,NoMemberLookOrder.class);
			baseStartActivity(intent);
		}
	}
	/**
	 * 登录按钮点击事件
	 * @param view
	 */
	@OnClick(R.id.button_submit)
	public void buttonSubmitClick(View view){
		MobclickAgent.onEvent(this, "0login-submit");
		// An empty account gets a type-specific prompt. Beyond that, only the phone and email
		// types get format checks; legacy and staff IDs need only to be non-empty.
		if (card_num_edit.getText() == null || "".equals(card_num_edit.getText().toString().trim())) {
			if ("海航员工".equals(str_card_type)) {
				toastShort("请输入海航员工账号");
			}else if("旧版用户名登录".equals(str_card_type)){
                toastShort("请输入旧版用户账号");
            } else {
				toastShort("请输入" + str_card_type);
			}
			card_num_edit.requestFocus();
			return;
		} else if ("手机号".equals(str_card_type)
				&& !card_num_edit.getText().toString().trim()
						.matches("^1[3-8][0-9]{9}$")) {
			// The pattern requires exactly 11 digits, a leading 1 and a second digit from 3 to 8:
			// "13812345678" passes, while "12812345678" and "1381234567" fail.
			toastShort("请输入正确格式的手机号！");
			card_num_edit.requestFocus();
			return;
		} else if ("邮箱".equals(str_card_type)) {

			if (!card_num_edit
					.getText()
					.toString()
					.trim()
					.matches(
							"\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
				toastShort("请输入正确格式的邮箱！");
				card_num_edit.requestFocus();
				return;
			}

			// Runs only after the email pattern matched, and tests the untrimmed text for any
			// character in the CJK range.
			if (AppUtils.isFind(card_num_edit.getText().toString(),"[\u4E00-\u9FA5]+")){
				toastShort("邮箱不能包含中文字符！");
				card_num_edit.requestFocus();
				return;
			}
		}

		
		RequestParams params = new RequestParams("UTF-8");
		String url = null;
		
		String cardNum = card_num_edit.getText().toString().trim();
		// Only the legacy and staff branches use this string. They extend it with "&key=value"
		// pairs, which are later encrypted as a whole.
		String regx = AUTH_INFO; 		// 海航员工和旧版用户登录需要添加AUTH_INFO
		if("手机号".equals(str_card_type)){
			MobclickAgent.onEvent(UserLogin.this, "0login-1-phonenumber");
			url = UrlString.LOGIN_PHONE_URL;
			params.addBodyParameter("dTOFtpMember.mobileNumber", cardNum);
			
			
		}else if("邮箱".equals(str_card_type)){
			MobclickAgent.onEvent(UserLogin.this, "0login-1-email");
			url = UrlString.LOGIN_EMAIL_URL;
			params.addBodyParameter("dTOFtpMember.email", cardNum);
			
			
		}else if("旧版用户名登录".equals(str_card_type)){
			MobclickAgent.onEvent(UserLogin.this, "0login-1-previous username");
			//调用旧版用户登录接口，账号作为specialUser参数
			url = UrlString.LOGIN_OLD_MEMBER_URL;
			// For example, the staff ID "zhao1-chen" gives AUTH_INFO followed by
			// "&dTOFtpMember.specialUser=zhao1-chen".
			regx += "&dTOFtpMember.specialUser="+cardNum;
			
		}else if("海航员工".equals(str_card_type)){
			MobclickAgent.onEvent(UserLogin.this, "0login-1-NHA ID");
			url = UrlString.LOGIN_HNA_MEMBER_URL;
			regx += "&dTOFtpMember.specialUser="+cardNum;
		}
		
		// Timeout comes from AppConst.TIMEOUT. A ConnectTimeoutException cause in onFailure gets
		// its own message.
		HttpUtils http = new HttpUtils(AppConst.TIMEOUT);
				
		String pwd = password_edit.getText().toString().trim();
		
		//海航员工和旧版用户登录，参数整体DES加密后提交
		if("海航员工".equals(str_card_type) || "旧版用户名登录".equals(str_card_type) ){
			// The final plaintext is AUTH_INFO, then specialUser, then "&dTOFtpMember.pin=" plus
			// the password and "&isEncry=1". Unlike the phone and email path, the password itself
			// is not Base64-encoded first.
			regx += "&dTOFtpMember.pin="+pwd+"&isEncry=1";
			DESPlus des;
			try {
				des = new DESPlus("cai$cai_");
				String newUrl_minw = des.encrypt(regx);
				params.addBodyParameter("regx", newUrl_minw);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			//其他方式登录，密码Base64编码后提交
			pwd = Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT).trim();
			params.addBodyParameter("dTOFtpMember.pin", pwd);
			params.addBodyParameter("isEncry", "1");
		}
		
		LogUtils.d("登录请求："+url);
		
		http.send(HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				hideProgressDialog();
				// A failure with no underlying cause shows the library's message. A connect
				// timeout or a refused host connection get fixed texts, and anything else falls
				// back to the message.
				if(exception.getCause() == null){
					dialogShowMessage("会员登录出错",message,"确定");
				}else if(exception.getCause() instanceof ConnectTimeoutException){
					dialogShowMessage("会员登录出错","连接服务器超时","确定");
				}else if(exception.getCause() instanceof HttpHostConnectException){
					dialogShowMessage("会员登录出错","无法连接服务器","确定");
				}else{
					dialogShowMessage("会员登录出错",message,"确定");
				}
				
			}
			
			@Override
			public void onStart() {
				// The progress dialog opened here is hidden first thing in both onSuccess and
				// onFailure.
				showProgressDialog("正在登录，请稍后");
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> rpinfo) {
				LogUtils.d("登录结果："+rpinfo.result);
				hideProgressDialog();
				
				// A null or empty body ends the request silently, with the dialog already hidden
				// and no toast.
				if(rpinfo.result != null &&  ! rpinfo.result.equals("")   ){
					try {
						JSONObject jsons = new JSONObject(rpinfo.result);
				  		String code = JsonUtils.getJsonStringByKey(jsons, "code");
						// "1000" is the only code treated as success. Member details are read from
						// the nested "member" object, and each one is written to preferences under
						// a fixed key.
						if("1000".equals(code)){
							
							String data = JsonUtils.getJsonStringByKey(jsons, "member");
							JSONObject jsons1 = new JSONObject(data);
							String email = JsonUtils.getJsonStringByKey(jsons1, "email" ,"");
							String cid = JsonUtils.getJsonStringByKey(jsons1, "cid"); 
							String grade = JsonUtils.getJsonStringByKey(jsons1, "grade"); 
							String mobileNumber = JsonUtils.getJsonStringByKey(jsons1, "mobileNumber"); 
							String idetifyType = JsonUtils.getJsonStringByKey(jsons1, "idetifyType"); 
							String identifyNo = JsonUtils.getJsonStringByKey(jsons1, "identifyNo"); 
							String name = JsonUtils.getJsonStringByKey(jsons1, "name");
							String familyName = JsonUtils.getJsonStringByKey(jsons1, "familyName");
							String secondName = JsonUtils.getJsonStringByKey(jsons1, "secondName");
							String specialUser = JsonUtils.getJsonStringByKey(jsons1, "specialUser");
							String specialType = JsonUtils.getJsonStringByKey(jsons1, "specialType");
							
							PreferenceUtil.updateSetting(UserLogin.this, "private_user_notice_email", email);
							PreferenceUtil.updateSetting(UserLogin.this, "login_userid", cid);
							PreferenceUtil.updateSetting(UserLogin.this, "login_card_type", grade);
							// Stores the password field's untrimmed text, not the encoded or
							// encrypted value that was posted.
							PreferenceUtil.updateSetting(UserLogin.this, "login_password", password_edit.getText().toString());
							PreferenceUtil.updateSetting(UserLogin.this, "login_tel", mobileNumber);
							PreferenceUtil.updateSetting(UserLogin.this, "login_identify_Type", idetifyType);
							PreferenceUtil.updateSetting(UserLogin.this, "login_identify_num", identifyNo);
							PreferenceUtil.updateSetting(UserLogin.this, "login_username", name);
							PreferenceUtil.updateSetting(UserLogin.this, "familyName", familyName);
							PreferenceUtil.updateSetting(UserLogin.this, "secondName", secondName);
							PreferenceUtil.updateSetting(UserLogin.this, "specialUser", specialUser);
							PreferenceUtil.updateSetting(UserLogin.this, "specialType", specialType);
							
							// With a flag, the user center is started and this screen closes.
							// Otherwise the caller gets RESULT_OK, the same result registration
							// produces.
							if(flag != null && !flag.equals("")){
								
								//返回到个人中心
								Intent intent = new Intent(UserLogin.this,UserCenterActivity.class);
								startActivity(intent);
								finish();
							}else {
								
								setResult(RESULT_OK);
								finish();
								UserLogin.this.overridePendingTransition(R.anim.pubblico_activity_anim_left_out, R.anim.pubblico_activity_anim_bottom_out);
							}
							
						}else {
							// Any other code shows the server's "message" text. A malformed body
							// reaches the catch below and shows a generic retry toast.
							toastShort(jsons.optString("message"));
						}
				
					} catch (JSONException e) {
						e.printStackTrace();
						toastShort("登录失败，请稍后重试");
					}
					
				}
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A registration screen that returns RESULT_OK counts as logged in, so this screen passes
		// RESULT_OK on to its own caller.
		if(resultCode == RESULT_OK && requestCode == 1000){
			//注册页返回成功，关闭登录页
			setResult(RESULT_OK);
			finish();
			UserLogin.this.overridePendingTransition(R.anim.pubblico_activity_anim_left_out, R.anim.pubblico_activity_anim_bottom_out);
		}
	}
	
}
