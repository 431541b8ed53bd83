/*
 * Runs a form for adding, editing or deleting one air passenger, with a domestic layout (single
 * name, ID card or passport) and an international layout (surname, given name, issuing country,
 * nationality, expiry date). The launching Intent's "flag" picks the mode: "fly" hands the built
 * PassengerBean back to the caller, "add" and "edit" send the fields to the server as a GET URL,
 * and "edit" also prefills the form and adds a delete button. Spinner listeners keep the shared
 * fields isInter, certType, certTypeName and passengerType in step with what is shown, and sunmit
 * reads those fields to decide which layout to validate. Date fields open a wheel dialog rebuilt
 * on each tap, with dialogflag choosing which text view and Calendar receive the chosen date.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amo.demo.wheelview.NumericWheelAdapter;
import com.amo.demo.wheelview.OnWheelChangedListener;
import com.amo.demo.wheelview.WheelView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.user.bean.PassengerBean;
import com.zalnelix.phone.shouhang.util.AppConst;
import com.zalnelix.phone.shouhang.util.AppUtils;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.DateUtils;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.CommonDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddpessengerActivity extends BaseActivity {
	/**
	 * Request codes for CountryActivity: onActivityResult compares against these two values to
	 * decide whether the returned country fills the issuing-country or the nationality field, so
	 * they must differ.
	 */
	public static int idencode = 272;
	public static int countrycode = 273;//国籍代码
	@ViewInject(R.id.airlinespinner)
	Spinner airlinespinner;
	/**
	 * Index 0 is domestic and index 1 international; initdata selects by these positions and pairs
	 * them with isInter "0" and "1", so the order must not change.
	 */
	private static final String[] airlinetype = { "国内", "国际" };// 机票分类
	@ViewInject(R.id.peopletypespinner)
	Spinner peopletypespinner;
	/**
	 * Position 0 maps to passenger type ADT and position 1 to CHD in the spinner listener and in
	 * initdata, so the order is fixed.
	 */
	private static final String[] passengertype = { "成人(≥12岁)", "儿童(2~11岁)" };// 乘机人分类
	private ArrayAdapter<String> airlineadapter = null;
	private ArrayAdapter<String> passengeradapter = null;
	/**
	 * Set to "bir", "deadline" or "idbir" just before the date dialog is shown, and read when its
	 * confirm button is pressed to route the picked date.
	 */
	String dialogflag = null;
	/**
	 * Bounds of the year wheel; a wheel index is the year minus START_YEAR, so a seed year of 1990
	 * gives index 90.
	 */
	private static int START_YEAR = 1900, END_YEAR = 2100;
	/**
	 * Rebuilt by initDatePicker on every tap of a date field, so it reflects the Calendar passed
	 * in at that moment.
	 */
	Dialog dateDialog;
	/**
	 * Read from the Intent only when "nochange" is present: 0 locks the form to domestic, any
	 * other value to international.
	 */
	int fixType;
	@ViewInject(R.id.inland_layout)
	LinearLayout inland_layout;
	@ViewInject(R.id.international_layout)
	LinearLayout international_layout;
// 国内
	@ViewInject(R.id.id_num_edit)
	EditText id_num_edit;// 证件号
	@ViewInject(R.id.name_edit)
	EditText name_edit;// 姓名
	@ViewInject(R.id.i_id_type_spinner)
	Spinner i_id_type_spinner;// 国内证件类型
	/**
	 * Order matters: position 0 maps to code "I" and position 1 to "P", and the airline spinner
	 * listener indexes this array by the domestic spinner's current position.
	 */
	private static final String[] iidenfytype = { "身份证", "护照" };// 国内证件类型
	private ArrayAdapter<String> iidenfytypeadapter = null;
	// 国际
	@ViewInject(R.id.idtype_spinner)
	Spinner idtype_spinner;// 国际证件类型
	/**
	 * International certificate types; their display names are stored as both certType and
	 * certTypeName.
	 */
	private static final String[] idenfytype = { "护照", "港澳通行证", "入台通行证" };// 国际证件类型
	private ArrayAdapter<String> idenfytypeadapter = null;
	@ViewInject(R.id.surname_edit)
	EditText surname_edit;// 姓
	@ViewInject(R.id.gavename_edit)
	EditText gavename_edit;// 名
	@ViewInject(R.id.idcity_tx)
	TextView idcity_tx;// 证件签发国
	@ViewInject(R.id.city_tx)
	TextView city_tx;// 国籍
	@ViewInject(R.id.inbir_tx)
	TextView inbir_tx;// 出生日期
	@ViewInject(R.id.iddateline_tx)
	TextView iddateline_tx;// 证件有效期
	@ViewInject(R.id.bir_tx)
	TextView bir_tx;// 出生日期
	@ViewInject(R.id.gender_man)
	Button gender_man;// 先生
	@ViewInject(R.id.gender_woman)
	Button gender_woman;// 女士
	@ViewInject(R.id.airlineimg)
	private ImageView airLineArrow;

	@ViewInject(R.id.notice_surname)
	LinearLayout notice_surname;
	@ViewInject(R.id.notice_givename)
	LinearLayout notice_givename;
	@ViewInject(R.id.idenfynotice)
	LinearLayout idenfynotice;
	@ViewInject(R.id.notice_name)
	LinearLayout notice_name;
	@ViewInject(R.id.card_num_edit)
	EditText card_num_edit;
	@ViewInject(R.id.button_submit)
	Button button_submit;

	/**
	 * The passenger being edited; its id is sent as an extra URL argument when an edit is saved.
	 */
	PassengerBean mainbean;
	/**
	 * When non-null the domestic/international choice is locked to fixType and its arrow hidden.
	 */
	String nochange;
	/**
	 * UUID
	 */
	private String uuid;
	/**
	 * 用户id
	 */
	private String memberid;
	/**
	 * 乘机人姓名
	 */
	private String passengerName;
	/**
	 * 姓
	 */
	private String surname;
	/**
	 * 名
	 */
	private String firstname;
	/**
	 * 证件类型
	 */
	private String certType="I";
	/**
	 * 证件号码
	 */
	private String certNo;
	/**
	 * 乘机人类型（ADT：成人、CHD：儿童）
	 */
	private String passengerType="ADT";
	/**
	 * 出生日期(yyyy-MM-dd)
	 */
	private String birthday;
	/**
	 * 性别(M:男 F：女)
	 */
	private String gender="M";
	/**
	 * 0：国内/ 1：国际
	 */
	private String isInter="0";
	/**
	 * 证件签发国
	 */
	private String certNationality;
	/**
	 * 国籍
	 */
	private String nationality;
	/**
	 * 证件有效期
	 */
	private String certExpiredate;
	/**
	 * 乘机人创建人
	 */
	private String createUser;
	/**
	 * Holds "add", "edit" or "fly"; it is read with equals() in several places, so the launching
	 * Intent must supply it.
	 */
	String flag;//添加乘机人还是编辑乘机人
	/**
	 * Seed for the birth-date wheels, shared by the domestic and international birth fields; it
	 * starts 29 years back for adults, 6 for children, or at the stored birthday when editing.
	 */
	Calendar birCalendar;
	/**
	 * Seed for the certificate expiry wheel; it starts at today and moves to the last confirmed
	 * expiry date.
	 */
	Calendar idDateCalendar;
	/**
	 * Display name sent with certType; the certificate spinners and initdata keep the two in step.
	 */
	private String certTypeName="身份证";
	/**
	 * Sets gender to M and swaps the two buttons' backgrounds and text colours so the selected one
	 * stands out.
	 */
	@OnClick(R.id.gender_man)
	public void setman(View v)
	{
		gender="M";
		gender_man.setBackgroundResource(R.drawable.gender_bg);
		gender_man.setTextColor(0xff666666);
		gender_woman.setBackgroundResource(R.drawable.no);
		gender_woman.setTextColor(0xffffffff);
	}
	/**
	 * Mirror of setman for gender F.
	 */
	@OnClick(R.id.gender_woman)
	public void setwoman(View v)
	{
		gender="F";
		gender_woman.setBackgroundResource(R.drawable.gender_bg);
		gender_woman.setTextColor(0xff666666);
		gender_man.setBackgroundResource(R.drawable.no);
		gender_man.setTextColor(0xffffffff);
	}
	/**
	 * Validates the visible layout, copies its values into the activity fields and a new
	 * PassengerBean, then either returns the bean ("fly") or posts the fields. addPassengerInfo
	 * reads the fields, not the bean, so they must be assigned before it runs; any failed check
	 * shows a toast, focuses the field and returns without sending.
	 */
	@OnClick(R.id.button_submit)
	public void sunmit(View v)
	{
		PassengerBean bean =new PassengerBean();
		//国内
		if(isInter.equals("0"))
		{
			
			// The trimmed name drives the format checks below; the emptiness check uses the
			// untrimmed text.
			String name =name_edit.getText().toString().trim();
			if(TextUtils.isEmpty(name_edit.getText().toString()))
			{
				toastShort("姓名不能为空");
				name_edit.requestFocus();
				return;
			}
			if(name.contains(" "))
			{
				toastShort("姓名不能包含空格");
				name_edit.requestFocus();
				return;
			}
			//护照
			if(certType.equals("P"))
			{
				// With a passport the name must be letters, optionally split once by a slash:
				// "ZHANG/SAN" splits into "ZHANG" and "SAN", joins to "ZHANGSAN" and passes.
				if(name.contains("/"))
				{
					// split drops trailing empty parts, so "ZHANG/" yields one part and "A/B/C"
					// three, and both are rejected as invalid.
					String [] temps =name.split("/");
					if(temps.length!=2)
					{
						toastShort("姓名不合法！");
						name_edit.requestFocus();
						return;
					}
					String temp=temps[0]+temps[1];
					if(!temp.matches("^[a-zA-Z]*"))
					{
						toastShort("证件类型为护照时，姓名只能是英文或拼音");
						name_edit.requestFocus();
						return;
					}
				}else
				{
					if(!name.matches("^[a-zA-Z]*"))
					{
						toastShort("证件类型为护照时，姓名只能是英文或拼音");
						name_edit.requestFocus();
						return;
					}
				}
			}else
			{
				// For an ID card, a slashed name must be exactly two parts of Java \w characters
				// (ASCII letters, digits, underscore) with no digits, so Chinese characters around
				// a slash are rejected; a name without a slash is not checked here.
				if(name.contains("/"))
				{
					String [] temps =name.split("/");
					if(temps.length!=2)
					{
						toastShort("姓名不合法！");
						name_edit.requestFocus();
						return;
					}
					String temp=temps[0]+temps[1];
					if(!temp.matches("^\\w+$")||AppUtils.isFind(temp, "[0-9]+"))
					{
						toastShort("姓名不合法！");
						name_edit.requestFocus();
						return;
					}
				}
			}
			// Applies to every certificate type: a letters-only name must contain the slash, so
			// "ZHANGSAN" is rejected and "ZHANG/SAN" accepted; with the passport branch above, a
			// passport name must therefore take the SURNAME/GIVEN form.
			if(name.matches("^[a-zA-Z]*")&&!name.contains("/"))
			{
				toastShort("姓名英文或拼音时请按”姓/名“格式填写");
				name_edit.requestFocus();
				return;
			}
			// The 25-character limit counts the slash, for example "ZHANG/SAN" is 9 characters.
			if(name.length()>25)
			{
				toastShort("姓名不能超过25个字符");
				name_edit.requestFocus();
				return;
			}
			// Emptiness and spaces are checked on the raw text; since any space is rejected, the
			// trimmed length checks that follow measure the same string.
			String cardNum = card_num_edit.getText().toString();
			if(TextUtils.isEmpty(cardNum)){
				toastShort("证件号不能为空");
				card_num_edit.requestFocus();
				return;
			}else if(cardNum.contains(" ")){
				toastShort("证件号不能包含空格");
				card_num_edit.requestFocus();
				return;
			}else if(card_num_edit.getText().toString().trim().length()>25)
			{
				toastShort("证件号不得超过25位");
				card_num_edit.requestFocus();
				return;
			}
			
			if (card_num_edit.getText().toString().trim().length() < 5) {
				toastShort("证件号不得少于5位");
				card_num_edit.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(bir_tx.getText().toString().trim())) {
				toastShort("出生日期不能为空");
				bir_tx.requestFocus();
				return;
			}
			// The birth date is parsed from the "yyyy-MM-dd" text written by the date dialog.
			birthday = bir_tx.getText().toString().trim();
			long birth = DateUtils.parseDate(birthday, "yyyy-MM-dd").getTime();
			logger.d("today="+DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
			// Formatting and re-parsing today drops the time of day, so the age limits below
			// compare whole days at midnight.
			long today =DateUtils.parseDate(DateUtils.formatDate(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime();
			Calendar cal =Calendar.getInstance(Locale.getDefault());
			cal.setTimeInMillis(today);
			// An adult's birth must fall on or before today minus 12 years: a birth one day after
			// that cutoff is rejected, one on the cutoff passes.
			if("ADT".equals(passengerType)){
				cal.add(Calendar.YEAR, -12);
				Date date = cal.getTime();
				logger.d("-12.date="+DateUtils.formatDate(date, "yyyy-MM-dd"));
				if(birth>date.getTime()){
					toastShort("成人的年龄应该大于12岁，请重新选择出生日期！");
					return ;
				}
			}else{
				// The Calendar is moved back 2 years and then 10 more, giving cutoffs of today
				// minus 2 and today minus 12 years; a child's birth must lie between them, both
				// ends included.
				cal.add(Calendar.YEAR, -2);
				Date date2=cal.getTime();
				cal.add(Calendar.YEAR, -10);
				Date date12=cal.getTime();
				logger.d("-2.date="+DateUtils.formatDate(date2, "yyyy-MM-dd"));
				logger.d("-12.date="+DateUtils.formatDate(date12, "yyyy-MM-dd"));
				if(birth<date12.getTime()|| birth > date2.getTime()){
					toastShort("儿童的年龄应该介于2~11岁，请重新选择出生日期！");
					return ;
				}
			}
			// In domestic mode firstname also receives the full name, and surname keeps whatever
			// value it already held.
			passengerName=name_edit.getText().toString().trim();
			firstname=name_edit.getText().toString().trim();
			certNo=card_num_edit.getText().toString().trim();
			birthday=bir_tx.getText().toString();
			
			bean.passengerName = passengerName;
			bean.firstname = firstname;
			bean.certNo  =certNo;
			// The domestic bean carries no surname, gender, nationality or expiry; those fields
			// keep their current values for the network request.
			bean.birthday = birthday;
			
			bean.passengerType =passengerType;
			
			bean.certType = certType;
			bean.certTypeName = certTypeName;
		}
		//国际
		else if(isInter.equals("1"))
		{
			
			// Surname must be 2 to 10 ASCII letters; matches() requires the whole string to fit,
			// so "^[a-zA-Z]*" rejects digits, spaces and Chinese characters.
			if(surname_edit.getText().toString()==null||surname_edit.getText().toString().trim().equals(""))
			{
				toastShort("姓氏不能为空");
				surname_edit.requestFocus();
				return;
			}
			if(!surname_edit.getText().toString().trim().matches("^[a-zA-Z]*"))
			{
				toastShort("姓氏只能为英文");
				surname_edit.requestFocus();
				return;
			}
			if(surname_edit.getText().toString().trim().length()<2)
			{
				toastShort("姓不得少于2个字符");
				surname_edit.requestFocus();
				return;
			}
			
			if(surname_edit.getText().toString().trim().length()>10)
			{
				toastShort("姓不得超过10个字符");
				surname_edit.requestFocus();
				return;
			}
			
			// Given name must be 2 to 15 ASCII letters.
			if(gavename_edit.getText().toString()==null||gavename_edit.getText().toString().trim().equals(""))
			{
				toastShort("名不能为空");
				gavename_edit.requestFocus();
				return;
			}
			if(!gavename_edit.getText().toString().trim().matches("^[a-zA-Z]*$"))
			{
				toastShort("名只能为英文");
				gavename_edit.requestFocus();
				return;
			}
			if(gavename_edit.getText().toString().trim().length()<2)
			{
				toastShort("名不得少于2个字符");
				gavename_edit.requestFocus();
				return;
			}
			
			if(gavename_edit.getText().toString().trim().length()>15)
			{
				toastShort("名不得超过15个字符");
				gavename_edit.requestFocus();
				return;
			}
			// Certificate number must be 5 to 25 characters after trimming.
			if(id_num_edit.getText().toString()==null||id_num_edit.getText().toString().trim().equals(""))
			{
				toastShort("证件号不能为空");
				id_num_edit.requestFocus();
				return;
			}
			if(id_num_edit.getText().toString().trim().length()>25)
			{
				toastShort("证件号不得超过25位");
				id_num_edit.requestFocus();
				return;
			}
			if(id_num_edit.getText().toString().trim().length()<5)
			{
				toastShort("证件号不得少于5位");
				id_num_edit.requestFocus();
				return;
			}
			// Issuing country and nationality are filled from CountryActivity results or, when
			// editing, from the stored passenger.
			if(idcity_tx.getText().toString()==null||idcity_tx.getText().toString().trim().equals(""))
			{
				toastShort("证件签发国不能为空");
				idcity_tx.requestFocus();
				return;
			}
			
			if(city_tx.getText().toString()==null||city_tx.getText().toString().trim().equals(""))
			{
				toastShort("国籍不能为空");
				city_tx.requestFocus();
				return;
			}
			
			if(inbir_tx.getText().toString()==null||inbir_tx.getText().toString().trim().equals(""))
			{
				toastShort("出生日期不能为空");
				inbir_tx.requestFocus();
				return;
			}
			
			if(iddateline_tx.getText().toString()==null||iddateline_tx.getText().toString().trim().equals(""))
			{
				toastShort("证书有效期不能为空");
				iddateline_tx.requestFocus();
				return;
			}
			birthday = inbir_tx.getText().toString();
			// Same age rules as the domestic branch, applied to the international birth field.
			long birth = DateUtils.parseDate(birthday, "yyyy-MM-dd").getTime();
			long today =DateUtils.parseDate(DateUtils.formatDate(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime();
			Calendar cal =Calendar.getInstance(Locale.getDefault());
			cal.setTimeInMillis(today);
			if("ADT".equals(passengerType)){
				cal.add(Calendar.YEAR, -12);
				Date date = cal.getTime();
				if(birth>date.getTime()){
					toastShort("成人的年龄应该大于12岁，请重新选择出生日期！");
					return ;
				}
			}else{
				cal.add(Calendar.YEAR, -2);
				Date date2=cal.getTime();
				cal.add(Calendar.YEAR, -10);
				Date date12=cal.getTime();
				if(birth<date12.getTime()||birth>date2.getTime()){
					toastShort("儿童的年龄应该介于2~11岁，请重新选择出生日期！");
					return ;
				}
			}
			
			// Dashes are stripped before parsing as "yyyyMMdd", so both the dialog's "yyyy-MM-dd"
			// text and a stored value without dashes parse; an expiry equal to today is rejected
			// as well.
			long de =DateUtils.parseDate(iddateline_tx.getText().toString().replaceAll("-", ""), "yyyyMMdd").getTime();
			if(de<=today){
				toastShort("证件有效期应在今天之后！");
				return;
			}
			
			// The international passenger name is composed as "SURNAME/GIVEN" from the two fields.
			passengerName=surname_edit.getText().toString().trim()+"/"+gavename_edit.getText().toString().trim();
			surname=surname_edit.getText().toString().trim();
			firstname=gavename_edit.getText().toString().trim();
			certNo=id_num_edit.getText().toString().trim();
			
			certNationality=idcity_tx.getText().toString();
			nationality=city_tx.getText().toString();
			birthday=inbir_tx.getText().toString();
			// The expiry date is stored and sent without dashes, in yyyyMMdd form.
			certExpiredate=iddateline_tx.getText().toString().replace("-", "");
			
			bean.passengerName = passengerName;
			bean.surname =surname;
			bean.firstname = firstname;
			bean.certNo  =certNo;
			bean.certNationality = certNationality;
			bean.nationality = nationality;
			bean.birthday =birthday;
			bean.certExpiredate = certExpiredate;
			bean.passengerType =passengerType;
			bean.certType = certType;
			bean.certTypeName = certTypeName;
			bean.gender = gender;
		}
		// In "fly" mode nothing is sent: the bean goes back to the caller under the "bean" extra
		// with RESULT_OK.
		if(flag.equals("fly"))
		{
			Intent data = new Intent();
			data.putExtra("bean", bean);
			setResult(RESULT_OK,data);
			finish();
		}else
		{
			addPassengerInfo();
		}
		
	}
	/**
	 * Views must be injected before initview attaches listeners to them, and initview runs before
	 * initdata so the selections set in initdata reach those listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setContentView(R.layout.addpassenger_layout);
		ViewUtils.inject(this);
		initTitleBackView();
		
		initview();
		initdata();
	}

	/**
	 * Reads the mode extras, locks the domestic/international choice when requested, and in edit
	 * mode copies the passed PassengerBean into the fields and widgets.
	 */
	public void initdata() {
		idDateCalendar=Calendar.getInstance();
		 flag=	getIntent().getStringExtra("flag");
		birCalendar = Calendar.getInstance();
		nochange = getIntent().getStringExtra("nochange");
		// Without "nochange" the user can switch between domestic and international.
		if(nochange==null){
			airlinespinner.setClickable(true);
			airLineArrow.setVisibility(View.VISIBLE);
		}else{
			fixType =  getIntent().getIntExtra("fixType",0);
			airlinespinner.setClickable(false);
			airLineArrow.setVisibility(View.GONE);
			if(fixType==0){
				airlinespinner.setSelection(0);
				isInter="0";
				international_layout.setVisibility(View.GONE);
				inland_layout.setVisibility(View.VISIBLE);
			}else{
				airlinespinner.setSelection(1);
				isInter="1";
				international_layout.setVisibility(View.VISIBLE);
				inland_layout.setVisibility(View.GONE);
			}
		}
		// New passengers start the birth picker 29 years back, inside the adult range.
		if(flag.equals("add")||flag.equals("fly")){
			setTitle("添加乘机人信息");
			birCalendar.set(Calendar.YEAR, birCalendar.get(Calendar.YEAR)-29);
		}else  if(flag.equals("edit")){
			setTitle("编辑乘机人信息");	
			// passbean is captured by the delete listener; mainbean supplies the id when an edit
			// is saved.
			final PassengerBean passbean = (PassengerBean)getIntent().getSerializableExtra("bean");
			mainbean = (PassengerBean)getIntent().getSerializableExtra("bean");
			if(passbean.isInter.equals("0"))
			{
				airlinespinner.setSelection(0);
				isInter="0";
				international_layout.setVisibility(View.GONE);
				inland_layout.setVisibility(View.VISIBLE);
				passengerName=passbean.passengerName;
				name_edit.setText(passengerName);
				firstname=passbean.firstname;
				certType=passbean.certType;
				certTypeName = passbean.certTypeName;
				// When no display name was stored, certType itself holds the display name and is
				// converted to its code: "护照" becomes "P" with spinner position 1, "身份证" becomes
				// "I" with position 0.
				if(certTypeName!=null)
				{
					 if(certTypeName.equals(iidenfytype[0]))
					 {
						 i_id_type_spinner.setSelection(0);
					 }
					 if(certTypeName.equals(iidenfytype[1]))
					 {
						 i_id_type_spinner.setSelection(1);
					 }
				}else
				{
					if(certType.equals("身份证"))
					{
						 certType = "I";
						 certTypeName="身份证";
						 i_id_type_spinner.setSelection(0);
					}else if(certType.equals("护照"))
					{
						certType = "P";
						certTypeName="护照";
						 i_id_type_spinner.setSelection(1);
					}
				}
				
				certNo=passbean.certNo;
				card_num_edit.setText(certNo);
				passengerType=passbean.passengerType;
				// Selecting the spinner position also fires its listener, which sets passengerType
				// again and, because flag is "edit", leaves birCalendar alone.
				if(passengerType.equals("ADT"))
				{
					peopletypespinner.setSelection(0);
				}
				if(passengerType.equals("CHD"))
				{
					peopletypespinner.setSelection(1);
				}
				birthday=passbean.birthday;
				bir_tx.setText(birthday);
				bir_tx.setTextColor(Color.BLACK);
				// The picker then opens at the stored birthday instead of the default offset.
				birCalendar = DateUtils.string2Calendar(birthday, "yyyy-MM-dd");
			}
			if(passbean.isInter.equals("1"))
			{
				isInter="1";
				airlinespinner.setSelection(1);
				international_layout.setVisibility(View.VISIBLE);
				inland_layout.setVisibility(View.GONE);
				passengerName=passbean.passengerName;
				surname=passbean.surname;
				surname_edit.setText(surname);
				firstname=passbean.firstname;
				gavename_edit.setText(firstname);
				certType=passbean.certType;
				certTypeName = passbean.certTypeName;
				if(certTypeName!=null)
				{
					if (certTypeName.equals(idenfytype[0])) {
						idtype_spinner.setSelection(0);
					}
					if (certTypeName.equals(idenfytype[1])) {
						idtype_spinner.setSelection(1);
					}
					if (certTypeName.equals(idenfytype[2])) {
						idtype_spinner.setSelection(2);
					}
				}
				certNo=passbean.certNo;
				id_num_edit.setText(certNo);
				passengerType=passbean.passengerType;
				if(passengerType.equals("ADT"))
				{
					peopletypespinner.setSelection(0);
				}
				if(passengerType.equals("CHD"))
				{
					peopletypespinner.setSelection(1);
				}
				birthday=passbean.birthday;
				inbir_tx.setText(birthday);
				inbir_tx.setTextColor(Color.BLACK);
				certExpiredate=passbean.certExpiredate;
				// The stored expiry is shown as-is; sunmit strips dashes, so a value without them
				// still parses.
				iddateline_tx.setText(certExpiredate);
				iddateline_tx.setTextColor(Color.BLACK);
				gender=passbean.gender;
				nationality=passbean.nationality;
				city_tx.setText(nationality);
				certNationality=passbean.certNationality;
				idcity_tx.setText(certNationality);
				// Restores the gender buttons the same way setman and setwoman do; passbean.gender
				// must be non-null here.
				if(passbean.gender.equals("M"))
				{
					gender="M";
					gender_man.setBackgroundResource(R.drawable.gender_bg);
					gender_man.setTextColor(0xff666666);
					gender_woman.setBackgroundResource(R.drawable.no);
					gender_woman.setTextColor(0xffffffff);
				}else
				{
					gender="F";
					gender_woman.setBackgroundResource(R.drawable.gender_bg);
					gender_woman.setTextColor(0xff666666);
					gender_man.setBackgroundResource(R.drawable.no);
					gender_man.setTextColor(0xffffffff);
				}
			}
			// In edit mode the title bar's main_home button becomes a delete button that asks for
			// confirmation before calling delePassenager.
			Button main_home = (Button) findViewById(R.id.main_home);
			main_home.setBackgroundResource(R.drawable.delete_icon);
			main_home.setVisibility(View.VISIBLE);
			main_home.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonDialog dialog = new CommonDialog(AddpessengerActivity.this);
					dialog.setTitle("删除乘机人");
					dialog.setMessage("您将删除乘机人，是否确定？");
					dialog.setcancel("点错了");
					dialog.setpositive("确认");
					dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delePassenager(passbean.id);
							dialog.dismiss();
						}
					});
					dialog.setCancelBtnListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
					
				}
			});
		}
	}
	//删除乘机人
	public void delePassenager(String  id)
	{
		String url = UrlString.DELETE__PASSENGER_URL;
		try {
			// The query string (auth info, service type and id) is DES-encrypted and sent as the
			// single regx parameter.
			String regx = AUTH_INFO + "&serviceType=DELETE&ids=" + id;
			DESPlus desPlus=new DESPlus("CHANGEME");
	 		String encryptRegx = desPlus.encrypt(regx);
			url = url + "?regx=" + encryptRegx;
			LogUtils.d("删除乘机人列表加密参数请求：" + url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils(AppConst.TIMEOUT);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在处理，请稍后");
					}

					@Override
					public void onFailure(HttpException error, String message) {
						logger.d(message, error);
						hideProgressDialog();
						toastShort("处理失败，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						hideProgressDialog();
						// An empty body hides the progress dialog and shows nothing further.
						if (response.result == null || response.result.equals("")) {
							return;
						}
						try {
							JSONObject json = new JSONObject(response.result);
							String code = json.optString("code");
							String message = json.optString("message");

							if (!"1000".equals(code)) {
								toastShort(message);
							}else{
								toastShort("删除成功");
								setResult(RESULT_OK);
								finish();
								
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
	}
	/*
	 * 添加或编辑乘机人
	 */
	public void addPassengerInfo() {
		
		// uid comes from the base activity and serves as both member id and creator.
		memberid=uid;
		createUser=uid;
		
		String url =null;
		if(flag.equals("add")){
			 url=UrlString.ADD_PASSENGER_URL;
		 }else if(flag.equals("edit")){
			 url=UrlString.EDIT_PASSENGER_URL;
		 }
		
		try {

			if (flag.equals("add")) {
				// MessageFormat fills the template's numbered placeholders by argument position,
				// so this 16-value order must match the add URL's placeholders; each value is
				// URL-encoded as UTF-8, for example "ZHANG/SAN" becomes "ZHANG%2FSAN", and null
				// fields become empty strings.
				url = MessageFormat.format(
						url,
						memberid == null ? "" : URLEncoder.encode(memberid,
								"UTF-8"),
						uuid == null ? "" : URLEncoder.encode(uuid, "UTF-8"),
						passengerName == null ? "" : URLEncoder.encode(
								passengerName, "UTF-8"),

						surname == null ? "" : URLEncoder.encode(surname,
								"UTF-8"),
						firstname == null ? "" : URLEncoder.encode(firstname,
								"UTF-8"),
						certType == null ? "" : URLEncoder.encode(certType,
								"UTF-8"),
						certNo == null ? "" : URLEncoder
								.encode(certNo, "UTF-8"),
						passengerType == null ? "" : URLEncoder.encode(
								passengerType, "UTF-8"),
						birthday == null ? "" : URLEncoder.encode(birthday,
								"UTF-8"),
						createUser == null ? "" : URLEncoder.encode(
								createUser, "UTF-8"),
						isInter == null ? "" : URLEncoder.encode(isInter,
								"UTF-8"),
						certExpiredate == null ? "" : URLEncoder.encode(
								certExpiredate, "UTF-8"),
						gender == null ? "" : URLEncoder
								.encode(gender, "UTF-8"),
						nationality == null ? "" : URLEncoder.encode(
								nationality, "UTF-8"),
						certNationality == null ? "" : URLEncoder.encode(
								certNationality, "UTF-8"),
						certTypeName == null ? "" : URLEncoder.encode(
								certTypeName, "UTF-8")
	

				);
			} else if (flag.equals("edit")) {
				// The edit template takes 17 values: the first 15 match the add order, then the
				// edited passenger's id at position 15 and certTypeName at 16.
				url = MessageFormat.format(
						url,
						memberid == null ? "" : URLEncoder.encode(memberid,
								"UTF-8"),
						uuid == null ? "" : URLEncoder.encode(uuid, "UTF-8"),
						passengerName == null ? "" : URLEncoder.encode(
								passengerName, "UTF-8"),

						surname == null ? "" : URLEncoder.encode(surname,
								"UTF-8"),
						firstname == null ? "" : URLEncoder.encode(firstname,
								"UTF-8"),
						certType == null ? "" : URLEncoder.encode(certType,
								"UTF-8"),
						certNo == null ? "" : URLEncoder
								.encode(certNo, "UTF-8"),
						passengerType == null ? "" : URLEncoder.encode(
								passengerType, "UTF-8"),
						birthday == null ? "" : URLEncoder.encode(birthday,
								"UTF-8"),
						createUser == null ? "" : URLEncoder.encode(
								createUser, "UTF-8"),
						isInter == null ? "" : URLEncoder.encode(isInter,
								"UTF-8"),
						certExpiredate == null ? "" : URLEncoder.encode(
								certExpiredate, "UTF-8"),
						gender == null ? "" : URLEncoder
								.encode(gender, "UTF-8"),
						nationality == null ? "" : URLEncoder.encode(
								nationality, "UTF-8"),
						certNationality == null ? "" : URLEncoder.encode(
								certNationality, "UTF-8"),
						
						mainbean.id == null ? "" : URLEncoder.encode(mainbean.id, "UTF-8"),
						certTypeName == null ? "" : URLEncoder.encode(
								certTypeName, "UTF-8")
				);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 20000 ms timeout for this request.
		HttpUtils http = new HttpUtils(20000);
		logger.i("addPassenger.url=" + url);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在处理，请稍后");
			}

			@Override
			public void onFailure(HttpException error, String message) {
				hideProgressDialog();
				toastShort("处理失败，请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideProgressDialog();
				if (response.result == null || response.result.equals("")) {
					return;
				}
				try {
					JSONObject json = new JSONObject(response.result);
					String code = json.optString("code");
					String message = json.optString("message");
					// The success toast differs by mode; both modes finish with RESULT_OK on code
					// "1000" and otherwise show the server's message.
					if (flag.equals("add")) {
						if (!"1000".equals(code)) {
							toastShort(message);
						} else {
							toastShort("添加成功!");
							setResult(RESULT_OK);
							finish();
						}
					}else if (flag.equals("edit")) {
						if (!"1000".equals(code)) {
							toastShort(message);
						} else {
							toastShort("修改成功!");
							setResult(RESULT_OK);
							finish();
						}
					}
				} catch (JSONException e) {
					// A body that is not valid JSON shows a retry toast.
					e.printStackTrace();
					toastShort("处理失败，请稍后重试");
				}
			}
		});
	}

	/**
	 * Builds a year/month/day wheel dialog seeded from the given Calendar without showing it;
	 * callers set dialogflag and call show afterwards. The day wheel's length follows the month
	 * and leap year: seeded in February 2000 it gets 29 days (divisible by 400), in February 1900
	 * it gets 28 (divisible by 100 but not 400).
	 */
	public void initDatePicker(Calendar calendar) {
		dateDialog = new Dialog(AddpessengerActivity.this);
		dateDialog.setTitle("请选择日期");
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// Month numbers are held as strings and compared with String.valueOf(month + 1), since
		// Calendar months are zero-based.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_layout, null);

		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// The wheel index is an offset from START_YEAR, so the seed year must lie between 1900 and
		// 2100.
		wv_year.setCurrentItem(year - START_YEAR);

		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Recomputes the day range when the year changes, which matters only for February;
				// the wheel index is converted back to a year by adding START_YEAR.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String
						.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};

		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Recomputes the day range when the month changes, using the year wheel's current
				// year for the February leap test.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 选择器字体的大小
		int textSize = 20;
		// TEXT_SIZE is set directly on each wheel instance.
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果是个位数,则显示为"02"的样式
				String parten = "00";
				// The "00" pattern pads single digits, so month index 2 is written as "03" and day
				// index 4 as "05", giving the yyyy-MM-dd text sunmit parses.
				DecimalFormat decimal = new DecimalFormat(parten);
				// 设置日期的显示
				if (dialogflag.equals("bir")) {
					bir_tx.setText((wv_year.getCurrentItem() + START_YEAR)
							+ "-" + decimal.format((wv_month.getCurrentItem() + 1))
							+ "-" + decimal.format((wv_day.getCurrentItem() + 1)));
					bir_tx.setTextColor(Color.BLACK);
					birCalendar.set(wv_year.getCurrentItem() + START_YEAR,
							wv_month.getCurrentItem(),
							wv_day.getCurrentItem() + 1);
				} else if (dialogflag.equals("deadline")) {
					iddateline_tx.setText((wv_year.getCurrentItem() + START_YEAR)
							+ "-"
							+ decimal.format((wv_month.getCurrentItem() + 1)) + "-"
							+ decimal.format((wv_day.getCurrentItem() + 1)));
					iddateline_tx.setTextColor(Color.BLACK);
					idDateCalendar.set(wv_year.getCurrentItem()
							+ START_YEAR, wv_month.getCurrentItem(),
							wv_day.getCurrentItem() + 1);
				} else if (dialogflag.equals("idbir")) {
					inbir_tx.setText((wv_year.getCurrentItem() + START_YEAR)
							+ "-" + decimal.format((wv_month.getCurrentItem() + 1))
							+ "-" + decimal.format((wv_day.getCurrentItem() + 1)));
					inbir_tx.setTextColor(Color.BLACK);
					birCalendar.set(wv_year.getCurrentItem() + START_YEAR,
							wv_month.getCurrentItem(),
							wv_day.getCurrentItem() + 1);
				}
				dateDialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});
		dateDialog.setContentView(view);
	}

	/**
	 * Sets up the type spinners and their listeners, which keep the shared fields matching the
	 * visible selections, then wires the two layouts.
	 */
	public void initview() {
		airlineadapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, airlinetype);
		airlineadapter.setDropDownViewResource(R.layout.spinner_dropdown);
		airlinespinner.setAdapter(airlineadapter);
		airlinespinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Switching back to domestic re-derives certType from the domestic spinner,
				// because the international branch leaves a display name such as "护照" in certType.
				if ("国内".equals(airlinetype[position])) {
					inland_layout.setVisibility(View.VISIBLE);
					international_layout.setVisibility(View.GONE);
					certTypeName = iidenfytype[i_id_type_spinner.getSelectedItemPosition()];
					certType = "护照".equals(certTypeName) ? "P" : "I";
					isInter = "0";
				} else if ("国际".equals(airlinetype[position])) {
					inland_layout.setVisibility(View.GONE);
					international_layout.setVisibility(View.VISIBLE);
					// International certificate types use the display name for both certType and
					// certTypeName.
					certType="护照";
					certTypeName="护照";
					isInter = "1";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		airlinespinner.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setVisibility(View.VISIBLE);
				// Returning false lets the spinner go on handling the touch and open its
				// drop-down.
				return false;
			}
		});

		passengeradapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, passengertype);
		passengeradapter.setDropDownViewResource(R.layout.spinner_dropdown);
		peopletypespinner.setAdapter(passengeradapter);
		peopletypespinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// In add and fly modes the birth picker seed moves into the chosen range: 29 years
				// back for an adult, 6 for a child; edit mode keeps the stored birthday.
				if (position == 0) {
					passengerType = "ADT";
					if(!flag.equals("edit")){
						birCalendar = Calendar.getInstance();
						birCalendar.set(Calendar.YEAR, birCalendar.get(Calendar.YEAR)-29);
					}
				} else if (position == 1) {
					passengerType = "CHD";
					if(!flag.equals("edit")){
						birCalendar = Calendar.getInstance();
						birCalendar.set(Calendar.YEAR, birCalendar.get(Calendar.YEAR)-6);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		peopletypespinner.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setVisibility(View.VISIBLE);
				return false;
			}
		});

		initInlandView();
		initInternationalView();
	}
	//国内
	public void initInlandView()
	{
		// Shows the name-format hint only while the name field has focus.
		name_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					notice_name.setVisibility(View.VISIBLE);
				}else
				{
					notice_name.setVisibility(View.GONE);
				}
			}
		});
		iidenfytypeadapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, iidenfytype);
		iidenfytypeadapter.setDropDownViewResource(R.layout.spinner_dropdown);
		i_id_type_spinner.setAdapter(iidenfytypeadapter);
		i_id_type_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Both choices switch the number field to capital-letter text input and set the
				// code ("I" or "P") together with its display name.
				if ("身份证".equals(iidenfytype[position])) 
				{
					certType = "I";
					certTypeName="身份证";
					card_num_edit.setInputType(
							InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				} else if ("护照".equals(iidenfytype[position])) {
					certType = "P";
					certTypeName="护照";
					card_num_edit.setInputType(
							InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				} else if ("其他证件".equals(iidenfytype[position])) {
					certType = "其他证件";
					certTypeName="其他证件";
					card_num_edit.setInputType(
							InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		i_id_type_spinner.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setVisibility(View.VISIBLE);
				return false;
			}
		});
		bir_tx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is rebuilt from birCalendar before dialogflag is set and it is shown.
				initDatePicker(birCalendar);
				dialogflag = "bir";
				dateDialog.show();
			}
		});
	}
	//国际
	public void initInternationalView()
	{
		// The surname, given-name and certificate-number fields each show their own hint only
		// while focused.
		surname_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					notice_surname.setVisibility(View.VISIBLE);
				}else
				{
					notice_surname.setVisibility(View.GONE);
				}
			}
		});
		gavename_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					notice_givename.setVisibility(View.VISIBLE);
				}else
				{
					notice_givename.setVisibility(View.GONE);
				}
			}
		});
		
		id_num_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					idenfynotice.setVisibility(View.VISIBLE);
				}else
				{
					idenfynotice.setVisibility(View.GONE);
				}
			}
		});
		idenfytypeadapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, idenfytype);
		idenfytypeadapter.setDropDownViewResource(R.layout.spinner_dropdown);
		idtype_spinner.setAdapter(idenfytypeadapter);
		idtype_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the selected international type's display name in both certType and
				// certTypeName.
				if ("港澳通行证".equals(idenfytype[position])) {
					certType = "港澳通行证";
					certTypeName ="港澳通行证";
				} else if ("护照".equals(idenfytype[position])) {
					certType = "护照";
					certTypeName ="护照";
				} else if ("入台通行证".equals(idenfytype[position])) {
					certType = "入台通行证";
					certTypeName ="入台通行证";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		idtype_spinner.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setVisibility(View.VISIBLE);
				return false;
			}
		});
		iddateline_tx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The expiry picker opens at idDateCalendar, which is today until a date is
				// confirmed.
				initDatePicker(idDateCalendar);
				dialogflag = "deadline";
				dateDialog.show();
			}
		});
		inbir_tx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The international birth picker shares birCalendar with the domestic birth field.
				initDatePicker(birCalendar);
				dialogflag = "idbir";
				dateDialog.show();
			}
		});
		idcity_tx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the country list; the result comes back through onActivityResult under
				// request code idencode.
				Intent intent =new Intent(AddpessengerActivity.this,CountryActivity.class);
				baseStartActivityForResult(intent, idencode);
			}
		});
		city_tx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same country list, returned under countrycode so it fills the nationality field
				// instead.
				Intent intent =new Intent(AddpessengerActivity.this,CountryActivity.class);
				baseStartActivityForResult(intent, countrycode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks leave the fields unchanged; a confirmed pick sets the text from the
		// "country" extra and turns it black to mark it as filled.
		if(resultCode==RESULT_OK)
		{
			if(requestCode==idencode)
			{
				idcity_tx.setText(data.getStringExtra("country"));
				idcity_tx.setTextColor(Color.BLACK);
			}
			if(requestCode==countrycode)
			{
				city_tx.setText(data.getStringExtra("country"));
				city_tx.setTextColor(Color.BLACK);
			}
		}
	}
}
