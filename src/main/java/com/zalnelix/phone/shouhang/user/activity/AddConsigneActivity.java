/*
 * A form screen adds, edits or deletes a consignee (name, address, postal code), depending on the
 * "flag" intent extra. With "fly", the entered data goes back to the caller as a ConsigneeBean
 * result and no request is made. With "add" or "edit", the data is sent as a GET request whose URL
 * is a UrlString template filled by MessageFormat. In edit mode a delete button also appears, and
 * after confirmation it calls the delete endpoint. Replies are JSON: code "1000" sets RESULT_OK
 * and closes the screen, while any other code shows the server's message.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.user.bean.ConsigneeBean;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.CommonDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收件人类
 */
public class AddConsigneActivity extends BaseActivity {
    /**
     * ViewUtils.inject in onCreate fills these views, so they are null until that call.
     */
    @ViewInject(R.id.name_edit)
    EditText name_edit;
    @ViewInject(R.id.address_edit)
    EditText address_edit;
    @ViewInject(R.id.mail_edit)
    EditText mail_edit;
    @ViewInject(R.id.button_submit)
    Button button_submit;

    /**
     * Holds the bean from the "bean" extra; its fields are read only when flag is "edit".
     */
    ConsigneeBean mainbean;
    /**
     * id comes from the edited bean; submitbtn captures name, address and zip before submit reads
     * them.
     */
    String id, name, address, zip;
    /**
     * submit sets both memberid and createUser to the inherited uid.
     */
    String flag, memberid, createUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-pan shifts the window rather than resizing it, keeping the focused field visible
        // above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.addconsigne_layout);
        // Injection must follow setContentView so the view IDs resolve, and must precede initData,
        // which writes into the injected fields.
        ViewUtils.inject(this);
        initData();
        initTitleBackView();
    }

    /**
     * 获取页面传递的数据
     */
    public void initData() {
        // flag is required: if the extra is absent, flag is null and the equals call below throws
        // NullPointerException.
        flag = getIntent().getStringExtra("flag");
        mainbean = (ConsigneeBean)getIntent().getSerializableExtra("bean");

        // Edit mode prefills the form from the bean, putting its zip into mail_edit, and turns the
        // title-bar button main_home into a delete button.
        if (flag.equals("edit")) {
            setTitle("编辑收件人信息");
            name_edit.setText(mainbean.firstname);
            mail_edit.setText(mainbean.zip);
            address_edit.setText(mainbean.address);
            id = mainbean.id;
            Button main_home = (Button)findViewById(R.id.main_home);
            main_home.setBackgroundResource(R.drawable.delete_icon);
            main_home.setVisibility(View.VISIBLE);
            main_home.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonDialog dialog = new CommonDialog(AddConsigneActivity.this);
                    dialog.setTitle("删除收件人");
                    dialog.setMessage("您将删除收件人，是否确定？");
                    dialog.setcancel("点错了");
                    dialog.setpositive("确认");
                    dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion runs only from the positive button; the cancel button just
                            // dismisses the dialog.
                            delePassenager(mainbean.id);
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

        } else {
            setTitle("添加收件人信息");
        }
    }

    /**
     * 提交按钮响应方法
     */
    @OnClick(R.id.button_submit)
    public void submitbtn(View v) {
        // Fields are checked in the order name, address, postal code, and only the first empty one
        // is reported; whitespace-only input counts as empty.
        if (null == name_edit.getText() || "".equals(name_edit.getText().toString().trim())) {
            toastShort("姓名不能为空");
        } else if (null == address_edit.getText() || address_edit.getText().toString().trim().equals("")) {
            toastShort("地址不能为空");
        } else if (null == mail_edit.getText() || mail_edit.getText().toString().trim().equals("")) {
            toastShort("邮编不能为空");
        } else {
            // The stored values are untrimmed, even though the checks above trimmed them.
            name = name_edit.getText().toString();
            address = address_edit.getText().toString();
            zip = mail_edit.getText().toString();
            // In "fly" mode no request is sent; the caller receives the bean in the "bean" extra
            // of the result intent.
            if (flag.equals("fly")) {
                ConsigneeBean bean = new ConsigneeBean();
                bean.firstname = name;
                bean.address = address;
                bean.zip = zip;
                Intent intent = new Intent();
                intent.putExtra("bean", bean);
                setResult(RESULT_OK, intent);
                this.finish();
            } else {
                submit();
            }
        }
    }

    /**
     * 收件人提交
     */
    public void submit() {

        memberid = uid;
        createUser = uid;
        String url = null;
        // Only "add" and "edit" select a template; edit also takes the consignee id as a sixth
        // argument.
        if (flag.equals("add")) {
            url = UrlString.ADD_CONSIGNES_URL;
        } else if (flag.equals("edit")) {
            url = UrlString.EDIT_CONSIGNES_URL;
        }
        try {
            if (flag.equals("add")) {
                // Each value is URL-encoded as UTF-8, with null becoming an empty string.
                // MessageFormat receives them in the order memberid, name, address, zip,
                // createUser, so they fill placeholders {0} through {4} of the template.
                url = MessageFormat.format(url, memberid == null ? "" : URLEncoder.encode(memberid, "UTF-8"), name == null ? "" : URLEncoder.encode(name, "UTF-8"), address == null ? "" : URLEncoder.encode(address, "UTF-8"),
                    zip == null ? "" : URLEncoder.encode(zip, "UTF-8"), createUser == null ? "" : URLEncoder.encode(createUser, "UTF-8"));
            } else if (flag.equals("edit")) {
                url = MessageFormat.format(url, memberid == null ? "" : URLEncoder.encode(memberid, "UTF-8"), name == null ? "" : URLEncoder.encode(name, "UTF-8"), address == null ? "" : URLEncoder.encode(address, "UTF-8"),
                    zip == null ? "" : URLEncoder.encode(zip, "UTF-8"), createUser == null ? "" : URLEncoder.encode(createUser, "UTF-8"), id == null ? "" : URLEncoder.encode(id, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch does not run; if it did, url would keep
            // whatever value it had when encoding failed.
            e.printStackTrace();
        }
        // 20000 is the request timeout in milliseconds passed to the xUtils HttpUtils constructor.
        HttpUtils http = new HttpUtils(20000);
        Log.e("url", url);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            // On failure the user is told and the screen stays open.
            @Override
            public void onFailure(HttpException error, String msg) {
                toastShort("网络错误，保存失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null or empty body is ignored without a message, as is unparsable JSON below;
                // in both cases the screen stays open.
                if (null != responseInfo.result && !responseInfo.result.equals("")) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // optString returns an empty string for a missing key, so a reply without
                        // "code" counts as a failure and shows its message, which may be empty.
                        String code = json.optString("code");
                        String message = json.optString("message");
                        if (flag.equals("add")) {
                            if (!"1000".equals(code)) {
                                toastShort(message);
                            } else {
                                toastShort("添加成功!");
                                // Success is reported with RESULT_OK and no data intent, unlike
                                // the "fly" path, which returns a bean.
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else if (flag.equals("edit")) {
                            if (!"1000".equals(code)) {
                                toastShort(message);
                            } else {
                                toastShort("修改成功!");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 删除收件人
     */
    public void delePassenager(String id) {

        // The template takes one argument: the UTF-8 encoded id, or an empty string when id is
        // null.
        String url = UrlString.DELETE__CONSIGNES_URL;
        try {
            url = MessageFormat.format(url, id == null ? "" : URLEncoder.encode(id, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils(20000);
        Log.e("url", url);
        // Reply handling matches submit: only code "1000" sets RESULT_OK and closes the screen.
        // The caller therefore gets the same result code for a delete as for a save.
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                toastShort("网络错误，删除失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (null != responseInfo.result && !responseInfo.result.equals("")) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String code = json.optString("code");
                        String message = json.optString("message");
                        if (!"1000".equals(code)) {
                            toastShort(message);
                        } else {
                            toastShort("删除成功!");
                            setResult(RESULT_OK);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
