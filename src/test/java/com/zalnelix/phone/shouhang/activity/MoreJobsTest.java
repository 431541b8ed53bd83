/*
 * Runs the airline app's tabbed main screen, its More and About pages, the feedback form, the
 * hotline screen and the WeChat callbacks under Robolectric. Each screen is reached by clicking
 * through from Home, or is launched with the extras its caller would pass. Static state on
 * MainTabActivity is reset before every test so each run starts as a fresh process would. Pages
 * shown in a WebView are checked by reading the URL the view loaded and fetching that page over
 * HTTP, then driving the view's client by hand. A last test calls the advert, rule and feedback
 * endpoints directly through the app's URL constants, parsing the replies as JSON.
 */
package com.zalnelix.phone.shouhang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Http.fetch;
import static testing.Http.send;
import static testing.Screens.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.bean.LoadImgBean;
import com.zalnelix.phone.shouhang.order.activity.OrderPayResult;
import com.zalnelix.phone.shouhang.user.activity.UserLogin;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.wxapi.WXEntryActivity;
import com.zalnelix.phone.shouhang.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Screens;

/**
 * The airline app's main tabs, More and About pages and the WeChat callbacks, each run
 * from Home (or, for a screen nothing starts, from the host's intent) against the replacement
 * airline server; plus the content and feedback endpoints through the app's own URLs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1280dp")
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for the portal's https pages
public class MoreJobsTest {

    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    @Before
    public void freshProcess() throws Exception {
        // adImage and adShown are static, so they outlive each test's activities within one JVM;
        // clearing both makes every tab screen fetch and show its advert again, as it would in a
        // fresh process.
        Field ad = MainTabActivity.class.getDeclaredField("adImage");
        ad.setAccessible(true);
        ad.set(null, null);
        MainTabActivity.adShown = false;
    }

    // ---- 4. the main tabs

    @Test
    public void mainTabsSwitchScreensAndAskForALoginBeforeOrdersAndMember() throws Exception {
        MainTabActivity tabs = tabs(R.id.flightRl);
        // The selected tab's button gets the tab_bg drawable and the others get no; background
        // reports which resource each drawable was created from.
        assertEquals("tab_first", tabs.getTabHost().getCurrentTabTag());
        assertEquals(R.drawable.tab_bg, background(tabs, R.id.rlTab1));
        tabs.findViewById(R.id.rlTab4).performClick();
        assertEquals("tab_fourth", tabs.getTabHost().getCurrentTabTag());
        assertEquals(R.drawable.tab_bg, background(tabs, R.id.rlTab4));
        assertEquals(R.drawable.no, background(tabs, R.id.rlTab1));
        tabs.findViewById(R.id.rlTab5).performClick();
        assertEquals("tab_fifth", tabs.getTabHost().getCurrentTabTag());

        // The orders tab needs a login: the click starts UserLogin and the current tab stays
        // selected until the login answers.
        tabs.findViewById(R.id.rlTab2).performClick();
        Intent login = shadowOf(tabs).getNextStartedActivity();
        assertEquals(UserLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("tab_fifth", tabs.getTabHost().getCurrentTabTag());
        // A RESULT_OK from the login is what switches to the second tab.
        shadowOf(tabs).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("tab_second", tabs.getTabHost().getCurrentTabTag());

        tabs.findViewById(R.id.rlTab3).performClick();
        login = shadowOf(tabs).getNextStartedActivity();
        assertEquals(UserLogin.class.getName(), login.getComponent().getClassName());
        // A cancelled login leaves the selection where it was.
        shadowOf(tabs).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("tab_second", tabs.getTabHost().getCurrentTabTag());

        // A stored login_userid is what counts as logged in, so the member tab then opens without
        // starting any login screen.
        PreferenceUtil.updateSetting(tabs, "login_userid", "100001");
        tabs.findViewById(R.id.rlTab3).performClick();
        assertNull(shadowOf(tabs).getNextStartedActivity());
        assertEquals("tab_third", tabs.getTabHost().getCurrentTabTag());
        assertEquals(R.drawable.icon_member_center, background(tabs, R.id.icon3_img));
        // its advert's reply lands here, not after the next test has reset the shown advert
        until("the advert", () -> tabs.findViewById(R.id.boomimg).isShown(), 10000);
    }

    @Test
    public void tabAdvertShowsTheServersPictureUntilTapped() throws Exception {
        // The advert shows whichever Home button opened the tabs; here it is the check-in one.
        MainTabActivity tabs = tabs(R.id.checkinRl);
        ImageView ad = (ImageView) tabs.findViewById(R.id.boomimg);
        // The picture comes from the server, so the test waits up to 10 s for both the view and
        // its drawable.
        until("the advert", () -> ad.isShown() && ad.getDrawable() != null, 10000);
        ad.performClick();
        assertFalse(ad.isShown());
        // The dismissal is recorded statically in adShown, which is why freshProcess clears it
        // before the next test.
        assertTrue(MainTabActivity.adShown);
    }

    // ---- 5. More and About

    @Test
    public void moreOpensTheNewsWithItsArticlesAndTheContactPages() throws Exception {
        Home home = Screens.launch(Home.class);
        home.findViewById(R.id.moreRl).performClick();
        MoreActivity more = (MoreActivity) Screens.follow(home);
        System.out.println("== more\n" + Screens.text(more));

        more.findViewById(R.id.rl_news).performClick();
        NewsActivity news = (NewsActivity) Screens.follow(more);
        WebView page = (WebView) news.findViewById(R.id.wvNews);
        // Robolectric's WebView does not render pages, so the test reads the URL it loaded and
        // fetches that same page itself.
        String list = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://portal.carrier-app.example/jdactivity/ad/adList", list);
        String html = fetch(list);
        System.out.println("== news list\n" + html);
        // Captures each anchor's href and text; the first match is the article to open, and the
        // second find proves the list holds more than one entry.
        Matcher links = Pattern.compile("href=\"([^\"]+)\">([^<]+)</a>").matcher(html);
        assertTrue(links.find());
        String article = links.group(1), title = links.group(2);
        assertTrue(links.find());
        // Calls the client's shouldOverrideUrlLoading as a link tap would; true means the screen
        // loads the URL itself, and the next assertion checks that it did.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, article));
        assertEquals(article, shadowOf(page).getLastLoadedUrl());
        // The article page repeats its list title as an h2 heading, which ties the list entry to
        // the page it opens.
        assertTrue(fetch(article).contains("<h2>" + title + "</h2>"));

        more.findViewById(R.id.rl_contact_us).performClick();
        ContactUsActivity contact = (ContactUsActivity) Screens.follow(more);
        contact.findViewById(R.id.rl_wei_bo).performClick();
        CommonWebActivity weibo = (CommonWebActivity) Screens.follow(contact);
        assertEquals("http://weibo.com/sampleaccount",
                shadowOf((WebView) weibo.findViewById(R.id.web_view)).getLastLoadedUrl());
        // A plain link page opened from Contact us hides the share button that the special-fare
        // page shows.
        assertFalse(weibo.findViewById(R.id.right_btn).isShown());
    }

    @Test
    public void specialFarePageOffersItsShareOnlyToAMember() throws Exception {
        // A special-fare page on the local server; its share button appears only once the page's
        // share content has arrived, hence the wait of up to 10 s.
        String url = "http://localhost:8080/jdactivity/pages/tejia/tejia_nei?activityId=1";
        CommonWebActivity web = Screens.launch(CommonWebActivity.class, new Intent().putExtra("url", url));
        View share = web.findViewById(R.id.right_btn);
        until("the share content", share::isShown, 10000);
        share.performClick();
        // Without a login_userid the share starts the login screen; once one is stored, the same
        // click starts no screen.
        assertEquals(UserLogin.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        PreferenceUtil.updateSetting(web, "login_userid", "100001");
        share.performClick();
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesIntroducesAndDialsTheHotline() throws Exception {
        AboutActivity about = Screens.launch(AboutActivity.class);
        System.out.println("== about\n" + Screens.text(about));
        assertEquals("当前版本1.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        about.findViewById(R.id.rl_update).performClick();
        // The update check shows a progress dialog, which has closed after 100 ms of simulated
        // time and is followed by the up-to-date toast.
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        Screens.await(100);
        assertFalse(checking.isShowing());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.rl_customer_service).performClick();
        // callPopupWindow is read straight from the activity; its call row starts a DIAL intent,
        // whereas the hotline screen further down uses CALL.
        about.callPopupWindow.getContentView().findViewById(R.id.rl_call).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals("android.intent.action.DIAL " + "tel:5550100", dial.getAction() + " " + dial.getData());

        about.findViewById(R.id.rl_introduction).performClick();
        IntroductionActivity intro = (IntroductionActivity) Screens.follow(about);
        WebView page = (WebView) intro.findViewById(R.id.wvNews);
        String html = fetch(shadowOf(page).getLastLoadedUrl());
        System.out.println("== introduction\n" + html);
        // Finds the first tel: link in the introduction page; the html message makes a failed
        // assertion print the whole page.
        Matcher tel = Pattern.compile("href=\"(tel:[0-9]+)\"").matcher(html);
        assertTrue(html, tel.find());
        // Passing the tel: link to the page's client makes the introduction screen start a DIAL
        // intent for that number.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tel.group(1));
        dial = shadowOf(intro).getNextStartedActivity();
        assertEquals("android.intent.action.DIAL " + tel.group(1), dial.getAction() + " " + dial.getData());

        about.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedbackActivity.class, Screens.follow(about).getClass());
    }

    @Test
    public void feedbackChecksItsFieldsThenSendsTheAdvice() throws Exception {
        FeedbackActivity feedback = Screens.launch(FeedbackActivity.class);
        // Each row holds the email, the name, the feedback text and the toast expected. The rows
        // fail the email check, then the name check, then the minimum length, so each row gets one
        // check further than the row before.
        String[][] steps = { { "zhangwei", "", "", "邮箱格式有误，请重新输入！" },
                { "zhangwei@example.com", "", "", "用户名不能为空！" },
                { "zhangwei@example.com", "张伟", "太慢了", "反馈内容不能少于12个字符！" } };
        for (String[] step : steps) {
            fill(feedback, step[0], step[1], step[2]);
            feedback.findViewById(R.id.button_submit).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        fill(feedback, "zhangwei@example.com", "张伟", "值机页面希望能直接选择靠窗的座位，谢谢。");
        feedback.findViewById(R.id.button_submit).performClick();
        // A valid submit posts to the server, and its reply arrives as a showing dialog, waited
        // for up to 10 s.
        until("the reply", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("意见反馈成功", ((TextView) done.findViewById(R.id.dialog_title_txt)).getText().toString());
        done.findViewById(R.id.btn_ok).performClick();
        // Confirming the success dialog empties the feedback field.
        assertEquals("", ((EditText) feedback.findViewById(R.id.etFeedback)).getText().toString());
    }

    @Test
    public void hotlineScreenCallsTheServiceOrCloses() throws Exception {
        Home home = Screens.launch(Home.class);
        home.findViewById(R.id.phoneRl).performClick();
        CallPhone call = (CallPhone) Screens.follow(home);
        call.findViewById(R.id.btnPhone).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        // The hotline screen places the call directly with CALL, unlike the DIAL used on the About
        // page.
        assertEquals("android.intent.action.CALL tel:5550199", dial.getAction() + " " + dial.getData());
        call.findViewById(R.id.btnCancel).performClick();
        assertTrue(call.isFinishing());
    }

    // ---- 6. WeChat callbacks

    @Test
    public void wechatAnswersReachThePayResult() throws Exception {
        // A bare host activity sends a PayReq through the WeChat API created for it, and follow
        // returns the WXPayEntryActivity that this starts.
        Activity payer = Robolectric.buildActivity(Activity.class).setup().get();
        PayReq req = new PayReq();
        // extData holds the order number and the payer's phone, joined by a comma; the result
        // screen shows the part before the comma as the order number.
        req.extData = "2024010100001,13800000001";
        WXAPIFactory.createWXAPI(payer, "YOUR_WX_APP_ID").sendReq(req);
        WXPayEntryActivity entry = (WXPayEntryActivity) Screens.follow(payer);
        assertTrue(entry.isFinishing());
        // This answer fails the signature check: the entry screen shows a toast and finishes at
        // once, and still opens the order result showing the booking as failed.
        assertEquals("验证签名失败", ShadowToast.getTextOfLatestToast());
        OrderPayResult unpaid = (OrderPayResult) Screens.follow(entry);
        System.out.println("== WeChat unpaid\n" + Screens.text(unpaid));
        assertTrue(((TextView) unpaid.findViewById(R.id.result_textView)).getText().toString().endsWith("机票预定失败"));
        assertEquals("订单编号：2024010100001", ((TextView) unpaid.findViewById(R.id.num_textView)).getText().toString());

        // paid (only a test answers so), for a non-member's order whose extData has no phone
        WXPayEntryActivity paidEntry = Screens.launch(WXPayEntryActivity.class, answer(0, "2024010100002,"));
        OrderPayResult paid = (OrderPayResult) Screens.follow(paidEntry);
        assertTrue(((TextView) paid.findViewById(R.id.result_textView)).getText().toString().contains("机票预定成功"));

        // errCode -2 is a cancelled payment: a toast and no result screen.
        WXPayEntryActivity cancelled = Screens.launch(WXPayEntryActivity.class, answer(-2, "2024010100003,13800000001"));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // Started with no WeChat data, WXEntryActivity finishes straight away.
        assertTrue(Screens.launch(WXEntryActivity.class).isFinishing());
    }

    // ---- the content and feedback endpoints through the app's own URLs

    @Test
    public void contentEndpointsServeTheAdvertAndRulesAndRefuseBadFeedback() throws Exception {
        // The tab advert endpoint answers with code 1000 and a loadImg object that Gson maps onto
        // LoadImgBean, giving the size and URL checked below.
        JSONObject adv = new JSONObject(fetch(UrlString.TAB_ADV_URL));
        assertEquals(1000, adv.getInt("code"));
        LoadImgBean img = new Gson().fromJson(adv.getJSONObject("loadImg").toString(), LoadImgBean.class);
        assertEquals("640x120 http://localhost:8080/cai/images/adv_tab.png",
                img.imageWidth + "x" + img.imageHeight + " " + img.imageUrl);

        // RULE_VIEW_URL is a MessageFormat pattern filled with a rule code and "CN"; an unknown
        // rule code still yields JSON, with a not-found message.
        JSONObject rule = new JSONObject(fetch(MessageFormat.format(UrlString.RULE_VIEW_URL, "CHECKIN_CONDITION", "CN")));
        assertFalse(rule.getString("conditionContent").isEmpty());
        JSONObject none = new JSONObject(fetch(MessageFormat.format(UrlString.RULE_VIEW_URL, "NO_SUCH_RULE", "CN")));
        assertEquals("没有找到相关条款", none.getString("message"));

        // Posts too short a text straight to the feedback endpoint, showing that the server
        // refuses it on its own, apart from the form's checks.
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("feedBack.email", "zhangwei@example.com");
        params.addBodyParameter("feedBack.feedBack", "太短");
        params.addBodyParameter("feedBack.name", "张伟");
        JSONObject refused = new JSONObject(send(HttpRequest.HttpMethod.POST, UrlString.ADVICE_FEEDBACK, params));
        assertEquals("请填写用户名和不少于12个字的意见", refused.getString("message"));
    }

    // ---- helpers

    /** Home -> one of its function buttons -> MainTabActivity. */
    private static MainTabActivity tabs(int homeButton) throws Exception {
        Home home = Screens.launch(Home.class);
        home.findViewById(homeButton).performClick();
        return (MainTabActivity) Screens.follow(home);
    }

    /**
     * getCreatedFromResId names the drawable resource the view's background was created from, so
     * tab highlights compare as resource ids.
     */
    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The intent WeChat starts the pay callback with (as the WeChat stand-in writes it). */
    private static Intent answer(int errCode, String extData) {
        // The extras the pay callback reads: command type 5, which it handles as a pay answer, the
        // error code (0 paid, -2 cancelled in the tests above) and the order's extData.
        return new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errCode)
                .putExtra("_wxapi_payresp_extdata", extData);
    }

    /**
     * Sets the feedback form's email, name and text fields at once, so each validation step starts
     * from a known state.
     */
    private static void fill(Activity a, String email, String name, String text) {
        ((EditText) a.findViewById(R.id.etEmail)).setText(email);
        ((EditText) a.findViewById(R.id.etUserNo)).setText(name);
        ((EditText) a.findViewById(R.id.etFeedback)).setText(text);
    }
}
