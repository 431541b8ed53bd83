/*
 * Runs the flight status, check-in and airport map screens under Robolectric, each reached from
 * Home through its tab or launched with the extras its caller passes. Pickers a screen starts for
 * a result are answered by hand through pick, and spinners are moved through choose. Static state
 * in GlobalContext and AirportView is cleared before every test. Replies that arrive later are
 * waited for with until, and rows are compared as whitespace-collapsed text. Expected dates come
 * from TOMORROW. A final pair of tests calls the status and check-in endpoints directly through
 * UrlString patterns and the app's parsers, and checks the server's own rules: the check-in
 * window, taken seats and unknown records.
 */
package com.zalnelix.phone.shouhang.flightDynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Http.fetch;
import static testing.Screens.tabContent;
import static testing.Screens.text;
import static testing.Screens.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.Home;
import com.zalnelix.phone.shouhang.activity.MainTabActivity;
import com.zalnelix.phone.shouhang.airport.AirportPage;
import com.zalnelix.phone.shouhang.airport.AirportSelectorPage;
import com.zalnelix.phone.shouhang.flightDynamic.activity.FlightDynamicDetail;
import com.zalnelix.phone.shouhang.flightDynamic.activity.FlightDynamicDetailSee;
import com.zalnelix.phone.shouhang.flightDynamic.activity.FlightDynamicIndex;
import com.zalnelix.phone.shouhang.flightDynamic.bean.FlightDynamicBean;
import com.zalnelix.phone.shouhang.flightDynamic.util.FlightDynamicRequest;
import com.zalnelix.phone.shouhang.schedule.activity.CitySelectorPage;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.user.activity.CountryActivity;
import com.zalnelix.phone.shouhang.user.activity.UserLogin;
import com.zalnelix.phone.shouhang.user.bean.CountryBean;
import com.zalnelix.phone.shouhang.util.GlobalContext;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.zhiPlane.activity.CheckinWeb;
import com.zalnelix.phone.shouhang.zhiPlane.activity.InputPhone;
import com.zalnelix.phone.shouhang.zhiPlane.activity.ZhiPlaneAirPort;
import com.zalnelix.phone.shouhang.zhiPlane.activity.ZhiPlaneEdit;
import com.zalnelix.phone.shouhang.zhiPlane.activity.ZhiPlaneGetStroke;
import com.zalnelix.phone.shouhang.zhiPlane.activity.ZhiPlaneHistory;
import com.zalnelix.phone.shouhang.zhiPlane.activity.ZhiPlaneOtherInfo;
import com.zalnelix.phone.shouhang.zhiPlane.activity.ZhiPlaneSeat;
import com.zalnelix.phone.shouhang.zhiPlane.bean.SeatBig;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiAirPort;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiStroke;
import com.zalnelix.phone.shouhang.zhiPlane.util.ZhiPlaneParse;
import com.valdato.android.mapsdk.map.view.AirportView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.airline.Outbox;
import testing.Screens;

/**
 * The airline app's flight status, check-in and airport map jobs, each run from Home
 * (or, for a screen nothing starts, from the host's intent) against the replacement airline
 * server; plus one test per area of its endpoints through the app's own URLs and parsers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1280dp")
public class StatusCheckinJobsTest {

    /**
     * An ID number the check-in form accepts; the number ending in 4 instead of 5 in the form test
     * fails its format check.
     */
    private static final String ZHANG_WEI_ID = "110105198503061235";
    /**
     * The server's flights are dated relative to today, so expected headings and segments are
     * built from tomorrow's ISO date.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    @Before
    public void freshProcess() throws Exception {
        // GlobalContext keeps a static singleton, which holds locationCity, and AirportView a
        // static current airport; clearing both keeps one test's located city or map from leaking
        // into the next.
        Field instance = GlobalContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AirportView.currentAirport = null;
    }

    // ---- 1. flight status

    @Test
    public void statusByFlightNumberListsTheFlightAndItsDetailShowsTheWeather() throws Exception {
        FlightDynamicIndex index = (FlightDynamicIndex) tab(R.id.flightStatusRl);
        // Switches the search to flight number; submitting with the number empty stops at a toast
        // and starts nothing.
        index.findViewById(R.id.flightno_button).performClick();
        index.findViewById(R.id.submit_button).performClick();
        assertEquals("请填写航班号", ShadowToast.getTextOfLatestToast());

        ((EditText) index.findViewById(R.id.flight_no_edit)).setText("JD5196");
        // Position 1 of spinner2 is tomorrow, as the list heading checked below shows.
        choose(index, R.id.spinner2, 1);
        index.findViewById(R.id.submit_button).performClick();
        FlightDynamicDetail list = (FlightDynamicDetail) Screens.follow(index);
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.detail_layout);
        // The rows are built only once the server replies, so the test waits up to 10 s for the
        // first child.
        until("the status", () -> rows.getChildCount() > 0, 10000);
        System.out.println("== flight status JD5196\n" + Screens.text(list));
        assertEquals("海口 - 北京    " + TOMORROW, text(list, R.id.detail_textView));
        // The row holds the flight number, the scheduled departure and arrival, then the two
        // actual times, still -:- because the flight has not flown.
        assertEquals("JD5196 15:00 18:25 -:- -:-", line(rows.getChildAt(0)));

        rows.getChildAt(0).performClick();
        FlightDynamicDetailSee see = (FlightDynamicDetailSee) Screens.follow(list);
        System.out.println("== status detail\n" + Screens.text(see));
        assertEquals("美兰机场 - 首都机场", text(see, R.id.detail_textView));
        // The server reports this flight as delayed, and the detail shows each end's temperature
        // and the expected departure.
        assertEquals("延误", text(see, R.id.state_button));
        assertEquals("30℃", text(see, R.id.from_tem_textView));
        assertEquals("18℃", text(see, R.id.to_tem_textView));
        assertEquals("预计起飞：15:00", text(see, R.id.from_yu_textView));
        ImageView weather = (ImageView) see.findViewById(R.id.from_tem_imageView);
        // The weather icon loads after the text, so it gets its own wait.
        until("the weather picture", () -> weather.getDrawable() != null, 10000);
    }

    @Test
    public void statusByRouteListsEveryFlightOfTheDayBothWays() throws Exception {
        FlightDynamicIndex index = (FlightDynamicIndex) tab(R.id.flightStatusRl);
        // The route form is checked in order: departure first, then arrival, then the two being
        // the same city; each pick answers the CitySelectorPage that the layout click started.
        index.findViewById(R.id.submit_button).performClick();
        assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());
        index.findViewById(R.id.from_layout).performClick();
        pick(index, CitySelectorPage.class, new Intent().putExtra("AirportBean", airport("PEK", "北京")));
        index.findViewById(R.id.submit_button).performClick();
        assertEquals("请选择到达城市", ShadowToast.getTextOfLatestToast());
        index.findViewById(R.id.to_layout).performClick();
        pick(index, CitySelectorPage.class, new Intent().putExtra("AirportBean", airport("PEK", "北京")));
        index.findViewById(R.id.submit_button).performClick();
        assertEquals("出发城市和到达城市不能一致", ShadowToast.getTextOfLatestToast());
        index.findViewById(R.id.to_layout).performClick();
        pick(index, CitySelectorPage.class, new Intent().putExtra("AirportBean", airport("HAK", "海口")));

        // The swap button exchanges the two cities, so HAK becomes the departure.
        index.findViewById(R.id.swap_button).performClick();
        assertEquals("海口", text(index, R.id.from_textView));
        choose(index, R.id.spinner1, 1);
        index.findViewById(R.id.submit_button).performClick();
        FlightDynamicDetail list = (FlightDynamicDetail) Screens.follow(index);
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.detail_layout);
        until("the status", () -> rows.getChildCount() > 0, 10000);
        System.out.println("== flight status HAK-PEK\n" + Screens.text(list));
        assertEquals("海口 - 北京    " + TOMORROW, text(list, R.id.detail_textView));
        // a row, a divider, a row, a divider, the closing block
        assertEquals(5, rows.getChildCount());
        assertEquals("JD5196 15:00 18:25 -:- -:-", line(rows.getChildAt(0)));
        assertEquals("HU7182 19:00 22:40 -:- -:-", line(rows.getChildAt(2)));
        TextView late = (TextView) rows.getChildAt(0).findViewById(R.id.yufei_textView);
        TextView onTime = (TextView) rows.getChildAt(2).findViewById(R.id.yufei_textView);
        // A late flight's expected time is drawn in opaque red and an on-time one in opaque green
        // (ARGB values).
        assertEquals(0xFFFF0000, late.getCurrentTextColor());
        assertEquals(0xFF00FF00, onTime.getCurrentTextColor());
    }

    @Test
    public void statusOfAnUnknownFlightOrAnUnplacedCitySaysSo() throws Exception {
        // Launched directly with the extras the index would pass: the flight number as fno and the
        // date as sDate.
        FlightDynamicDetail list = Screens.launch(FlightDynamicDetail.class,
                new Intent().putExtra("fno", "JD9999").putExtra("sDate", TOMORROW));
        // An unknown flight shows the error layout, carrying the no-data string, together with a
        // toast.
        until("the reply", () -> list.findViewById(R.id.net_error_layout).isShown(), 10000);
        assertEquals("没有查询到航班动态", ShadowToast.getTextOfLatestToast());
        assertEquals(list.getString(R.string.no_data_text), text(list, R.id.net_error_text));

        // a located city the airport list did not place has no airport code yet
        GlobalContext.getInstance().locationCity = "北京";
        // The index fills in the located city as the departure, but with no airport code the
        // submit still asks for a departure city and starts nothing.
        FlightDynamicIndex index = Screens.launch(FlightDynamicIndex.class);
        assertEquals("北京", text(index, R.id.from_textView));
        index.findViewById(R.id.to_layout).performClick();
        pick(index, CitySelectorPage.class, new Intent().putExtra("AirportBean", airport("HAK", "海口")));
        index.findViewById(R.id.submit_button).performClick();
        assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    // ---- 2. check-in

    @Test
    public void checkinFormChecksItsFieldsAndOpensTheWebCheckinFilledIn() throws Exception {
        ZhiPlaneEdit form = (ZhiPlaneEdit) tab(R.id.checkinRl);
        form.findViewById(R.id.airport_layout).performClick();
        pick(form, CitySelectorPage.class, new Intent().putExtra("AirportBean", airport("PEK", "北京")));
        assertEquals("北京", text(form, R.id.air_plane_txt));

        // Each row holds the name, the document number and the toast expected; the third number
        // differs from ZHANG_WEI_ID only in its last digit and is refused by the format check.
        String[][] steps = { { "", "", "姓名不能为空" }, { "张伟", "", "身份证不能为空" },
                { "张伟", "110105198503061234", "身份证格式错误" } };
        for (String[] step : steps) {
            ((EditText) form.findViewById(R.id.name_edit)).setText(step[0]);
            ((EditText) form.findViewById(R.id.card_num_edit)).setText(step[1]);
            form.findViewById(R.id.button_submit).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // Spinner position 2 selects the passport, whose length check refuses the two-character
        // number.
        choose(form, R.id.spinner, 2);
        ((EditText) form.findViewById(R.id.card_num_edit)).setText("E1");
        form.findViewById(R.id.button_submit).performClick();
        assertEquals("护照号不得小于3位", ShadowToast.getTextOfLatestToast());

        // Position 0 is the ID card, which the check-in screen receives as idType NI.
        choose(form, R.id.spinner, 0);
        ((EditText) form.findViewById(R.id.card_num_edit)).setText(ZHANG_WEI_ID);
        form.findViewById(R.id.button_submit).performClick();
        CheckinWeb web = (CheckinWeb) Screens.follow(form);
        assertEquals("NI", web.getIntent().getStringExtra("idType"));
        // after a submit the empty-number check still names the document
        ((EditText) form.findViewById(R.id.card_num_edit)).setText("");
        form.findViewById(R.id.button_submit).performClick();
        assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());

        // Robolectric does not render the page, so the test checks the URL the view loaded and
        // fetches the form itself.
        WebView page = (WebView) web.findViewById(R.id.web_view);
        assertEquals("http://checkin.example/checkin", shadowOf(page).getLastLoadedUrl());
        String form0 = fetch("http://checkin.example/checkin");
        // The check-in host's form page has the index element and an option for the chosen city.
        assertTrue(form0, form0.contains("id=\"index\"") && form0.contains("<option value=\"北京\">"));
        // Calling onPageFinished by hand, as a real WebView would after loading, makes the screen
        // inject JavaScript that selects the departure city in the form.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://checkin.example/checkin");
        assertEquals("javascript: $('.my_select_none').get(0).value='北京';", shadowOf(page).getLastLoadedUrl());
        // what the filled-in form asks the check-in host for: the passenger's open segment
        String route = fetch("http://checkin.example/checkin/route?name=" + URLEncoder.encode("张伟", "UTF-8")
                + "&mobile=&idNo=" + ZHANG_WEI_ID + "&idType=NI&dep=" + URLEncoder.encode("北京", "UTF-8"));
        assertTrue(route, route.contains("JD5195 北京-海口 " + TOMORROW + " 08:40 张伟"));
    }

    @Test
    public void checkinFormKeepsTheAirportPickedBeforeTheLocatedOneIsLookedUp() throws Exception {
        GlobalContext.getInstance().locationCity = "海口";
        // created only, so the located city's airport lookups are still on their way
        ZhiPlaneEdit form = Robolectric.buildActivity(ZhiPlaneEdit.class).create().get();
        form.findViewById(R.id.airport_layout).performClick();
        pick(form, CitySelectorPage.class, new Intent().putExtra("AirportBean", airport("PEK", "北京")));
        Screens.await(1000); // the located city's airport lookups answer
        // The later lookup replies do not overwrite the airport the user picked, and the submit
        // passes it on as depcity.
        assertEquals("北京", text(form, R.id.air_plane_txt));
        ((EditText) form.findViewById(R.id.name_edit)).setText("张伟");
        ((EditText) form.findViewById(R.id.card_num_edit)).setText(ZHANG_WEI_ID);
        form.findViewById(R.id.button_submit).performClick();
        assertEquals("北京", shadowOf(form).getNextStartedActivity().getStringExtra("depcity"));
    }

    @Test
    public void checkinHistoryNeedsAMemberAndListsTheMembersCheckins() throws Exception {
        ZhiPlaneEdit form = (ZhiPlaneEdit) tab(R.id.checkinRl);
        // Opening the history with no stored member starts UserLogin and closes the history
        // screen.
        form.findViewById(R.id.zhi_record_layout).performClick();
        ZhiPlaneHistory history = (ZhiPlaneHistory) Screens.follow(form);
        assertEquals(UserLogin.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertTrue("closes while the member logs in", history.isFinishing());

        login("100002", "王芳");
        form.findViewById(R.id.zhi_record_layout).performClick();
        ZhiPlaneHistory mine = (ZhiPlaneHistory) Screens.follow(form);
        ListView rows = (ListView) mine.findViewById(R.id.history_listView);
        until("the history", () -> rows.getAdapter().getCount() > 0, 10000);
        System.out.println("== check-in history\n" + rows(rows));
        // One row: the passenger, a date, another field, the flight, a date, the route, the seat
        // and the cancel button text.
        assertTrue(rows(rows), rows(rows).matches("王芳 [0-9-]+ \\S+ HU7182 [0-9-]+ 美兰机场 → 首都机场 座位：8C 取消值机\n"));
    }

    @Test
    public void checkinChainSeatsThePassengerTextsTheDetailsAndTheHistoryCancelsIt() throws Exception {
        // Launched with the extras the form passes: document type, document number, passenger name
        // and departure airport code.
        ZhiPlaneGetStroke strokes = Screens.launch(ZhiPlaneGetStroke.class, new Intent().putExtra("inputtype", "NI")
                .putExtra("inputno", ZHANG_WEI_ID).putExtra("passName", "张伟").putExtra("org", "PEK"));
        ViewGroup content = (ViewGroup) strokes.findViewById(R.id.content_layout);
        until("the segments", () -> content.getChildCount() > 0, 10000);
        System.out.println("== segments\n" + Screens.text(strokes));
        View segment = content.getChildAt(2);
        assertEquals("08:40 JD5195 " + TOMORROW + " 首都机场 → 美兰机场", line(segment));
        // Tapping the segment before the notice checkbox is ticked only shows a reminder; once it
        // is ticked, the same tap opens the seat map.
        segment.performClick();
        assertEquals("请阅读《网上预办登记手续注意事项》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) strokes.findViewById(R.id.checkBox1)).setChecked(true);
        segment.performClick();

        ZhiPlaneSeat seats = (ZhiPlaneSeat) Screens.follow(strokes);
        ViewGroup map = (ViewGroup) seats.findViewById(R.id.content_layout);
        until("the seat map", () -> map.getChildCount() > 0, 10000);
        // Submitting with no seat chosen stops at a toast.
        seats.findViewById(R.id.submit_button).performClick();
        assertEquals("请选择座位", ShadowToast.getTextOfLatestToast());
        // freeSeat returns the first clickable seat, and its tag holds the seat number that every
        // later expectation uses.
        View seat = freeSeat(map);
        String seatNo = seat.getTag().toString();
        seat.performClick();
        assertEquals("提示你确定要选择" + seatNo + "吗？确定取消", dialogText());
        // The first ok confirms the chosen seat and the second confirms the submit.
        ok();
        seats.findViewById(R.id.submit_button).performClick();
        ok();

        ZhiPlaneOtherInfo done = (ZhiPlaneOtherInfo) Screens.follow(seats);
        // The seat text starts as its 4-character label alone, so a length above 4 means the seat
        // number from the reply has arrived.
        until("the boarding details", () -> text(done, R.id.flight_seat_textView).length() > 4, 10000);
        System.out.println("== checked in\n" + Screens.text(done));
        assertEquals("座位号：" + seatNo, text(done, R.id.flight_seat_textView));
        assertEquals("登机口：C12", text(done, R.id.filght_kou_textView));
        assertEquals("首都机场", text(done, R.id.from_textView));
        assertEquals("美兰机场", text(done, R.id.to_textView));
        done.findViewById(R.id.save_layout).performClick();
        until("the picture saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Saving writes the boarding picture to the media store, so the query finds a row and its
        // content opens with at least one byte.
        Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor saved = done.getContentResolver().query(pictures, new String[] { "_id" }, null, null, null)) {
            assertTrue(saved.moveToFirst()); // the picture is in the media store
            assertTrue(done.getContentResolver().openInputStream(ContentUris.withAppendedId(pictures, saved.getLong(0))).read() >= 0);
        }

        done.findViewById(R.id.send_msg_layout).performClick();
        InputPhone phone = (InputPhone) Screens.follow(done);
        // The phone screen checks the area code before the number; the country pick supplies dial
        // code 86.
        phone.findViewById(R.id.yes_button).performClick();
        assertEquals("请选择区号", ShadowToast.getTextOfLatestToast());
        phone.findViewById(R.id.code_EditText).performClick();
        pick(phone, CountryActivity.class, new Intent().putExtra("countrybean", new CountryBean("CN", "中国", "China", "Z", "86")));
        phone.findViewById(R.id.yes_button).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.phone_EditText)).setText("13800000001");
        phone.findViewById(R.id.yes_button).performClick();
        // The send is finished when a showing dialog reports success; the screen stays open
        // beneath it.
        until("the text", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText().contains("操作成功"), 10000);
        assertFalse("stays under its dialog", phone.isFinishing());
        // Outbox.last gives the last text sent to the number, which must name the flight, the
        // destination, the date, the time and the chosen seat.
        assertTrue(Outbox.last("13800000001"), Outbox.last("13800000001").contains("JD5195航班值机，前往海口，" + TOMORROW
                + " 08:40起飞，座位" + seatNo));
        ok();
        // Confirming the dialog returns to Home.
        assertEquals(Home.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());

        // the member whose order it is finds the check-in in the history
        login("100001", "张伟");

        done.findViewById(R.id.zhi_record_layout).performClick();
        ZhiPlaneHistory history = (ZhiPlaneHistory) Screens.follow(done);
        ListView rows = (ListView) history.findViewById(R.id.history_listView);
        until("the history", () -> rows.getAdapter().getCount() > 0, 10000);
        assertTrue(rows(rows), rows(rows).contains("JD5195") && rows(rows).contains("座位：" + seatNo));
        // The adapter draws row 0 fresh so its cancel button can be clicked; ok confirms the
        // cancel.
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.cancel_button).performClick();
        ok();
        // After the cancel the list is empty and the nohistory view shows, and the toast reports
        // the seat as released.
        until("the cancel", () -> history.findViewById(R.id.nohistory).isShown(), 10000);
        assertEquals("取消值机成功，座位" + seatNo + "已释放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkinAirportPickerListsByLetterSearchesAndReturnsTheChoice() throws Exception {
        // The airports arrive from the server grouped by letter, and a group's letter appears only
        // on its first row.
        ZhiPlaneAirPort picker = Screens.launch(ZhiPlaneAirPort.class);
        ListView list = (ListView) picker.findViewById(R.id.airport_listView);
        until("the airports", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        System.out.println("== check-in airports\n" + rows(list));
        assertEquals("B 北京首都国际机场 PEK\nC 成都双流国际机场 CTU\nG 广州白云国际机场 CAN\nH 海口美兰国际机场 HAK\n"
                + "S 上海浦东国际机场 PVG\n上海虹桥国际机场 SHA\nX 西安咸阳国际机场 XIY\n", rows(list));
        EditText search = (EditText) picker.findViewById(R.id.search_text);
        // Search matches a part of the name, a single letter (returning both rows of the S group)
        // or a lower-case code.
        search.setText("浦东");
        assertEquals("S 上海浦东国际机场 PVG\n", rows(list));
        search.setText("s");
        assertEquals("S 上海浦东国际机场 PVG\n上海虹桥国际机场 SHA\n", rows(list));
        search.setText("ctu");
        assertEquals("C 成都双流国际机场 CTU\n", rows(list));
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // The chosen airport comes back as the serializable extra bean in the result intent, and
        // the picker finishes.
        ZhiAirPort chosen = (ZhiAirPort) shadowOf(picker).getResultIntent().getSerializableExtra("bean");
        assertEquals("CTU", chosen.applyAirPort);
    }

    // ---- 3. airport maps

    @Test
    public void airportListOpensTheMapOfTheChosenAirport() throws Exception {
        Home home = Screens.launch(Home.class);
        home.findViewById(R.id.airportRl).performClick();
        AirportSelectorPage airports = (AirportSelectorPage) Screens.follow(home);
        ListView list = (ListView) airports.findViewById(R.id.lvCity);
        until("the airports", () -> list.getAdapter().getCount() > 0, 10000);
        System.out.println("== airports with maps\n" + rows(list));
        // Three airports have maps; search by code narrows the list to one, and the international
        // button shows none.
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) airports.findViewById(R.id.etSearch)).setText("CTU");
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) airports.findViewById(R.id.etSearch)).setText("");
        airports.findViewById(R.id.btnInternationalCity).performClick();
        assertEquals(0, list.getAdapter().getCount());
        airports.findViewById(R.id.btnDomesticCity).performClick();
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        AirportPage page = (AirportPage) Screens.follow(airports);
        // The map view is the first child of the activity's content root.
        AirportView map = (AirportView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The static currentAirport is set as soon as the page opens, which is why freshProcess
        // clears it.
        assertEquals("PEK", AirportView.currentAirport);
        // The map is ready once mMapView exists and the SDK's waiting layout is hidden.
        until("the map", () -> map.mMapView != null
                && !page.findViewById(com.valdato.android.mapsdk.R.id.palm360_waiting_layout).isShown(), 10000);
        System.out.println("== airport map\n" + Screens.text(page));
        assertEquals("T3-2F", text(page, com.valdato.android.mapsdk.R.id.palm360_floor_select_btn));
    }

    // ---- the endpoints, through the app's own URLs and parsers

    @Test
    public void flightStatusEndpointAnswersByNumberAndRouteWithTheDaysStates() throws Exception {
        // The cancelled flight is looked up for today, not tomorrow.
        String today = LocalDate.now().toString();
        JSONObject cancelled = json(MessageFormat.format(UrlString.FLIGHT_DYNAMIC_DETAIL_FNO, "JD5172", today));
        FlightDynamicBean[] beans = FlightDynamicRequest.getAgency(RuntimeEnvironment.getApplication())
                .getFlightDynamicDetail(cancelled);
        assertEquals("1000", cancelled.getJSONObject("result").getString("resultCode"));
        // A cancelled flight has state CNL, actual times -:- and an empty time difference, so the
        // joined text ends in a space.
        assertEquals("CNL -:- -:- ", beans[0].flightState + " " + beans[0].realDeptTime + " " + beans[0].realArrTime
                + " " + beans[0].deptTimedif);
        // A route query returns each flight of the day, in the order checked below, still
        // scheduled (SCH).
        JSONObject route = json(MessageFormat.format(UrlString.FLIGHT_DYNAMIC_DETAIL_DEP, "PEK", "SHA", TOMORROW));
        beans = FlightDynamicRequest.getAgency(RuntimeEnvironment.getApplication()).getFlightDynamicDetail(route);
        assertEquals("JD5171 HU7603", beans[0].flightNum + " " + beans[1].flightNum);
        assertEquals("SCH", beans[0].flightState);
        // An empty date gives a message in the result object, not a list.
        JSONObject noDate = json(MessageFormat.format(UrlString.FLIGHT_DYNAMIC_DETAIL_FNO, "JD5171", ""));
        assertEquals("请选择出发日期", noDate.getJSONObject("result").getString("message"));
    }

    @Test
    public void checkinEndpointsKeepTheWindowTheSeatsAndTheRecords() throws Exception {
        ZhiPlaneParse parse = ZhiPlaneParse.getAgency(RuntimeEnvironment.getApplication());
        // 张伟's flight back from Shanghai in eight days is not open yet; a passport without a ticket is unknown
        JSONObject later = json(MessageFormat.format(UrlString.ZHIPLANE_STROKE, "NI", ZHANG_WEI_ID, "SHA",
                URLEncoder.encode("张伟", "UTF-8"), ""));
        assertEquals("航班不在值机时间内（起飞前3天至起飞前1小时）", later.getString("message"));
        JSONObject unknown = json(MessageFormat.format(UrlString.ZHIPLANE_STROKE, "PP", "E12345678", "", "", ""));
        assertEquals("未查询到客票信息，请核对后重试", unknown.getString("message"));
        JSONObject open = json(MessageFormat.format(UrlString.ZHIPLANE_STROKE, "NI", "460100199008152343", "HAK",
                URLEncoder.encode("王芳", "UTF-8"), ""));
        // This passenger's open segment is the one already checked in, as its ticket status shows.
        ZhiStroke stroke = parse.getStroke(open)[0];
        assertEquals("HU7182 CHECKED IN", stroke.flightNo + " " + stroke.ticketStatus);
        // The seat map URL is filled from the segment's own ticket, segment index, airline, name
        // and origin.
        JSONObject seats = json(MessageFormat.format(UrlString.ZHIPLANE_SEAT, stroke.tktNo, stroke.segIndex,
                stroke.airline, URLEncoder.encode(stroke.psgName, "UTF-8"), stroke.orgAirpCode));
        SeatBig map = parse.getSeat(seats);
        // Seat 8C, the one already taken in the history test, carries attr "2".
        assertEquals("2", seat(map, "8C"));
        // Requesting a seat on a ticket already checked in is refused with a message.
        JSONObject taken = json(MessageFormat.format(UrlString.ZHIPLANE_REQUEST, map.uniqueCode, "8C", "HU", "100002"));
        assertEquals("该客票已值机，不能办理值机", taken.getString("message"));
        // Cancelling a record that does not exist, here R0, answers with a not-found message.
        JSONObject cancel = json(MessageFormat.format(UrlString.ZHIPLANE_CANCEL, "R0", "100002", "0000", "000000"));
        assertEquals("值机记录不存在", cancel.getString("message"));
        JSONObject airports = json(MessageFormat.format(UrlString.ZHIAIRPORT_URL, "CN"));
        // The server lists seven check-in airports, the same seven rows the picker test shows.
        assertEquals(7, parse.getAirPort(airports).length);
    }

    // ---- helpers

    /**
     * Home -> one of its function buttons -> MainTabActivity; the screen of the tab it opens on,
     * started from the tab's intent as the tab host starts it (Robolectric runs no
     * LocalActivityManager children).
     */
    private static Activity tab(int homeButton) throws Exception {
        Home home = Screens.launch(Home.class);
        home.findViewById(homeButton).performClick();
        MainTabActivity tabs = (MainTabActivity) Screens.follow(home);
        // The type extra is parsed as the tab index, and tabContent starts that tab's screen.
        return tabContent(tabs, Integer.parseInt(tabs.getIntent().getStringExtra("type")));
    }

    /** Answers the picker the screen just started for a result, as the picker does when a row is chosen. */
    private static void pick(Activity from, Class<?> picker, Intent result) {
        // Takes the intent the screen last started, checks it targets the expected picker, and
        // feeds it back with RESULT_OK and the given data.
        Intent asked = shadowOf(from).getNextStartedActivity();
        assertNotNull(asked);
        assertEquals(picker.getName(), asked.getComponent().getClassName());
        shadowOf(from).receiveResult(asked, Activity.RESULT_OK, result);
    }

    private static AirportBean airport(String code, String city) {
        // A bean with the code, the city and a name made of the city plus an airport suffix; the
        // remaining fields stay empty.
        return new AirportBean(code, city, city + "机场", "", "", "", "", "", "");
    }

    private static void choose(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // The 100 ms wait lets the selection listener run, since Android calls it after
        // setSelection returns, not inside it.
        Screens.await(100);
    }

    private static void login(String memberId, String name) {
        // A stored login_userid and login_username are what the screens read as a logged-in
        // member.
        PreferenceUtil.updateSetting(RuntimeEnvironment.getApplication(), "login_userid", memberId);
        PreferenceUtil.updateSetting(RuntimeEnvironment.getApplication(), "login_username", name);
    }

    /** The shown texts of a row, joined by spaces. */
    private static String line(View v) {
        return textOf(v);
    }

    /** Every row of a list as the adapter draws it, one per line. */
    private static String rows(ListView list) {
        // Each row is drawn through getView with no view to reuse, so it shows what the adapter
        // produces for that position.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(line(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return b.toString();
    }

    private static String textOf(View v) {
        // Collapses all runs of whitespace, newlines included, to single spaces so that texts
        // compare regardless of layout.
        return text(v).replaceAll("\\s+", " ").trim();
    }

    /**
     * The seat map is rows of cells whose first child is the seat image; only a free seat has a
     * click listener, and the scan returns the first in row order, failing the test if there is
     * none.
     */
    private static View freeSeat(ViewGroup map) {
        for (int r = 0; r < map.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) map.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View img = ((ViewGroup) row.getChildAt(c)).getChildAt(0);
                if (img.hasOnClickListeners()) {
                    return img;
                }
            }
        }
        throw new AssertionError("no free seat");
    }

    /**
     * Returns the attr of the seat whose sn matches, or null when no row holds it.
     */
    private static String seat(SeatBig map, String sn) {
        for (com.zalnelix.phone.shouhang.zhiPlane.bean.Seats row : map.seats) {
            for (com.zalnelix.phone.shouhang.zhiPlane.bean.Seat s : row.seat) {
                if (sn.equals(s.sn)) {
                    return s.attr;
                }
            }
        }
        return null;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // All spaces are removed, so a title, a message and the buttons read as one unbroken
        // string.
        return textOf(d.getWindow().getDecorView()).replace(" ", "");
    }

    private static void ok() {
        // Clicks the latest dialog's confirm button, then waits 50 ms so that whatever the click
        // starts has run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Screens.await(50);
    }

    /** A GET through the app's HTTP client (xUtils), its reply as JSON. */
    private static JSONObject json(String url) throws Exception {
        // The fetched body must be a JSON object; a reply that is not makes the constructor throw
        // and the test fail.
        return new JSONObject(fetch(url));
    }
}
