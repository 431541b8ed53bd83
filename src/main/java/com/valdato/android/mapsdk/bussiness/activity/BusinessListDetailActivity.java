/*
 * Shows the detail page for one point of interest. It reads the POI id and airport location from
 * the launching intent, fetches the detail through PoiQueryService, Base64-decodes and parses the
 * JSON reply, and fills the title, cover image, rating stars, promotion badges, hours, payment,
 * phone, address and description views. onCreate finds views, builds the handler and listeners,
 * reads the intent and only then sends the request, because the request needs poiId and the reply
 * writes into views found earlier. Fields written by the reply (images, ptId, items, numInt,
 * numStar2) are read later by click handlers, the phone popup and the comment result.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airport.universalimageloader.AsyncImageLoader;
import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.adapter.BusinessDetailHouseItemAdapter;
import com.valdato.android.mapsdk.bussiness.biz.PoiQueryService;
import com.valdato.android.mapsdk.bussiness.model.Business;
import com.valdato.android.mapsdk.bussiness.model.Custom;
import com.valdato.android.mapsdk.bussiness.model.PoiDetail;
import com.valdato.android.mapsdk.bussiness.model.Product;
import com.valdato.android.mapsdk.bussiness.util.PopupWindowsUtils;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.bussiness.util.Utility;
import com.valdato.android.mapsdk.bussiness.util.Utils;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.encode.Encryption;
import com.valdato.android.mapsdk.map.activity.MapActivity;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.map.localMap.model.POI;
import com.valdato.android.mapsdk.map.util.StreamTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: POI详情页面
 */

public class BusinessListDetailActivity extends BaseActivity {

    /**
     * Container of the three tab labels; it is hidden when the custom product list carries a ctId
     * of "5" and shown for any other type.
     */
    private View switchLayout;
    /**
     * The three "Yellow" views sit beside their rows and are hidden together with the matching row
     * when the reply has no data for it.
     */
    private TextView saleTimeYellow;//营业时间相应的加号箭头
    private TextView acceptCashYellow;//接受现金支付相应的加号箭头
    private TextView acceptCardYellow;//接受银行卡支付相应的加号箭头
    private ListView longListView;
    private ScrollView scrollView;
    // 滑动选项

    private TextView view1, view2, view3;
    // 滑动组件
    private TextView[] views;
    /**
     * Created in initData; nothing shown here reads or fills them.
     */
    private ArrayList<?> list1, list2, list3;
    /**
     * Static, so it is shared by every instance of this page. onResume points it at this page's
     * handler and onDestroy clears it only while it still points here, so closing an older page
     * does not clear a newer one's handler.
     */
    public static Handler adapterHandler;
    /**
     * This instance's own handler. It is kept apart from the static field so onDestroy can test
     * whether the static field still belongs to this page.
     */
    private Handler detailHandler;
    /**
     * Shown in startTask and dismissed in both onSuccess and onFailure, so the loading dialog
     * closes whichever way the request ends.
     */
    private ProgressDialog starttDialog;
    // 营业时间
    private RelativeLayout saleTimeLayout;
    // 接受现金支付
    private LinearLayout acceptCashLayout;
    // 接受银行卡
    private LinearLayout acceptCardLayout;
    // 线路规划
    private Button gpsButton;
    // 拨打电话
    private Button phoneButton;
    //商家标题
    private String title = "";

    /**
     * Starts the comment list for result with request code 33, which onActivityResult matches.
     */
    private ImageView commentBtn;

    /** 优惠卷*/
    private RelativeLayout promote_rela;
    /**券标识*/
    private ImageView quan;
    /**团标识*/
    private ImageView tuan;
    /**卡标识*/
    private ImageView ka;

    /**
     * Comment count parsed from the reply, or 0 when absent. It is the weight of the current
     * average in onActivityResult.
     */
    private int numInt;
    /**
     * The reply handler declares its own numComment, which hides this field inside startTask, so
     * this field is not written there.
     */
    private String numComment;
    /**
     * Average star score, from 0 when missing. onActivityResult folds each new rating into it.
     */
    private float numStar2;

    /**
     * Written by getPoidetail while parsing and again in onSuccess; it is the cover image used
     * only when images is empty.
     */
    private String thumb;
    /**
     * Comma-separated image paths from the reply. The first one becomes the cover, and the whole
     * string is passed to the big image page.
     */
    private String images;

    /**
     * img0 to img4 use the same view ids that Comstar looks up again on each call.
     */
    private ImageView img0, img1, img2, img3, img4;
    private TextView title_tx, commView;

    private TextView address_tx, introduce_tx, introdude;
    private TextView saleTime, phone, acccash, noteTx;
    /**
     * Phone numbers split on commas from the telephones field. It stays null when the reply has no
     * numbers, and then showDownDialog does nothing.
     */
    private String[] items;
    /**
     * The popup the phone dialog returns; the selection callback dismisses it.
     */
    private PopupWindow pw;
    private AsyncImageLoader asynImageLoader;
    /**
     * Comes from the "poiId" intent extra. It is used for the detail request, the local database
     * lookup and the extras passed to the comment and promotion pages.
     */
    private String poiId;

    /**
     * Uses the same view id as phoneButton, so both fields refer to one button.
     */
    private Button telButton;

    /**
     * Set from the reply's ptId (empty when absent) and passed to the comment page.
     */
    private String ptId;

    /**
     * Card row container; it is hidden when the reply lists no accepted cards or has no business
     * block.
     */
    private LinearLayout card_line;

    //机场ID
    private String airport;
    //航站楼ID
    private String terminal;
    //楼层ID
    private String floor;

    //航站楼名字
    private String airportName = "";

    /**
     * Cover image; tapping it opens the big image page only when images is non-empty.
     */
    private ImageView busi_pic_im;

    /**
     * Six slots, each shown only when its card code appears in cardAccepted.
     */
    private ImageView acceptCard1,acceptCard2,acceptCard3,acceptCard4,acceptCard5,acceptCard6;
    /**
     * Holds the ctId of the last product parsed; "5" selects the room list layout.
     */
    private String type;
    private ImageView down_arrow;
    /**
     * Lets onWindowFocusChanged reset the scroll position only once.
     */
    private boolean isFirstIn = true;

    /**
     * The call order matters: initViews must run before setListeners and before any reply arrives,
     * and getIntents must set poiId before startTask sends the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载Layout
        setContentView(ResourceUtil.getLayoutId(this, "palm360_activity_business_main_detail"));
        // The image loader shows the default list icon until a cover image has loaded.
        asynImageLoader = new AsyncImageLoader(this, ResourceUtil.getDrawableId(this, "palm360_list_defau_icon"));

        //初始化控件
        initViews();
        //初始化数据
        initData();
        //设置监听事件
        setListeners();
        //获取传递过来的参数
        getIntents();
        //开始拉取网络数据
        startTask();

    }

    /**
     * 首次获得焦点时将外层滚动条移动到顶部
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first focus gain scrolls the outer view to the top. Later focus changes leave
        // the position where the user left it.
        super.onWindowFocusChanged(hasFocus);
        if (isFirstIn) {
            scrollView.scrollTo(0, 0);
            isFirstIn = false;
        }
    }

    /**
     * Takes back the static handler on each resume, so messages reach the page in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapterHandler = detailHandler;
    }

    /**
     * Clears the static handler only if no other page has claimed it since, which drops the
     * reference to this destroyed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapterHandler == detailHandler) {
            adapterHandler = null;
        }
    }

    /**
     * 拉取网络数据，进行获取服务端数据。更新UI
     */
    private void startTask() {
        // Opens the blocking "please wait" dialog before the request. Every outcome of the
        // callback dismisses it.
        starttDialog = Utils.showProgressDialog(this, "请稍后", "正在加载数据...");
        starttDialog.show();
        // The anonymous handler's fields hold values parsed by getPoidetail. Its numComment field
        // hides the activity field of the same name, while thumb, images and type are not declared
        // here and so refer to the activity's fields.
        PoiQueryService.poiDetailWithId(poiId, new AsyncHttpResponseHandler() {
            private String note;
            private String cashAccepted;
            private String telephones;
            private String cardAccepted;
            private String address;
            private String text;
            private String hours;
            private String promotion;
            private String id;
            private String name;
            private String longitude;
            private String latitude;
            private String numStar;
            private String numComment;
            private String custom;
            private ArrayList<Product> products;
            private int promotion1;

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The body is Base64 text. It is decoded before JSON parsing, and a null result
                // leaves every view untouched apart from dismissing the dialog.
                PoiDetail pdPoiDetail = getPoidetail(Encryption.getStringFormBase64(content));

                if (pdPoiDetail != null) {
                    String noteString = pdPoiDetail.getNote();
                    // JSON null read with getString arrives as the text "null", so it is treated
                    // like a missing note. The category name for ptId is then used as the service
                    // text instead.
                    if (noteString == null || "null".equals(noteString)) {
                        noteString = "";
                        //说明现在noteString是空，然后读取ptid在category.json里面找 name
                        String ptid = pdPoiDetail.getPtId();
                        Log.i("BusinessListDetailActivity", ptid);
                        noteString = setNoteString(noteString, ptid);
                    }
                    noteTx.setText("服务：" + noteString);
                    thumb = pdPoiDetail.getThumb();// 缩略图
                    String coverImg = null;
                    // Cover selection: with images "a.jpg,b.jpg" the cover is "a.jpg"; with no
                    // images it falls back to thumb; with neither, no image is loaded.
                    if (images == null || "".equals(images)) {
                        coverImg = thumb;
                    } else {
                        String[] imageArray = images.split(",");
                        if (imageArray != null && imageArray.length > 0) {
                            coverImg = imageArray[0];
                        }
                    }

                    if (coverImg != null && !"".equals(coverImg)) {
                        // Paths in the reply are relative and are prefixed with the service host
                        // here.
                        String imgUrl = "http://sdk.mapsdk-service.example/" + coverImg;
                        asynImageLoader.loadDrawable(imgUrl, busi_pic_im);

                    }
                    title_tx.setText(pdPoiDetail.getName()); // 标题
                    title = pdPoiDetail.getName();
                    // This assigns the handler's numComment field. The count text below shows the
                    // raw string, while numInt gets the parsed value or 0 when it is empty.
                    numComment = pdPoiDetail.getNumComment();
                    if (numComment != null && !"".equals(numComment)) {
                        numInt = Integer.parseInt(numComment); // 评论数
                    } else {
                        numInt = 0;
                    }
                    commView.setText("(" + numComment + ")");
                    String starString = pdPoiDetail.getNumStar();
                    // An empty or missing score gives 0, which Comstar draws as five empty stars.
                    numStar2 = (starString != null && !"".equals(starString)) ? Float.parseFloat(starString) : 0; // 星级
                    Comstar(numStar2);
                    String proString = pdPoiDetail.getPromotion(); // 优惠
                    // Promotion is a bit set. Bit 4 shows the coupon badge, 2 the group badge and
                    // 1 the card badge, so 6 shows coupon and group, and 0 hides the whole
                    // promotion row.
                    if (proString != null && !"".equals(proString)) {
                        promotion1 = Integer.parseInt(proString);
                    } else {
                        promotion1 = 0;
                    }
                    if ((promotion1 & 4) > 0) {
                        quan.setVisibility(View.VISIBLE);
                    }
                    if ((promotion1 & 2) > 0) {
                        tuan.setVisibility(View.VISIBLE);
                    }
                    if ((promotion1 & 1) > 0) {
                        ka.setVisibility(View.VISIBLE);
                    }
                    if (promotion1 == 0) {
                        promote_rela.setVisibility(View.GONE);
                    }
                    Business bus = pdPoiDetail.getBusiness(); // 商家

                    if (bus != null) {
                        String saleString = bus.getHours();

                        // When hours are empty the row keeps its layout text; only setGone hides
                        // it.
                        if (saleString != null && !"".equals(saleString)) {
                            saleTime.setText(saleString); // 营业时间
                        }
                        // No cash text hides the cash row together with its arrow.
                        if (bus.getCashAccepted() != null
                                && !"".equals(bus.getCashAccepted())) {
                            acccash.setText(bus.getCashAccepted());
                        } else {
                            acceptCashLayout.setVisibility(View.GONE);
                            acceptCashYellow.setVisibility(View.GONE);
                        }
                        String phonString = bus.getTelephones();
                        // Three cases. A null value hides the number and the call button. An empty
                        // string keeps the number view but hides the button. Anything else is
                        // split on commas into items for the dial popup, so "123,456" gives two
                        // choices.
                        if (phonString != null) {
                            phone.setText(phonString); // 电话
                            if (!"".equals(phonString))
                                items = phonString.split(",");
                            else
                                telButton.setVisibility(View.GONE);
                        } else {
                            phone.setVisibility(View.GONE);
                            telButton.setVisibility(View.GONE);
                        }

                        // Address and description follow the same empty check, but a missing
                        // description shows a placeholder instead of hiding.
                        String addressString = bus.getAddress(); // 地址
                        if (addressString != null && !"".equals(addressString)) {
                            address_tx.setText(addressString);
                        }
                        String introduceString = bus.getText(); // 介绍
                        if (introduceString != null && !"".equals(introduceString)) {
                            introdude.setText(introduceString);
                        } else {
                            introdude.setText("暂无说明");
                        }

                        String accCard = bus.getCardAccepted();
                        // Each comma-separated code switches on its own slot. Matching is exact
                        // and case-sensitive, so "AE,VISA" shows slots 1 and 6, while "ae" or "
                        // VISA" with a space shows nothing. Unknown codes are ignored, and a
                        // repeated code only shows its slot again.
                        if (accCard != null && !"".equals(accCard)) {
                            String[] cards = accCard.split(",");

                            if (cards != null && cards.length > 0) {
                                for (int i = 0; i < cards.length; i++) {
                                    if (cards[i].equals("AE")) {
                                        acceptCard1.setBackgroundResource(ResourceUtil.getDrawableId(BusinessListDetailActivity.this,"palm360_card_cardae"));
                                        acceptCard1.setVisibility(View.VISIBLE);
                                    } else if (cards[i].equals("JCB")) {
                                        acceptCard2.setBackgroundResource(ResourceUtil.getDrawableId(BusinessListDetailActivity.this,"palm360_card_jcb"));
                                        acceptCard2.setVisibility(View.VISIBLE);
                                    } else if (cards[i].equals("DC")) {
                                        acceptCard3.setBackgroundResource(ResourceUtil.getDrawableId(BusinessListDetailActivity.this,"palm360_card_dc"));
                                        acceptCard3.setVisibility(View.VISIBLE);
                                    } else if (cards[i].equals("MC")) {
                                        acceptCard4.setBackgroundResource(ResourceUtil.getDrawableId(BusinessListDetailActivity.this,"palm360_card_mc"));
                                        acceptCard4.setVisibility(View.VISIBLE);
                                    } else if (cards[i].equals("UP")) {
                                        acceptCard5.setBackgroundResource(ResourceUtil.getDrawableId(BusinessListDetailActivity.this,"palm360_card_up"));
                                        acceptCard5.setVisibility(View.VISIBLE);// 银联
                                    } else if (cards[i].equals("VISA")) {
                                        acceptCard6.setBackgroundResource(ResourceUtil.getDrawableId(BusinessListDetailActivity.this,"palm360_card_visa"));
                                        acceptCard6.setVisibility(View.VISIBLE);
                                    }


                                }
                            }
                        } else {
                            // No card list hides the card row, its layout and its arrow.
                            card_line.setVisibility(View.GONE);
                            acceptCardLayout.setVisibility(View.GONE);
                            acceptCardYellow.setVisibility(View.GONE);

                        }
                    } else {
                        // Without a business block the hours, cash, card and phone rows are all
                        // hidden.
                        setGone();
                    }
                }
                // The dialog is dismissed whether or not parsing produced a detail.
                starttDialog.dismiss();
            }

            /**
             * ptid在缓存文件category.json文件中找到，然后返回去
             * @param noteString
             * @param ptid
             */
            private String setNoteString(String noteString,String ptid) {
                // Looks up the category name for ptid in the bundled category.json. The file has a
                // top-level "categories" array whose entries each hold a nested "categories" array
                // of objects with "id" and "name". The first inner id equal to ptid gives the
                // result.
                AssetManager am = getAssets();

                try {
                    InputStream is = am.open("category.json");
                    byte[] cateBytes = StreamTool.readInputStream(is);
                    String cateJsonData = new String(cateBytes, "utf-8");
                    JSONObject job = new JSONObject(cateJsonData);
                    String categories = job.getString("categories");
                    JSONArray jay = new JSONArray(categories);
                    //下面是遍历第一层json
                    for (int i = 0; i < jay.length(); i++) {
                        JSONObject bigJob = (JSONObject) jay.get(i);
                        String secondCategory = bigJob.optString("categories");
                        JSONArray secondJay = new JSONArray(secondCategory);
                        for (int j = 0; j <secondJay.length() ; j++) {
                            JSONObject smallJob = (JSONObject) secondJay.get(j);
                            String local_ptid = smallJob.optString("id");
                            // Example: with ptid "12", an inner entry {"id":"12","name":"X"}
                            // returns "X". With no match, the caller's noteString (empty here)
                            // comes back unchanged.
                            if(local_ptid.equals(ptid)){
                                noteString = smallJob.getString("name");
                                Log.i("BusinessListDetailActivity",noteString);
                                return noteString;
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any read or parse error also falls back to returning the input noteString.
                    e.printStackTrace();
                }
                return  noteString;
            }

            /**
             * 若返回的该类型商家数据为空，则隐藏
             */
            private void setGone() {
                // Hides every row that only the business block can fill.
                saleTime.setVisibility(View.GONE);
                acccash.setVisibility(View.GONE);
                card_line.setVisibility(View.GONE);
                phone.setVisibility(View.GONE);
                acceptCardLayout.setVisibility(View.GONE);
                acceptCashLayout.setVisibility(View.GONE);
                acceptCashYellow.setVisibility(View.GONE);
                acceptCardYellow.setVisibility(View.GONE);
                saleTimeYellow.setVisibility(View.GONE);
            }

            // Unwraps the reply in three steps: the root's "result" string is parsed as JSON, its
            // "rsObject" string is parsed again, and that object carries the POI fields. A missing
            // "result" or "rsObject", or malformed JSON, raises JSONException, and the method then
            // returns null.
            private PoiDetail getPoidetail(String content) {
                PoiDetail pdtaDetail = null;
                Log.i("BusinessListDetailActivity",content);
                try {
                    pdtaDetail = new PoiDetail();
                    //根节点
                    JSONObject jsob = new JSONObject(content);
                    String result = jsob.getString("result");
                    JSONObject jsob2 = new JSONObject(result);
                    String rsObject = jsob2.getString("rsObject");
                    Log.i("BusinessListDetailActivity",rsObject);
                    JSONObject jon = new JSONObject(rsObject);
                    // Each optional key is copied only when present. Absent keys leave the handler
                    // field null, and the setters below pass that null on.
                    if (jon != null && jon.has("id")) {
                        id = jon.getString("id");// POI id
                    }
                    if (jon != null && jon.has("name")) {
                        name = jon.getString("name");// POI 标题
                    }
                    if (jon != null && jon.has("longitude")) {
                        longitude = jon.getString("longitude");// 经度
                    }
                    if (jon != null && jon.has("latitude")) {
                        latitude = jon.getString("latitude");// 纬度
                    }
                    if (jon != null && jon.has("thumb")) {
                        thumb = jon.getString("thumb");// 缩略图
                    }
                    if (jon != null && jon.has("numStar")) {
                        numStar = jon.getString("numStar");// 总评分
                    }
                    if (jon != null && jon.has("numComment")) {
                        numComment = jon.getString("numComment");// 评论数
                    }
                    if (jon != null && jon.has("images")) {
                        // This writes the activity's images field directly, which onSuccess reads
                        // right after this returns.
                        images = jon.getString("images");// 商家图片(多张逗号分隔)
                    }
                    Log.i("BusinessListDetailActivity",String.valueOf(jon.has("note")));
                    if (jon != null && jon.has("note")) {
                        note = jon.getString("note");// 标题文字，如：中餐 、意大利餐、免费WIfi、购物
                    }

                    if (jon != null && jon.has("promotion")) {
                        promotion = jon.getString("promotion");// 优惠编号
                    }

                    // A local ptId hides the activity field, so the activity field is set
                    // explicitly through the outer instance below.
                    String ptId = "";
                    if (jon != null && jon.has("ptId")) {
                        ptId = jon.getString("ptId");// POI Type id
                    }
                    pdtaDetail.setId(id);
                    pdtaDetail.setName(name);
                    pdtaDetail.setLongitude(longitude);
                    pdtaDetail.setLatitude(latitude);
                    pdtaDetail.setThumb(thumb);
                    pdtaDetail.setNumStar(numStar);
                    pdtaDetail.setNumComment(numComment);
                    pdtaDetail.setImages(images);
                    pdtaDetail.setNote(note);
                    pdtaDetail.setPromotion(promotion);
                    BusinessListDetailActivity.this.ptId = ptId;
                    pdtaDetail.setPtId(ptId);
                    // The nested business object is parsed the same way. Its telephones value is
                    // also stamped onto every product parsed afterwards.
                    if (jon != null && jon.has("business")) {
                        String business = jon.getString("business");// 商家详情
                        Business business2 = new Business();
                        JSONObject joJsonObject = new JSONObject(business);
                        if (joJsonObject != null && joJsonObject.has("hours")) {
                            hours = joJsonObject.getString("hours");// 营业时间
                        }
                        if (joJsonObject != null && joJsonObject.has("cashAccepted")) {
                            cashAccepted = joJsonObject.getString("cashAccepted");// 可使用的现金
                        }
                        if (joJsonObject != null
                                && joJsonObject.has("cardAccepted")) {
                            cardAccepted = joJsonObject.getString("cardAccepted");// 可使用的银行卡
                        }
                        if (joJsonObject != null
                                && joJsonObject.has("telephones")) {
                            telephones = joJsonObject.getString("telephones");// 电话
                        }
                        if (joJsonObject != null && joJsonObject.has("address")) {
                            address = joJsonObject.getString("address");// 地址
                        }
                        if (joJsonObject != null && joJsonObject.has("text")) {
                            text = joJsonObject.getString("text");// 商家的详细说明
                        }

                        business2.setHours(hours);
                        business2.setCashAccepted(cashAccepted);
                        business2.setCardAccepted(cardAccepted);
                        business2.setTelephones(telephones);
                        business2.setAddress(address);
                        business2.setText(text);

                        pdtaDetail.setBusiness(business2);
                    }
                    // The "custom" block holds "actionText" and a "list" of groups. Each group has
                    // a "name" and an "items" array of products, and the products are kept per
                    // group in productses as well as flattened into allProducts.
                    if (jon.has("custom")) {
                        custom = jon.getString("custom");// 自定义（酒店客房时使用）
                        Custom cus = new Custom();
                        JSONObject job = new JSONObject(custom);
                        String actionText = job.optString("actionText");
                        cus.setActionText(actionText);

                        List<List<Product>> productses = new ArrayList<List<Product>>();
                        ArrayList<Product> allProducts = new ArrayList<Product>();
                        JSONArray jay = job.optJSONArray("list");
                        int length = jay.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jayobj = (JSONObject) jay.get(i);
                            String proName = jayobj.optString("name");
                            JSONArray jsonArray = jayobj.optJSONArray("items");

                            // The products field is replaced for each group, so it holds only the
                            // current group's items.
                            products = new ArrayList<Product>();
                            int length2 = jsonArray.length();

                            for (int j = 0; j < length2; j++) {
                                JSONObject jobj = (JSONObject) jsonArray.get(j);
                                String pid = jobj.optString("id");
                                String pname = jobj.optString("name");
                                String pthumb = jobj.optString("thumb");
                                String ptext = jobj.optString("text");
                                String originPrice = jobj.optString("oldPrice");
                                String price = jobj.optString("newPrice");
                                String room = jobj.optString("room");
                                String bathRoom = jobj.optString("bathRoom");
                                String ctId = jobj.optString("ctId");
                                String roomType = jobj.optString("roomType");

                                Product product = new Product();
                                // Each product records the name of the group it came from.
                                product.setCategoryName(proName);
                                product.setId(pid);
                                product.setName(pname);
                                product.setThumb(pthumb);
                                product.setText(ptext);
                                product.setOriginPrice(originPrice);
                                product.setPrice(price);
                                product.setRoom(room);
                                product.setBathRoom(bathRoom);
                                product.setCtId(ctId);
                                product.setTels(telephones);
                                product.setRoomType(roomType);

                                // type ends up as the ctId of the last item read. The check below
                                // therefore follows the last item of each group in turn.
                                type = ctId;

                                products.add(product);
                            }
                            productses.add(products);
                            allProducts.addAll(products);
                            for (Product productz : products) {
                                Log.i("info", "产品："+productz.getName());
                            }
                            //在这里判断商家的类型，
                            if ("5".equals(type)) {
                                //如果类型是5，那么这一块不显示，然后显示的listview是酒店的自定义listview
                                longListView.setAdapter(new BusinessDetailHouseItemAdapter(BusinessListDetailActivity.this, allProducts));
                                // Parsing also changes views here, so getPoidetail is not
                                // side-effect free.
                                switchLayout.setVisibility(View.GONE);
                                Utility.setListViewHeightBasedOnChildren(longListView);

                            } else {
                                //否则就只显示这一块
                                switchLayout.setVisibility(View.VISIBLE);
                            }

                        }
                        // The nested lists are stored on the detail even though onSuccess never
                        // reads them; the list above was already filled from allProducts.
                        cus.setProducts(productses);
                        pdtaDetail.setCus(cus);

                    }
                } catch (JSONException e) {
                    // On any JSON error the partly filled detail is discarded, so onSuccess sees
                    // null.
                    e.printStackTrace();
                    pdtaDetail = null;
                }
                return pdtaDetail;
            }

            @Override
            public void onFailure(Throwable error, String content) {

                // Logs the failure body both as HTML text and Base64-decoded, shows a network
                // error notice, then leaves the page through popActivity.
                super.onFailure(error, content);
                Log.i("msg", "拉取内容：" + Html.fromHtml(content));
                Log.i("msg", "拉取内容：" + Encryption.getStringFormBase64(content));
                starttDialog.dismiss();
                ShowInfoUtils.showNoUseInfo(BusinessListDetailActivity.this, "拉取数据失败！请检查网络！");
                popActivity();
            }
        });
    }

    /**
     * 接收前页面传递过来的参数
     */
    private void getIntents() {
        // Keys read: poiId, airport, terminal, floor and name. name is the airport or terminal
        // display name passed on to the promotion page.
        Intent intent = getIntent();

        poiId = intent.getStringExtra("poiId");
        airport = intent.getStringExtra("airport");
        terminal = intent.getStringExtra("terminal");
        floor = intent.getStringExtra("floor");

        airportName = intent.getStringExtra("name");


        Log.i("info", "进入详情页面之后：机场=" + airport + " 航站楼=" + terminal + "  楼层=" + floor + " poiId=" + poiId + " 名字=" + airportName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored. Code 33 is the comment page started from commentBtn.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 33:
                    // The returned count text replaces the shown count whether or not a star score
                    // came back.
                    String commentData = data.getStringExtra("commencount");
                    String commStar = data.getStringExtra("commenStar");
                    if(commStar!=null&&!"".equals(commStar)){
                        double star = Double.parseDouble(commStar);
                        // Adds one rating to the running average: with numInt 4, numStar2 3.5 and
                        // a new star of 5, the result is (4*3.5+5)/5 = 3.8. numInt becomes 5, and
                        // Comstar(3.8) draws three full stars, one half star and one empty star.
                        numStar2 = (float) (numInt*numStar2+star)/(numInt+1);
                        numInt++;
                        Comstar(numStar2);
                    }
                    commView.setText("(" + commentData + ")");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 去各种各样的控件
     */
    private void initViews() {
        // Looks up views by name through ResourceUtil instead of generated ids. A wrong name
        // yields no view, and the listener calls below would then fail.
        switchLayout = findViewById(ResourceUtil.getId(this, "palm360_switch_layout"));

        saleTimeYellow = (TextView) findViewById(ResourceUtil.getId(this, "palm360_saletime_yellow"));
        acceptCashYellow = (TextView) findViewById(ResourceUtil.getId(this, "palm360_acceptcash_yellow"));
        acceptCardYellow = (TextView) findViewById(ResourceUtil.getId(this, "palm360_acceptcard_yellow"));

        saleTimeLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "palm360_salemtime_layout"));
        acceptCashLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "palm360_acceptcash_layout"));
        acceptCardLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "palm360_acceptcard_layout"));

        telButton = (Button) findViewById(ResourceUtil.getId(this, "palm360_tel_button"));
        gpsButton = (Button) findViewById(ResourceUtil.getId(this, "palm360_gps_button"));
        down_arrow = (ImageView)findViewById(ResourceUtil.getId(this,"down_arrow"));
        //导航按钮
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到地图
                naviMapActivityByPOIData();
            }
        });

        /**优惠券*/
        promote_rela = (RelativeLayout) findViewById(ResourceUtil
                .getId(this, "palm360_promote_rela"));
        // Opens the promotion page with the POI id, the loaded title (empty before the reply) and
        // the name from the intent.
        promote_rela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BusinessListDetailActivity.this,
                        ShopPromoteActivity.class);
                intent.putExtra("poiId",poiId);
                intent.putExtra("title", title);
                intent.putExtra("name", airportName);
                startActivity(intent);
            }
        });

        commentBtn = (ImageView) findViewById(ResourceUtil.getId(
                BusinessListDetailActivity.this, "conmment_icon"));
        // Started for result so onActivityResult can update the count and stars after commenting.
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("poiId", poiId);
                intent.putExtra("ptId", ptId);
                Log.i("info", "准备评论："+ptId);
                pushActivityForResult(BusinesCommentListActivity.class,
                        intent, 33);
            }
        });

        busi_pic_im = (ImageView) findViewById(ResourceUtil
                .getId(this, "palm360_busi_pic_im"));
        // Does nothing until the reply has supplied at least one image path.
        busi_pic_im.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (images != null && !"".equals(images)) {
                    Intent intent = new Intent(BusinessListDetailActivity.this,
                            BigImagesActivity.class);
                    intent.putExtra("images", images);
                    startActivity(intent);
                }
            }
        });

        //三个分类标签
        view1 = (TextView) findViewById(ResourceUtil
                .getId(this, "palm360_layout1"));
        view2 = (TextView) findViewById(ResourceUtil
                .getId(this, "palm360_layout2"));
        view3 = (TextView) findViewById(ResourceUtil
                .getId(this, "palm360_layout3"));
        // views backs setViewBg, indexed 0 to 2 in the same order as the tabs.
        views = new TextView[]{view1, view2, view3};

        longListView = (ListView) findViewById(ResourceUtil.getId(this, "palm360_lv"));

        scrollView = (ScrollView) findViewById(ResourceUtil
                .getId(this, "palm360_scrollView"));
        Button back_button = (Button) findViewById(ResourceUtil
                .getId(this, "palm360_btn_back"));
        back_button
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });


        introduce_tx = (TextView) findViewById(ResourceUtil
                .getId(this, "palm360_introduce_tx"));
        // Lets the description scroll inside its own text view.
        introduce_tx.setMovementMethod(ScrollingMovementMethod
                .getInstance());

        RelativeLayout introduce_lay = (RelativeLayout) findViewById(ResourceUtil
                .getId(this, "palm360_big_rela"));
        // Tapping the description header toggles the description's visibility. The arrow changes
        // between the up and down images to match.
        introduce_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isShown is false if any ancestor is hidden too, in which case a tap makes the
                // description visible again.
                if (introduce_tx.isShown()) {
                    introduce_tx.setVisibility(View.GONE);
                    down_arrow.setImageResource(ResourceUtil.getDrawableId(BusinessListDetailActivity.this,"palm360_btn_up"));
                } else {
                    introduce_tx.setVisibility(View.VISIBLE);
                    down_arrow.setImageResource(ResourceUtil.getDrawableId(BusinessListDetailActivity.this, "palm360_btn_down"));
                }
            }
        });

        card_line = (LinearLayout) findViewById(ResourceUtil.getId(this, "palm360_card_line"));
        noteTx = (TextView) findViewById(ResourceUtil.getId(this, "palm360_note"));
        saleTime = (TextView) findViewById(ResourceUtil.getId(this, "palm360_saletime_tx"));
        acccash = (TextView) findViewById(ResourceUtil.getId(this, "palm360_accept_cash"));
        acceptCard1 = (ImageView) findViewById(ResourceUtil.getId(this, "palm360_acceptcard1"));
        acceptCard2 = (ImageView) findViewById(ResourceUtil.getId(this, "palm360_acceptcard2"));
        acceptCard3 = (ImageView) findViewById(ResourceUtil.getId(this, "palm360_acceptcard3"));
        acceptCard4 = (ImageView) findViewById(ResourceUtil.getId(this, "palm360_acceptcard4"));
        acceptCard5 = (ImageView) findViewById(ResourceUtil.getId(this, "palm360_acceptcard5"));
        acceptCard6 = (ImageView) findViewById(ResourceUtil.getId(this, "palm360_acceptcard6"));


        phone = (TextView) findViewById(ResourceUtil
                .getId(this, "palm360_tel_tx"));
        // Same id as telButton. Hiding either field in onSuccess hides this button.
        phoneButton = (Button) findViewById(ResourceUtil.getId(this, "palm360_tel_button"));
        address_tx = (TextView) findViewById(ResourceUtil.getId(this, "palm360_gps_tx"));

        // introdude and introduce_tx use the same id, so the description text and the toggled view
        // are one view.
        introdude = (TextView) findViewById(ResourceUtil.getId(this, "palm360_introduce_tx"));
        title_tx = (TextView) findViewById(ResourceUtil.getId(this, "palm360_title"));
        commView = (TextView) findViewById(ResourceUtil
                .getId(this, "palm360_comment"));
        img0 = (ImageView) findViewById(ResourceUtil
                .getId(this, "palm360_image0"));
        img1 = (ImageView) findViewById(ResourceUtil
                .getId(this, "palm360_image1"));
        img2 = (ImageView) findViewById(ResourceUtil
                .getId(this, "palm360_image2"));
        img3 = (ImageView) findViewById(ResourceUtil
                .getId(this, "palm360_image3"));
        img4 = (ImageView) findViewById(ResourceUtil
                .getId(this, "palm360_image4"));

        quan = (ImageView) findViewById(ResourceUtil.getId(this, "palm360_quan"));
        tuan = (ImageView) findViewById(ResourceUtil.getId(this, "palm360_tuan"));
        ka = (ImageView) findViewById(ResourceUtil.getId(this, "palm360_ka"));

        // The button only opens the popup, and showDownDialog returns silently when there are no
        // numbers.
        phoneButton.setOnClickListener(new View.OnClickListener() {
            private PopupWindow pw;

            @Override
            public void onClick(View arg0) {
                showDownDialog();
            }
        });
    }

    /**
     * Lists the split phone numbers in a popup anchored to the main layout. Choosing one opens the
     * dialer with that number; the system dialer is shown and no call is placed directly.
     */
    private void showDownDialog() {
        if (items != null && items.length > 0) {
            pw = PopupWindowsUtils.showListAlert(
                    BusinessListDetailActivity.this,
                    findViewById(ResourceUtil.getId(BusinessListDetailActivity.this, "palm360_bussiness_main")),
                    "拨打电话？", items, null,
                    new PopupWindowsUtils.OnAlertSelectId() {

                        @Override
                        public void onClick(int whichButton) {
                            // The index one past the last number dismisses the popup. A blank
                            // entry, such as the empty piece of "123,,456", does nothing and
                            // leaves the popup open.
                            if (whichButton == items.length) {
                                pw.dismiss();
                            } else if (items[whichButton].trim().length() != 0) {
                                Intent phoneIntent = new Intent(
                                        "android.intent.action.DIAL", Uri.parse("tel:"
                                        + items[whichButton].trim()));
                                startActivity(phoneIntent);
                                pw.dismiss();
                            }
                        }
                    }, null);
        }
    }

    /**
     * Looks the POI up in the local map database by poiId. If it is found, its terminal replaces
     * the intent's terminal, while airport and floor still come from the intent. Both the POI
     * (possibly null) and the location go to MapActivity.
     */
    private void naviMapActivityByPOIData() {
        Intent intent = new Intent(this, MapActivity.class);
        MapVersionDao mDao = new MapVersionDao(this);
        //根据poiId去查询数据库找到POI
        POI poi = mDao.getPoiByPoiId(poiId);
        if (poi != null) {
            terminal = poi.getTerminal();
        }
        MapLocation mlLocation = new MapLocation(this, airport, terminal, floor);
        Log.i("info", "将要传递的POI=" + poi);
        intent.putExtra("poi", poi);
        intent.putExtra("mapLocation", mlLocation);
        startActivity(intent);
    }

    /**
     * adapterHandler is static, so other classes can post any message to it to open the phone
     * popup of the most recently created detail page while that page exists.
     */
    private void initData() {
        list1 = new ArrayList<POI>();
        list2 = new ArrayList<Object>();
        list3 = new ArrayList<Object>();
        // Any message opens the phone popup, whatever its contents. That only happens once the
        // reply has filled items.
        adapterHandler = detailHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {


                super.handleMessage(msg);
                showDownDialog();
            }

        };

    }


    /**
     * 设置三个分类标签的点击监听
     */
    private void setListeners() {
        // Each tab passes its own index, 0 to 2, to switchGroup.
        view1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchGroup(0);
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchGroup(1);
            }
        });
        view3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchGroup(2);
            }
        });
    }

    /**
     * 动态设置当前item为被点击样式
     */
    private void switchGroup(int i) {
        setViewBg(i);

        switch (i) {
            case 0:
                break;
            case 1:
                break;

            case 2:
                break;
            default:
                break;
        }
    }

    /**
     * 根据被点击的id，设置对应的样式
     */
    private void setViewBg(int i) {
        // Resets all three tabs to their normal background and colour first, then marks only index
        // i as selected. An index outside 0 to 2 leaves none of them selected.
        views[0].setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_tab_lc_bg"));
        views[1].setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_tab_ms_bg"));
        views[2].setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_tab_px_bg"));
        views[0].setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "palm360_textColor_a1")));
        views[1].setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "palm360_textColor_a1")));
        views[2].setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "palm360_textColor_a1")));
        switch (i) {
            case 0:
                views[0].setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_tab_lc_select_bg"));
                views[0].setTextColor(Color.WHITE);
                break;
            case 1:
                views[1].setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_tab_ms_select_bg"));
                views[1].setTextColor(Color.WHITE);
                break;
            case 2:
                views[2].setBackgroundResource(ResourceUtil.getDrawableId(this, "palm360_tab_px_select_bg"));
                views[2].setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    // 根据评分显示星级（整星、半星、空星）
    public void Comstar(float score) {
        // Example: a score of 3.8 gives fullStar 3 and hasHarf true, so stars 0 to 2 are full,
        // star 3 is half and star 4 is empty. A score of 4.0 gives four full stars and one empty
        // one, since any fraction counts as a half star. Scores of 5 or more fill all five.
        int fullStar = (int) score;
        boolean hasHarf = false;
        if (score % 1 != 0) {
            hasHarf = true;
        }

        // Uses the same five ids as img0 to img4 and finds each view again on every call.
        int imageIndex[] = {
                ResourceUtil.getId(this, "palm360_image0"),
                ResourceUtil.getId(this, "palm360_image1"),
                ResourceUtil.getId(this, "palm360_image2"),
                ResourceUtil.getId(this, "palm360_image3"),
                ResourceUtil.getId(this, "palm360_image4")};
        ImageView[] imageViews = new ImageView[imageIndex.length];
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = (ImageView) findViewById(imageIndex[i]);
            if (i <= fullStar - 1) {
                imageViews[i].setBackgroundResource(ResourceUtil
                        .getDrawableId(this, "palm360_1_star"));
            } else if (hasHarf && i == fullStar) {
                imageViews[i].setBackgroundResource(ResourceUtil
                        .getDrawableId(this, "palm360_1_star_half"));
            } else {
                imageViews[i].setBackgroundResource(ResourceUtil
                        .getDrawableId(this, "palm360_1_star_empty"));
            }
        }
    }
}
