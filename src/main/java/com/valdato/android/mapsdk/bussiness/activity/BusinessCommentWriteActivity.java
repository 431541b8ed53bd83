/*
 * Comment form for one point of interest. initData reads poiId, author and ptId from the intent
 * and shows an average-fee field for certain ptId values. Pressing OK checks for a non-zero rating
 * and at least two characters of trimmed text, then builds a CommentData for local display and a
 * parameter map and posts the map through NetworkRequestAPI. A Base64 JSON reply with result code
 * "1" returns the CommentData as the activity result and finishes; any other outcome shows a
 * message and keeps the form open.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.model.CommentData;
import com.valdato.android.mapsdk.bussiness.model.CommentDataTimeStamp;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.encode.Encryption;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论写作
 */
public class BusinessCommentWriteActivity extends BaseActivity {

    private String poiId;
    private String ptId;// 父ID
    private String author;
    private RatingBar ratingBar;
    private EditText commentContent;
    /**
     * Made visible in initData when ptId matches; commitComment reads avgFeeEt whatever this
     * container's visibility.
     */
    private View avgFeeView;
    private EditText avgFeeEt;
    private Button okBtn;
    private ProgressDialog progressDialog;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(BusinessCommentWriteActivity.this, "palm360_activity_business_comment_write"));
        initViews();
        initData();
        setListeners();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Unlike the list screen, this dialog does not disable touches outside it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交,请稍候...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ratingBar = (RatingBar) findViewById(ResourceUtil.getId(BusinessCommentWriteActivity.this, "palm360_ratingBar"));
        commentContent = (EditText) findViewById(ResourceUtil.getId(BusinessCommentWriteActivity.this, "palm360_comment_content"));
        avgFeeEt = (EditText) findViewById(ResourceUtil.getId(BusinessCommentWriteActivity.this, "palm360_avgFee_et"));
        avgFeeView = findViewById(ResourceUtil.getId(BusinessCommentWriteActivity.this, "palm360_avg_fee"));
        okBtn = (Button) findViewById(ResourceUtil.getId(BusinessCommentWriteActivity.this, "palm360_btn_ok"));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        poiId = intent.getStringExtra("poiId");
        author = intent.getStringExtra("author");
        ptId = intent.getStringExtra("ptId");
        // 这些类型的商家显示人均消费输入框
        ArrayList<String> ptids = new ArrayList<String>();
        ptids.add("458");
        ptids.add("565");
        ptids.add("567");
        ptids.add("570");
        ptids.add("571");
        ptids.add("572");
        // contains compares with String.equals, so a null ptId matches nothing and the field keeps
        // its layout visibility.
        if (ptids.contains(ptId)) {
            avgFeeView.setVisibility(View.VISIBLE);
        }
        // A fixed name is used only when the intent carries no author.
        if (author == null) {
            author = "demo_user";
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        setBack();
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commitComment();
            }
        });
    }
    /**
     * 提交评论
     */
    private void commitComment() {
        // getProgress returns an int, so 0 means no rating was given and blocks submission; the
        // same value is sent as numStar and stored as startNum.
        int rate = ratingBar.getProgress();
        if (rate == 0) {
            ShowInfoUtils.showInfo(BusinessCommentWriteActivity.this, "请先打分!");
        } else {
            // The text is trimmed first, so " a " counts as one character and is rejected.
            final String content = commentContent.getText().toString().trim();
            // length counts UTF-16 chars, so two Chinese characters pass the check.
            if(content.length()<2){
                ShowInfoUtils.showInfo(BusinessCommentWriteActivity.this, "评论内容至少为两个字!");
            }else{
                String avgFee= avgFeeEt.getText().toString();
                // getText().toString() does not return null here; an empty field sends "0".
                if(avgFee==null||"".equals(avgFee)){
                    avgFee="0";
                }
                Log.i("info", "评分为：" + rate);
                // Built before the request so the same object can be returned on success; it
                // mirrors the posted fields and uses poiId as targetId too.
                final CommentData commentData = new CommentData();
                commentData.setAvgFee(avgFee);
                commentData.setStartNum(String.valueOf(rate));
                commentData.setPoiId(poiId);
                commentData.setTargetId(poiId);
                commentData.setText(content);
                CommentDataTimeStamp cts = new CommentDataTimeStamp();
                // The timestamp is the local submit time in milliseconds, not a value from the
                // server.
                cts.setTime(String.valueOf(System.currentTimeMillis()));
                commentData.setTimestamp(cts);
                commentData.setUser(author);
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("poiId", poiId);
                // author cannot be null by this point, because initData substitutes the fixed
                // name.
                maps.put("author", author); 
                maps.put("numStar", String.valueOf(rate));
                maps.put("avgFee", avgFee);
                maps.put("text", content);
                // type "0" is the same value the list screen queries with.
                maps.put("type", "0");
                // Every outcome branch below dismisses this dialog.
                progressDialog.show();
                String url = "http://sdk.mapservice.example//poiComment/add.html";
                // METHOD_POST here, where the list query uses METHOD_GET.
                NetworkRequestAPI.getDataFromURLWithQueryData(url, maps, NetworkRequestAPI.METHOD_POST,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                    String content) {
                                // This overload receives headers, unlike the list screen's
                                // onSuccess(int, String).
                                super.onSuccess(statusCode, headers, content);
                                String decodeContent = Encryption
                                        .getStringFormBase64(content);
                                Log.i("info", "插入评论：" + decodeContent);
                                try {
                                    // A missing result object or code field throws JSONException
                                    // and leads to the failure message.
                                    String jsonString = new JSONObject(
                                            decodeContent).getJSONObject("result")
                                            .getString("code");
                                    // Only code "1" finishes; any other code keeps the screen open.
                                    if ("1".equals(jsonString)) {
                                        progressDialog.dismiss();
                                        ShowInfoUtils.showInfo(BusinessCommentWriteActivity.this,
                                                "评论成功，谢谢您的参与！");
                                        Intent intent = new Intent();
                                        // CommentData travels in the intent as a Serializable, and
                                        // the list reads it back with getSerializableExtra.
                                        intent.putExtra("commentData", commentData);
                                        setResult(RESULT_OK, intent);
                                        // Calling finish after setResult delivers RESULT_OK and
                                        // this data to the list's onActivityResult with request
                                        // code 0.
                                        finish();
                                    } else {
                                        // A reply with any other code dismisses the dialog and
                                        // keeps the written text, so OK can be pressed again.
                                        progressDialog.dismiss();
                                        ShowInfoUtils.showInfo(BusinessCommentWriteActivity.this,
                                                "评论成功失败,请稍后再试！");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    ShowInfoUtils.showInfo(BusinessCommentWriteActivity.this,
                                            "评论成功失败,请稍后再试！");
                                }
                                
                            }
                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                // On a network failure the form keeps its input, and OK can be
                                // pressed again.
                                progressDialog.dismiss();
                                ShowInfoUtils.showInfo(BusinessCommentWriteActivity.this,
                                        "评论成功失败,请稍后再试！");
                            }
                        });
            }
        }
    }

}
