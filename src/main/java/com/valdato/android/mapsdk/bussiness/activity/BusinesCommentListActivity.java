/*
 * Paged comment list for one point of interest. initData takes poiId and ptId from the intent,
 * shows a progress dialog and fetches the first page; each XListView load-more fetches the next
 * page through the same getData. Responses are Base64-decoded JSON whose "result" object becomes a
 * CommentDatas, and code "1" appends its comments and advances pageIndex. Two buttons open
 * BusinessCommentWriteActivity for a result, and a returned comment is prepended locally and
 * counted in myCommentSize. The back button returns the server total plus local additions, and the
 * latest written rating, to the caller.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.adapter.CommentListAdapter;
import com.valdato.android.mapsdk.bussiness.model.CommentData;
import com.valdato.android.mapsdk.bussiness.model.CommentDatas;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.views.XListView;
import com.valdato.android.mapsdk.encode.Encryption;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class BusinesCommentListActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private XListView commentLv;
    private ProgressDialog progressDialog;
    private CommentListAdapter adapter;
    private ArrayList<CommentData> commentDatas;
    /**
     * initData replaces this default with the intent extra, which is null when the extra is
     * absent.
     */
    private String poiId = "1";
    private String ptId = "";
    /**
     * One-based page number sent to the server; it is incremented only after a page with code "1"
     * has been appended.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True until the first response or failure arrives; it decides whether a response updates the
     * empty view or stops the list's loading footer.
     */
    private boolean isFirstLoad = true;
    private static final int REQUEST_CODE_WRITE_COMMENT = 0;
    private Button toWirteComment;
    private Button backBtn;
    private View noCommentView;
    private TextView titleBarCenterTv;
    /**
     * allSize is the server's total from the latest page, and myCommentSize counts comments
     * written here; their sum is the count shown and returned.
     */
    private int allSize;
    private int myCommentSize;
    /**
     * Most recent comment returned by the write screen; it stays null until one is written.
     */
    private CommentData commentData; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(
                BusinesCommentListActivity.this,
                "palm360_activity_business_comment_list2"));
        // Order matters, because initData uses commentLv and progressDialog, which initViews
        // creates.
        initViews();
        initData();
        setListeners();
        setBackListen();
    }
 
    /**
     * 返回时把评论总数和最新评分交给上一页
     */
    private void setBackListen() {
         backBtn = (Button) findViewById(ResourceUtil.getId(this, "palm360_btn_back"));
         backBtn.setOnClickListener(new View.OnClickListener() {
             
            @Override
            public void onClick(View v) {
                 Intent data = new Intent();
                 // The count is passed as a String; for example, allSize 12 plus one written
                 // comment gives "13".
                 data.putExtra("commencount", ""+(allSize+myCommentSize));
                 if(commentData!=null &&!"".equals(commentData)){
                     // The rating extra is added only once a comment has been written in this
                     // session.
                     data.putExtra("commenStar", commentData.getStartNum());
                 }
                 setResult(RESULT_OK, data);
                 finish();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent skips the update, for example when the write screen is closed without
        // a successful submit.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_WRITE_COMMENT:
                    commentData = (CommentData) data.getSerializableExtra("commentData");
                    // The comment is inserted at index 0 locally, without a refetch; allSize keeps
                    // the server's value and myCommentSize covers the addition.
                    commentDatas.add(0, commentData);
                    adapter.notifyDataSetChanged();
                    myCommentSize++;
                    titleBarCenterTv.setText("评价("+(allSize+myCommentSize)+")");
                    // Hides the empty view and shows the list, since the list now holds at least
                    // one item.
                    noCommentView.setVisibility(View.INVISIBLE);
                    commentLv.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在努力加载...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        commentLv = (XListView) findViewById(ResourceUtil.getId(
                BusinesCommentListActivity.this, "palm360_lv_comment_list"));
        commentLv.setXListViewListener(this);
        // Pull-to-refresh is off and load-more is on, so paging runs through onLoadMore.
        commentLv.setPullRefreshEnable(false);
        commentLv.setPullLoadEnable(true);
        noCommentView = findViewById(ResourceUtil.getId(
                BusinesCommentListActivity.this, "palm360_no_comment_view"));
        titleBarCenterTv = (TextView) findViewById(ResourceUtil.getId(
                BusinesCommentListActivity.this,
                "palm360_tv_title_bar_center"));
        toWirteComment = (Button) findViewById(ResourceUtil.getId(
                BusinesCommentListActivity.this, "palm360_btn_write_comment"));
        // A second write button, sending the same extras and request code as toWirteComment in
        // setListeners.
        Button writeCommon_but=(Button)findViewById(ResourceUtil.getId(this, "write_but"));
        writeCommon_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.putExtra("poiId", poiId);
		        mIntent.putExtra("ptId", ptId);
		        pushActivityForResult(BusinessCommentWriteActivity.class, mIntent,
		                REQUEST_CODE_WRITE_COMMENT);
			}
		});
    }

    /**
     * 初始化数据
     */
    private void initData() {
        commentDatas = new ArrayList<CommentData>();
        Intent mIntent = getIntent();
        poiId = mIntent.getStringExtra("poiId");
        ptId = mIntent.getStringExtra("ptId");
        adapter = new CommentListAdapter(BusinesCommentListActivity.this,
                commentDatas);
        commentLv.setAdapter(adapter);
        // Both response callbacks of getData dismiss this dialog.
        progressDialog.show();
        getData();
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        toWirteComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("poiId", poiId);
                intent.putExtra("ptId", ptId);//想插入的父亲ID
                pushActivityForResult(BusinessCommentWriteActivity.class,
                        intent, REQUEST_CODE_WRITE_COMMENT);
            }
        });
    }

    /**
     * 请求网络,获取相关评论信息
     */
    private void getData() {
        HashMap<String, String> maps = new HashMap<String, String>();
        // String.valueOf turns a null poiId into the text "null".
        maps.put("poiId", String.valueOf(poiId));
        maps.put("pageIndex", String.valueOf(pageIndex));
        maps.put("pageSize", String.valueOf(pageSize));
        maps.put("type", "0");
        String url = "http://sdk.mapservice.example//poiComment/query.html";
        NetworkRequestAPI.getDataFromURLWithQueryData(url, maps, NetworkRequestAPI.METHOD_GET,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // The body arrives as Base64 text; decoding it gives the JSON that is
                        // logged below.
                        String decodeContent = Encryption
                                .getStringFormBase64(content);
                        Log.i("info", "查询评论：" + decodeContent);
                        CommentDatas commentDatasBean = null;
                        JSONObject jsonObject = null;
                        try {
                            // If parsing fails, jsonObject stays null and is still passed to
                            // CommentDatas.
                            jsonObject = new JSONObject(decodeContent)
                                    .getJSONObject("result");
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        commentDatasBean = new CommentDatas(jsonObject);
                        Log.i("info", "code="+commentDatasBean.getCode());
                        // A page with fewer than 10 comments is treated as the last one and turns
                        // load-more off; the literal 10 equals pageSize.
                        if (commentDatasBean.getCommentDatas().size() < 10) {
                            commentLv.setPullLoadEnable(false);
                        }
                        // Only code "1" updates the title, allSize and the list and advances
                        // pageIndex; other codes leave them unchanged, so the next load-more
                        // requests the same page again.
                        if ("1".equals(commentDatasBean.getCode())) {
                            titleBarCenterTv.setText("评价("
                                    + commentDatasBean.getSize() + ")");
                            allSize=commentDatasBean.getSize();
                            commentDatas.addAll(commentDatasBean
                                    .getCommentDatas());
                            pageIndex++;
                            adapter.notifyDataSetChanged();
                        }
                        // The first response only toggles the empty view; later responses come
                        // from load-more and stop the list footer through onLoad.
                        if (isFirstLoad) {
                            if (commentDatas.size() == 0) {
                                noCommentView.setVisibility(View.VISIBLE);
                            } else {
                                noCommentView.setVisibility(View.GONE);
                            }
                            isFirstLoad = false;
                        } else {
                            onLoad();
                        }

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // When the first load fails, the empty view keeps its layout visibility;
                        // later failures still stop the footer.
                        if (!isFirstLoad) {
                            onLoad();
                        }
                        isFirstLoad = false;
                    }
                });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        getData();
    }

    /**
     * 结束加载并更新刷新时间
     */
    private void onLoad() {
        commentLv.stopRefresh();
        commentLv.stopLoadMore();
        // Formats H:M:S without zero padding, so 9:05:07 shows as "9:5:7".
        Date date = new Date();
        String reTime = date.getHours() + ":" + date.getMinutes() + ":"
                + date.getSeconds();
        commentLv.setRefreshTime(reTime);
    }
}
