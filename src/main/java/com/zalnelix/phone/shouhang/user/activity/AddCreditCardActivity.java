/*
 * Adds a credit card or edits and deletes an existing one, depending on the "flag" extra. onCreate
 * injects the views and then calls initData. In edit mode initData fills the form from the "bean"
 * extra and turns the title-bar button into a delete button behind a confirm dialog. The bank is
 * picked on BankActivity and comes back through onActivityResult, while the other values are read
 * from the edit texts when submit is pressed. submit and deleteCard send a GET to a MessageFormat
 * URL built from URL-encoded values, and they finish with RESULT_OK when the reply's code is
 * "1000".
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
import android.widget.TextView;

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
import com.zalnelix.phone.shouhang.user.bean.BankBean;
import com.zalnelix.phone.shouhang.user.bean.CreditCardBean;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.CommonDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/编辑信用卡
 */
public class AddCreditCardActivity extends BaseActivity {
    /**
     * Request code for BankActivity; onActivityResult ignores results that carry any other code.
     */
    private static final int REQUEST_BANK = 1;

    @ViewInject(R.id.name_edit)
    EditText name_edit;
    @ViewInject(R.id.bank_tx)
    TextView bank_tx;
    @ViewInject(R.id.cardno_edit)
    EditText cardno_edit;
    @ViewInject(R.id.deadline_edit)
    EditText deadline_edit;

    /**
     * The card being edited, read only in edit mode. getSerializableExtra gives null when no
     * "bean" extra was passed.
     */
    CreditCardBean mainbean;
    String flag;
    /**
     * id and bank are set by initData or onActivityResult. name, cardno and validDate are set only
     * by submitbtn, just before it calls submit.
     */
    String id, name, bank, cardno, validDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.addcreitcard_layout);
        // This has to follow setContentView, because the views must exist to be found, and precede
        // initData, which writes into the injected views.
        ViewUtils.inject(this);
        initData();
        initTitleBackView();
    }

    /**
     * 获取页面传递的数据: flag "add", or "edit" with the card in "bean".
     */
    public void initData() {
        flag = getIntent().getStringExtra("flag");
        mainbean = (CreditCardBean) getIntent().getSerializableExtra("bean");

        // Edit mode expects a "bean" extra, since mainbean is read here without a null check.
        if ("edit".equals(flag)) {
            setTitle("编辑信用卡信息");
            name_edit.setText(mainbean.firstname);
            bank_tx.setText(mainbean.bank);
            cardno_edit.setText(mainbean.cardno);
            deadline_edit.setText(mainbean.validDate);
            id = mainbean.id;
            // bank is seeded from the card because submitbtn checks this field rather than
            // bank_tx, so an unchanged bank still passes validation.
            bank = mainbean.bank;
            // The title bar's main_home button is reused as the delete button, and only in edit
            // mode.
            Button main_home = (Button) findViewById(R.id.main_home);
            main_home.setBackgroundResource(R.drawable.delete_icon);
            main_home.setVisibility(View.VISIBLE);
            main_home.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonDialog dialog = new CommonDialog(AddCreditCardActivity.this);
                    dialog.setTitle("删除信用卡");
                    dialog.setMessage("您将删除信用卡，是否确定？");
                    dialog.setcancel("点错了");
                    dialog.setpositive("确认");
                    dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes at once while the delete request runs; the screen
                            // finishes only if the server reports success.
                            deleteCard(mainbean.id);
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
            setTitle("添加信用卡信息");
        }
    }

    /**
     * 选择银行
     */
    @OnClick(R.id.bank_tx)
    public void bankClick(View v) {
        Intent intent = new Intent(AddCreditCardActivity.this, BankActivity.class);
        baseStartActivityForResult(intent, REQUEST_BANK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When BankActivity is cancelled the result is not RESULT_OK, so the bank chosen earlier
        // stays.
        if (resultCode == RESULT_OK && requestCode == REQUEST_BANK && data != null) {
            BankBean bankBean = (BankBean) data.getSerializableExtra("bankbean");
            // The field and the label are updated together, so the bank shown is the bank that
            // gets sent.
            bank = bankBean.name;
            bank_tx.setText(bank);
        }
    }

    /**
     * 提交按钮响应方法
     */
    @OnClick(R.id.button_submit)
    public void submitbtn(View v) {
        // The checks follow form order and only the first empty value gets a toast. Text is
        // trimmed, so a value of spaces alone counts as empty.
        if ("".equals(name_edit.getText().toString().trim())) {
            toastShort("持卡人姓名不能为空");
        } else if (bank == null || "".equals(bank)) {
            toastShort("请选择银行");
        } else if ("".equals(cardno_edit.getText().toString().trim())) {
            toastShort("卡号不能为空");
        } else if ("".equals(deadline_edit.getText().toString().trim())) {
            toastShort("有效期不能为空");
        } else {
            // The trimmed values go into the fields that submit formats, so these assignments have
            // to happen before submit is called.
            name = name_edit.getText().toString().trim();
            cardno = cardno_edit.getText().toString().trim();
            validDate = deadline_edit.getText().toString().trim();
            submit();
        }
    }

    /**
     * 信用卡提交
     */
    public void submit() {
        String url = null;
        try {
            // The edit pattern takes the card id as {0}, followed by the same six values the add
            // pattern takes as {0} to {5}. For example, the name "Li Ming" is sent as "Li+Ming".
            if ("edit".equals(flag)) {
                url = MessageFormat.format(UrlString.EDIT_CAREDITCARD_URL, encode(id), encode(uid), encode(name), encode(uid),
                        encode(cardno), encode(bank), encode(validDate));
            } else {
                url = MessageFormat.format(UrlString.ADD_CAREDITCARD_URL, encode(uid), encode(name), encode(uid),
                        encode(cardno), encode(bank), encode(validDate));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The request uses a 20000 ms timeout; the callbacks below run when the request ends.
        HttpUtils http = new HttpUtils(20000);
        Log.e("url", "submit credit card: " + flag);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                hideProgressDialog();
                toastShort("保存失败，请检查网络");
            }

            @Override
            public void onStart() {
                // onStart shows the progress dialog before the request goes out, and both
                // onFailure and onSuccess hide it.
                showProgressDialog(R.string.common_loading);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideProgressDialog();
                // A null or empty body only hides the dialog: no message is shown and the screen
                // stays open.
                if (null != responseInfo.result && !responseInfo.result.equals("")) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // Any code other than "1000" shows the server's message and keeps the form
                        // open, so it can be corrected and sent again.
                        if (!"1000".equals(json.optString("code"))) {
                            toastShort(json.optString("message"));
                        } else {
                            toastShort("edit".equals(flag) ? "修改成功!" : "添加成功!");
                            // The screen that opened this one receives RESULT_OK in its
                            // onActivityResult.
                            setResult(RESULT_OK);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastShort("保存失败，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * 删除信用卡
     */
    public void deleteCard(String id) {
        // Unlike submit, no progress dialog is shown, and a body that is not a JSON object is only
        // printed, with no toast.
        String url = UrlString.DELETE_CAREDITCARD_URL;
        try {
            url = MessageFormat.format(url, encode(id));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils(20000);
        Log.e("url", url);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                toastShort("删除失败，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (null != responseInfo.result && !responseInfo.result.equals("")) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        if (!"1000".equals(json.optString("code"))) {
                            toastShort(json.optString("message"));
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

    /**
     * A null value becomes "", because MessageFormat would otherwise insert the text "null". Other
     * values are UTF-8 form-encoded: a space becomes "+" and "/" becomes "%2F".
     */
    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
