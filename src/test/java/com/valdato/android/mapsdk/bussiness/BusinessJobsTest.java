/*
 * Drives the SDK's shop screens end to end under Robolectric against local servers that are
 * started once per class. Before each test the SDK is initialised, the static
 * Constants.terminalData is cleared and PEK's offline airport file is deleted, so only tests that
 * call offlineMap see a downloaded map. Screens are started by Screens.launch or built from a
 * captured intent, and views are found by resource name through ResourceUtil. Server replies are
 * awaited with until, which polls for up to 10 s; reloaded additionally waits for the progress
 * dialog to close. Results are read from shadows: the next started intent, the latest toast, popup
 * and dialog, and results handed between screens with receiveResult.
 */
package com.valdato.android.mapsdk.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.viewText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valdato.android.mapsdk.MainActivity;
import com.valdato.android.mapsdk.MapsdkActivity;
import com.valdato.android.mapsdk.bussiness.activity.BigImagesActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinesCommentListActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessBigCategoryActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessCommentWriteActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessHouseDetailActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessHouseDetailActivityTwo;
import com.valdato.android.mapsdk.bussiness.activity.BusinessListDetailActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessMainActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessMapActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessRestaurantItemDetailActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessSearchActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessTimeChoiceActivity;
import com.valdato.android.mapsdk.bussiness.activity.PopupWindowSimpleActivity;
import com.valdato.android.mapsdk.bussiness.activity.ShopPromoteActivity;
import com.valdato.android.mapsdk.bussiness.activity.ShopPromoteDetailActivity;
import com.valdato.android.mapsdk.bussiness.activity.StategyMainActivity;
import com.valdato.android.mapsdk.bussiness.activity.TestActivity;
import com.valdato.android.mapsdk.bussiness.model.PoiData;
import com.valdato.android.mapsdk.bussiness.model.PoiDetail;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.constant.Constants;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.map.activity.MapActivity;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.util.SDKInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Screens;

/**
 * The map SDK's shop jobs against the replacement map server: shop guide, keyword
 * search, POI list with its filters and paging, POI detail with calls, map, promotions, comments
 * and pictures, rooms and lounges, and the screens only the host starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {
    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    /** What the SDK's start does (MainActivity, AirportView); statics and files from other tests go. */
    @Before
    public void sdk() {
        SDKInit.init(RuntimeEnvironment.getApplication());
        // The guide fills this static list. Clearing it means the terminal counts that tests
        // assert come only from replies received in the current test.
        Constants.terminalData = null;
        // This is the same path that offlineMap writes to, so no downloaded map carries over from
        // an earlier test.
        new File(Dirs.LOCAL_MAP_BASE_DIR + "/upload/mappackage/PEK/airport.json").delete();
    }

    // ---- 1. shop guide

    @Test
    public void guideShowsTilesAndRecommendationsAndOpensThem() throws Exception {
        StategyMainActivity guide = Screens.launch(StategyMainActivity.class, new Intent().putExtra("airport", "PEK"));
        final Gallery gallery = view(guide, "gal_first");
        // The gallery gets its adapter only once the guide's reply has arrived, so it serves as
        // the signal that the screen is filled.
        until(() -> gallery.getAdapter() != null);
        // The menu grid shows 11 tiles and the gallery 5 recommendations, and the reply leaves two
        // terminals in Constants.terminalData.
        assertEquals(11, ((AdapterView<?>) view(guide, "palm360_gridview_menu")).getAdapter().getCount());
        assertEquals(5, gallery.getAdapter().getCount());
        assertEquals(2, Constants.terminalData.size());
        assertEquals("北京首都国际机场", ((TextView) view(guide, "category_title")).getText().toString());

        gallery.performItemClick(null, 0, 0);
        // The first recommendation opens the detail of POI 4240 and passes along the shop's
        // terminal and floor.
        Intent detail = shadowOf(guide).getNextStartedActivity();
        assertEquals(BusinessListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4240", detail.getStringExtra("poiId"));
        assertEquals("T3", detail.getStringExtra("terminal"));
        assertEquals("2F", detail.getStringExtra("floor"));

        ((AdapterView<?>) view(guide, "palm360_gridview_menu")).performItemClick(null, 8, 8);
        // Tile 8 opens the category list with that tile's category id and name, plus the airport
        // code.
        Intent list = shadowOf(guide).getNextStartedActivity();
        assertEquals(BusinessBigCategoryActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("452", list.getStringExtra("majCategoryId"));
        assertEquals("问讯求助", list.getStringExtra("majCategoryName"));
        assertEquals("PEK", list.getStringExtra("airport"));

        view(guide, "search_rl").performClick();
        Intent search = shadowOf(guide).getNextStartedActivity();
        // The search box opens the search screen instead of taking input itself, and it passes the
        // airport along.
        assertEquals(BusinessSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("PEK", search.getStringExtra("airport"));
    }

    // ---- 2. keyword search

    @Test
    public void searchChecksTheWordKeepsHistoryAndOpensTheList() throws Exception {
        StategyMainActivity guide = Screens.launch(StategyMainActivity.class, new Intent().putExtra("airport", "PEK"));
        final Gallery gallery = view(guide, "gal_first");
        until(() -> gallery.getAdapter() != null);
        view(guide, "search_rl").performClick();
        BusinessSearchActivity search = (BusinessSearchActivity) Screens.follow(guide);
        // This is the label shown while no terminal has been chosen.
        assertEquals("航站楼-所有", ((TextView) view(search, "palm360_switch_floor_tv")).getText().toString());
        view(search, "palm360_btn_search_real").performClick();
        // An empty box shows a toast and starts nothing.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) view(search, "palm360_et_search")).setText(" 咖啡 ");
        view(search, "palm360_btn_search_real").performClick();
        // The surrounding spaces are trimmed from the keyword, and the terminal extra is an empty
        // string when no terminal was chosen. The search screen closes itself after starting the
        // list.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(BusinessBigCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("咖啡", next.getStringExtra("keyWord"));
        assertEquals("", next.getStringExtra("terminal"));
        assertTrue(search.isFinishing());
        // The keyword is also sent as a broadcast, which is how the guide's own box shows it later
        // in this test.
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("咖啡", told.getStringExtra("keyWord"));

        // setup() takes the list from the captured intent through create, start and resume, so its
        // request starts here.
        Activity list = Robolectric.buildActivity(BusinessBigCategoryActivity.class, next).setup().get();
        final ListView rows = view(list, "merchant_msgList");
        until(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows, 0).contains("云端咖啡"));
        assertEquals("咖啡", ((TextView) view(list, "category_title")).getText().toString());

        TextView guideBox = view(guide, "palm360_et_search");
        assertEquals("咖啡", guideBox.getText().toString());
        BusinessSearchActivity again = Screens.launch(BusinessSearchActivity.class, new Intent().putExtra("airport", "PEK"));
        ListView history = view(again, "palm360_search_lv");
        // A fresh search screen for the same airport lists the earlier keyword once, and tapping
        // that entry puts it back in the box.
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        assertEquals("咖啡", ((EditText) view(again, "palm360_et_search")).getText().toString());
    }

    @Test
    public void searchSwitchesTerminalAndFloorOfTheDownloadedMap() throws Exception {
        // With the airport file in place, the search screen takes its terminals and floors from
        // the downloaded map.
        offlineMap("PEK");
        BusinessSearchActivity search = Screens.launch(BusinessSearchActivity.class, new Intent().putExtra("airport", "PEK"));
        view(search, "palm360_switch_floor_tv").performClick();
        View popup = latestPopup().getContentView();
        ListView terminals = view(popup, "palm360_terminal_list");
        ListView floors = view(popup, "palm360_floor_list");
        // The terminal list has three rows. Picking row 2 shows four floors, and floor row 1 turns
        // the label into T3-2F.
        assertEquals(3, terminals.getAdapter().getCount());
        terminals.performItemClick(null, 2, 2);
        assertEquals(4, floors.getAdapter().getCount());
        floors.performItemClick(null, 1, 1);
        assertEquals("T3-2F", ((TextView) view(search, "palm360_switch_floor_tv")).getText().toString());

        ((EditText) view(search, "palm360_et_search")).setText("免税");
        view(search, "palm360_btn_search_real").performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        // The chosen terminal and floor travel as separate extras, and the list screen shows them
        // again as T3-2F in its own header.
        assertEquals("T3", next.getStringExtra("terminal"));
        assertEquals("2F", next.getStringExtra("floor"));
        Activity list = Robolectric.buildActivity(BusinessBigCategoryActivity.class, next).setup().get();
        final ListView rows = view(list, "merchant_msgList");
        until(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows, 0).contains("免税精品"));
        assertEquals("T3-2F", ((TextView) view(list, "merchant_lc")).getText().toString());
    }

    @Test
    public void searchSwitchesTerminalWithoutAnOfflineMap() throws Exception {
        StategyMainActivity guide = Screens.launch(StategyMainActivity.class, new Intent().putExtra("airport", "PEK"));
        final Gallery gallery = view(guide, "gal_first");
        until(() -> gallery.getAdapter() != null);
        view(guide, "search_rl").performClick();
        BusinessSearchActivity search = (BusinessSearchActivity) Screens.follow(guide);
        view(search, "palm360_switch_floor_tv").performClick();
        View popup = latestPopup().getContentView();
        ListView terminals = view(popup, "palm360_terminal_list");
        // Without an offline map the popup still offers three terminal rows, which are built from
        // the terminals the guide loaded.
        assertEquals(3, terminals.getAdapter().getCount());
        terminals.performItemClick(null, 2, 2);
        ((ListView) view(popup, "palm360_floor_list")).performItemClick(null, 1, 1);
        assertEquals("T3-2F", ((TextView) view(search, "palm360_switch_floor_tv")).getText().toString());
        // Picking in the search popup must not change the shared static list: the guide's second
        // terminal still has its three floors.
        assertEquals("the guide's terminals stay as they were", 3, Constants.terminalData.get(1).getFloorDatas().size());
    }

    // ---- 3. POI list

    @Test
    public void listFiltersByAreaTerminalFloorCategoryAndSort() throws Exception {
        Activity list = listFromGuideTile(2);
        ListView rows = view(list, "merchant_msgList");
        assertEquals("美食天下", ((TextView) view(list, "merchant_ms")).getText().toString());
        // Tile 2 opens with its category as the header label and three shops across all terminals.
        assertEquals(3, rows.getAdapter().getCount());

        // The public-area filter leaves one shop, and its row says it is in the public area. The
        // all-area filter brings back all three.
        view(list, "publicarea_but").performClick();
        rows = reloaded(list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows, 0).contains("面食快餐"));
        assertTrue(texts(rows, 0).contains("公共区"));
        view(list, "allarea_but").performClick();
        assertEquals(3, reloaded(list).getAdapter().getCount());

        view(list, "merchant_lc").performClick();
        View lc = latestPopup().getContentView();
        ListView terminals = view(lc, "listView_firstClasses");
        assertEquals(3, terminals.getAdapter().getCount());
        // Terminal row 2, then floor row 1, narrows the list to T3-2F, where two shops remain.
        terminals.performItemClick(null, 2, 2);
        ((ListView) view(lc, "listView_secondClasses")).performItemClick(null, 1, 1);
        assertEquals("T3-2F", ((TextView) view(list, "merchant_lc")).getText().toString());
        rows = reloaded(list);
        assertEquals(2, rows.getAdapter().getCount());

        view(list, "merchant_ms").performClick();
        View ms = latestPopup().getContentView();
        ((ListView) view(ms, "listView_ms_firstClasses")).performItemClick(null, 8, 8);
        ((ListView) view(ms, "listView_ms_secondClasses")).performItemClick(null, 4, 4);
        assertEquals("咖啡", ((TextView) view(list, "merchant_ms")).getText().toString());
        rows = reloaded(list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows, 0).contains("云端咖啡"));

        view(list, "merchant_ms").performClick();
        ((ListView) view(latestPopup().getContentView(), "listView_ms_firstClasses")).performItemClick(null, 0, 0);
        assertEquals(6, reloaded(list).getAdapter().getCount());
        view(list, "merchant_px").performClick();
        ((ListView) view(latestPopup().getContentView(), "listView_paixuClasses")).performItemClick(null, 1, 1);
        assertEquals("星级排序", ((TextView) view(list, "merchant_px")).getText().toString());
        rows = reloaded(list);
        assertEquals(6, rows.getAdapter().getCount());
        assertTrue(texts(rows, 0).contains("云端咖啡"));
        assertTrue(texts(rows, 5).contains("免税精品"));
    }

    @Test
    public void listPagesByTenAndANewFilterStartsAtPageOne() throws Exception {
        Activity list = listFromGuideTile(2);
        view(list, "merchant_ms").performClick();
        ((ListView) view(latestPopup().getContentView(), "listView_ms_firstClasses")).performItemClick(null, 0, 0);
        final ListView rows = reloaded(list);
        // A full page has ten rows plus one footer, and the adapter count includes the footer, so
        // the footer is subtracted.
        assertEquals(10, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        assertEquals(1, rows.getFooterViewsCount());
        // The footer's load button asks for page two. The footer goes once that page arrives, and
        // row 10 is the first shop from it.
        rows.findViewById(ResourceUtil.getId(list, "tv_load")).performClick();
        until(() -> rows.getFooterViewsCount() == 0);
        assertEquals(11, rows.getAdapter().getCount());
        assertTrue(texts(rows, 10).contains("行李寄存"));

        view(list, "publicarea_but").performClick();
        // After a new filter the list shows four rows, not more than eleven, so the filter started
        // again from page one instead of appending.
        assertEquals(4, reloaded(list).getAdapter().getCount());
    }

    @Test
    public void listPopupsClosedWithoutAChoiceKeepTheCategoryAndTerminal() throws Exception {
        Activity list = listFromGuideTile(2);
        view(list, "merchant_ms").performClick();
        // Closing the category popup without a choice, then picking second-class row 0, must keep
        // the tile's own category and its three shops.
        latestPopup().dismiss();
        view(list, "merchant_ms").performClick();
        ((ListView) view(latestPopup().getContentView(), "listView_ms_secondClasses")).performItemClick(null, 0, 0);
        assertEquals("美食天下", ((TextView) view(list, "merchant_ms")).getText().toString());
        assertEquals(3, reloaded(list).getAdapter().getCount());

        view(list, "merchant_ms").performClick();
        ((ListView) view(latestPopup().getContentView(), "listView_ms_firstClasses")).performItemClick(null, 7, 7);
        latestPopup().dismiss();
        view(list, "merchant_ms").performClick();
        ((ListView) view(latestPopup().getContentView(), "listView_ms_secondClasses")).performItemClick(null, 1, 1);
        assertEquals("中餐", ((TextView) view(list, "merchant_ms")).getText().toString());
        ListView rows = reloaded(list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows, 0).contains("京味小馆"));
        view(list, "merchant_ms").performClick();
        ((ListView) view(latestPopup().getContentView(), "listView_ms_firstClasses")).performItemClick(null, 7, 7);
        latestPopup().dismiss();
        view(list, "merchant_ms").performClick();
        ((ListView) view(latestPopup().getContentView(), "listView_ms_secondClasses")).performItemClick(null, 0, 0);
        // The same dismissed first-class pick followed by second-class row 0 brings the label back
        // to the tile's category.
        assertEquals("美食天下", ((TextView) view(list, "merchant_ms")).getText().toString());

        offlineMap("PEK");
        BusinessSearchActivity search = Screens.launch(BusinessSearchActivity.class, new Intent().putExtra("airport", "PEK"));
        view(search, "palm360_switch_floor_tv").performClick();
        ((ListView) view(latestPopup().getContentView(), "palm360_terminal_list")).performItemClick(null, 2, 2);
        ((ListView) view(latestPopup().getContentView(), "palm360_floor_list")).performItemClick(null, 1, 1);
        ((EditText) view(search, "palm360_et_search")).setText("免税");
        view(search, "palm360_btn_search_real").performClick();
        list = Robolectric.buildActivity(BusinessBigCategoryActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        reloaded(list);
        view(list, "merchant_lc").performClick();
        // When the terminal popup is dismissed and a floor is then picked, the terminal chosen on
        // the search screen stays in force, giving T3-2F again.
        latestPopup().dismiss();
        view(list, "merchant_lc").performClick();
        ((ListView) view(latestPopup().getContentView(), "listView_secondClasses")).performItemClick(null, 1, 1);
        assertEquals("T3-2F", ((TextView) view(list, "merchant_lc")).getText().toString());
        assertTrue(texts(reloaded(list), 0).contains("免税精品"));
    }

    @Test
    public void aSecondListFromTheGuideKeepsOneAllTerminalsRow() throws Exception {
        StategyMainActivity guide = Screens.launch(StategyMainActivity.class, new Intent().putExtra("airport", "PEK"));
        final Gallery gallery = view(guide, "gal_first");
        until(() -> gallery.getAdapter() != null);
        // The list is opened twice from the same guide. Each time the terminal popup must show
        // three rows, two more than one terminal's worth, and terminal row 1 must show three
        // floors, so the second list adds no extra row.
        for (int i = 0; i < 2; i++) {
            ((AdapterView<?>) view(guide, "palm360_gridview_menu")).performItemClick(null, 2, 2);
            Activity list = Screens.follow(guide);
            view(list, "merchant_lc").performClick();
            View lc = latestPopup().getContentView();
            assertEquals(3, ((ListView) view(lc, "listView_firstClasses")).getAdapter().getCount());
            ((ListView) view(lc, "listView_firstClasses")).performItemClick(null, 1, 1);
            assertEquals(3, ((ListView) view(lc, "listView_secondClasses")).getAdapter().getCount());
        }
    }

    // ---- 4. POI detail

    @Test
    public void detailShowsTheShopCallsItAndShowsItOnTheMap() throws Exception {
        Activity detail = detail("4240");
        // Screens.text collects the screen's visible text, and the assert message prints it on
        // failure. The shop name, the comment count "(2)" and the service text must all appear in
        // it.
        String shown = Screens.text(detail);
        assertTrue(shown, shown.contains("云端咖啡"));
        assertTrue(shown, shown.contains("(2)"));
        assertTrue(shown, shown.contains("服务：咖啡"));
        assertEquals(View.VISIBLE, view(detail, "palm360_acceptcard1").getVisibility());
        assertNotNull(view(detail, "palm360_acceptcard1").getBackground());
        // Shop 4240 has no promotions, so the promotions row is hidden.
        assertEquals(View.GONE, view(detail, "palm360_promote_rela").getVisibility());

        view(detail, "palm360_tel_button").performClick();
        // The phone button opens a popup of numbers, and row 1 dials that number. ACTION_DIAL
        // opens the dialer without placing the call.
        ListView numbers = view(latestPopup().getContentView(), "palm360_content_list");
        numbers.performItemClick(null, 1, 1);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-64550010", dial.getDataString());

        view(detail, "palm360_gps_button").performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        // The map button passes a MapLocation with the T3 and 2F that the detail helper put in its
        // intent.
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        MapLocation at = (MapLocation) map.getSerializableExtra("mapLocation");
        assertEquals("T3", at.getTerminal());
        assertEquals("2F", at.getFloor());

        TextView tab = view(detail, "palm360_layout2");
        ((TextView) view(detail, "palm360_layout1")).performClick();
        // Clicking tab 1 changes tab 2's text colour. The expected colour is looked up from its
        // resource name, so the check does not depend on a hard-coded colour value.
        assertEquals(detail.getResources().getColor(ResourceUtil.getColorId(detail, "palm360_textColor_a1")), tab.getCurrentTextColor());
    }

    @Test
    public void bookingOnADetailUnderAClosedOneCallsFromItsOwnPage() throws Exception {
        Intent in = new Intent().putExtra("poiId", "4241");
        // Two detail screens for the same shop are stacked. The lower one is paused while the
        // upper one loads, then the upper one is destroyed and the lower one resumed.
        ActivityController<BusinessListDetailActivity> lower = Robolectric.buildActivity(BusinessListDetailActivity.class, in).setup();
        final BusinessListDetailActivity a = lower.get();
        // Both the title and the closed progress dialog show that the reply has been applied, so
        // pausing cannot cut the load short.
        until(() -> ((TextView) view(a, "palm360_title")).getText().length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        lower.pause();
        ActivityController<BusinessListDetailActivity> upper = Robolectric.buildActivity(BusinessListDetailActivity.class, in).setup();
        final BusinessListDetailActivity b = upper.get();
        until(() -> ((TextView) view(b, "palm360_title")).getText().length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        upper.pause().stop().destroy();
        lower.resume();
        ListView rooms = view(a, "palm360_lv");
        // Booking is pressed on a row view the adapter builds freshly, without going through the
        // list's layout.
        rooms.getAdapter().getView(0, null, rooms).findViewById(ResourceUtil.getId(a, "palm360_book_btn")).performClick();
        Screens.await(200);
        // The booking popup must belong to the screen it was opened from, not to the destroyed
        // upper one.
        assertEquals(a, latestPopup().getContentView().getContext());
    }

    @Test
    public void unknownShopSaysSoAndCloses() throws Exception {
        Activity detail = Screens.launch(BusinessListDetailActivity.class, new Intent().putExtra("poiId", "9999"));
        // An unknown shop id leads to the screen finishing itself, with the toast shown.
        until(detail::isFinishing);
        assertEquals("拉取数据失败！请检查网络！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotionsAreTheShopsOwnAndOpenTheirDetail() throws Exception {
        Activity detail = detail("4239");
        view(detail, "palm360_promote_rela").performClick();
        Activity promote = Screens.follow(detail);
        assertEquals(ShopPromoteActivity.class, promote.getClass());
        assertEquals("4239", promote.getIntent().getStringExtra("poiId"));
        final ListView rows = view(promote, "listview");
        // Waiting for more than one row makes sure that both promotions have arrived before the
        // count is asserted.
        until(() -> rows.getAdapter().getCount() > 1);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(texts(rows, 0).contains("满100减20"));
        assertTrue(texts(rows, 1).contains("双人套餐"));
        // Row 0's view is passed back as the recycled view for row 1. Row 1's dates must then
        // replace whatever row 0 left in it.
        View recycled = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        assertTrue(viewText(recycled), viewText(recycled).contains("2014-03-01") && viewText(recycled).contains("2014-09-30"));

        rows.performItemClick(null, 1, 1);
        // A promotion row opens its detail screen, which shows the shop name with the airport, the
        // offer's text and its end date.
        Activity one = Screens.follow(promote);
        assertEquals(ShopPromoteDetailActivity.class, one.getClass());
        String shown = Screens.text(one);
        assertTrue(shown, shown.contains("京味小馆(北京首都国际机场)"));
        assertTrue(shown, shown.contains("两碗炸酱面加两份小菜"));
        assertTrue(shown, shown.contains("2014-09-30"));
    }

    @Test
    public void commentsAreListedWrittenCheckedAndCounted() throws Exception {
        BusinessListDetailActivity detail = detail("4239");
        view(detail, "conmment_icon").performClick();
        // The comment icon is started for a result, so the intent is taken from the for-result
        // record and the list is built from it.
        Intent toList = shadowOf(detail).getNextStartedActivityForResult().intent;
        final BusinesCommentListActivity list = Robolectric.buildActivity(BusinesCommentListActivity.class, toList).setup().get();
        final TextView title = view(list, "palm360_tv_title_bar_center");
        // The title shows the comment count from the server, three for this shop.
        until(() -> title.getText().toString().equals("评价(3)"));
        ListView rows = view(list, "palm360_lv_comment_list");
        assertTrue(texts(rows, 1).contains("人多要排队"));

        view(list, "palm360_btn_write_comment").performClick();
        Intent toWrite = shadowOf(list).getNextStartedActivityForResult().intent;
        final BusinessCommentWriteActivity write = Robolectric.buildActivity(BusinessCommentWriteActivity.class, toWrite).setup().get();
        assertEquals(View.VISIBLE, view(write, "palm360_avg_fee").getVisibility());
        ((EditText) view(write, "palm360_comment_content")).setText("很好");
        view(write, "palm360_btn_ok").performClick();
        // A rating is checked before the text, so with text but no rating the rating toast comes
        // first.
        assertEquals("请先打分!", ShadowToast.getTextOfLatestToast());
        ((RatingBar) view(write, "palm360_ratingBar")).setProgress(5);
        ((EditText) view(write, "palm360_comment_content")).setText(" 好 ");
        view(write, "palm360_btn_ok").performClick();
        assertEquals("评论内容至少为两个字!", ShadowToast.getTextOfLatestToast());
        ((EditText) view(write, "palm360_comment_content")).setText("面条筋道，汤头浓");
        ((EditText) view(write, "palm360_avgFee_et")).setText("40");
        view(write, "palm360_btn_ok").performClick();
        // With a rating, valid text and an average fee the comment is sent, and the screen closes
        // with the success toast.
        until(write::isFinishing);
        assertEquals("评论成功，谢谢您的参与！", ShadowToast.getTextOfLatestToast());

        // Handing the write screen's result to the list raises the title count to 4 and puts the
        // new comment in row 1 without another request.
        shadowOf(list).receiveResult(toWrite, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        assertEquals("评价(4)", title.getText().toString());
        assertTrue(texts(rows, 1).contains("面条筋道，汤头浓"));
        view(list, "palm360_btn_back").performClick();
        // The back button leaves a result that carries the new count, and the detail screen shows
        // it as "(4)".
        shadowOf(detail).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("(4)", ((TextView) view(detail, "palm360_comment")).getText().toString());

        // A new list screen loads the count from the server and shows 4 again, so the comment was
        // stored there and not only on the screen.
        BusinesCommentListActivity again = Screens.launch(BusinesCommentListActivity.class, toList);
        final TextView title2 = view(again, "palm360_tv_title_bar_center");
        until(() -> title2.getText().toString().equals("评价(4)"));
    }

    @Test
    public void aCommentTheServiceRefusesEndsTheWaitWithAMessage() throws Exception {
        BusinessCommentWriteActivity write = Screens.launch(BusinessCommentWriteActivity.class, new Intent().putExtra("poiId", "9999"));
        ((RatingBar) view(write, "palm360_ratingBar")).setProgress(3);
        ((EditText) view(write, "palm360_comment_content")).setText("还可以");
        view(write, "palm360_btn_ok").performClick();
        // When the server refuses the comment, its failure toast appears, the progress dialog is
        // closed and the write screen stays open for another try.
        until(() -> "评论成功失败,请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(write.isFinishing());
    }

    @Test
    public void coverOpensTheShopsPictures() throws Exception {
        Activity detail = detail("4241");
        view(detail, "palm360_busi_pic_im").performClick();
        Activity pictures = Screens.follow(detail);
        assertEquals(BigImagesActivity.class, pictures.getClass());
        // The cover opens the picture viewer at the first of the shop's three pictures.
        assertEquals("1/3", ((TextView) view(pictures, "index")).getText().toString());
    }

    // ---- 5. rooms and lounges

    @Test
    public void roomsListBookAndPriceByTheChosenTime() throws Exception {
        Activity detail = detail("4241");
        ListView rooms = view(detail, "palm360_lv");
        // Shop 4241 lists three rooms, and the switch layout is hidden for it.
        assertEquals(3, rooms.getAdapter().getCount());
        assertEquals(View.GONE, view(detail, "palm360_switch_layout").getVisibility());
        String first = texts(rooms, 0);
        assertTrue(first, first.contains("标准间") && first.contains("￥48") && first.contains("含卫浴") && first.contains("预定"));
        View second = rooms.getAdapter().getView(1, null, rooms);
        assertTrue(viewText(second).contains("不含卫浴"));
        // The second room is without a bathroom, and its book button is disabled.
        assertFalse(second.findViewById(ResourceUtil.getId(detail, "palm360_book_btn")).isEnabled());

        rooms.getAdapter().getView(2, null, rooms).performClick();
        Screens.await(500);
        // Clicking row 2 starts nothing within 500 ms, while row 0 opens the room screen after its
        // reply.
        assertNull(shadowOf(detail).getNextStartedActivity());
        rooms.getAdapter().getView(0, null, rooms).performClick();
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity room = Screens.follow(detail);
        assertEquals(BusinessHouseDetailActivity.class, room.getClass());
        assertEquals("标准间(含卫浴)", ((TextView) view(room, "nameTv")).getText().toString());
        assertEquals("48", ((TextView) view(room, "palm360_total_price_tv")).getText().toString());
        ViewPager pictures = (ViewPager) ((ViewGroup) view(room, "palm360_view_pager_container")).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        view(room, "palm360_btn_add").performClick();
        view(room, "palm360_btn_add").performClick();
        // Each add or reduce press changes the count by one: 48 × 3 = 144 after two adds, and 48 ×
        // 2 = 96 after one reduce.
        assertEquals("144", ((TextView) view(room, "palm360_total_price_tv")).getText().toString());
        view(room, "palm360_btn_reduce").performClick();
        assertEquals("96", ((TextView) view(room, "palm360_total_price_tv")).getText().toString());

        view(room, "palm360_btn_price_list").performClick();
        Dialog prices = ShadowDialog.getLatestDialog();
        ListView priceRows = (ListView) prices.findViewById(ResourceUtil.getId(room, "palm360_price_list_view"));
        // The price list dialog has four rows, and row 1 shows 68.
        assertEquals(4, priceRows.getAdapter().getCount());
        assertTrue(texts(priceRows, 1).contains("68"));

        view(room, "palm360_btn_time_choice").performClick();
        Intent toTime = shadowOf(room).getNextStartedActivityForResult().intent;
        Activity time = Robolectric.buildActivity(BusinessTimeChoiceActivity.class, toTime).setup().get();
        view(time, "palm360_btn_ok").performClick();
        Intent chosen = shadowOf(time).getResultIntent();
        // Confirming the time screen without changes still returns a check-in time in the
        // yyyy-MM-dd HH:mm form.
        assertTrue(chosen.getStringExtra("checkInTime"), chosen.getStringExtra("checkInTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar in = Calendar.getInstance();
        // Check-in is at noon tomorrow and leaving 5 h later (18,000,000 ms), so the slot lies in
        // the future and stays within one day.
        in.add(Calendar.DAY_OF_MONTH, 1);
        in.set(Calendar.HOUR_OF_DAY, 12);
        in.set(Calendar.MINUTE, 0);
        Date out = new Date(in.getTimeInMillis() + 5 * 3600 * 1000L);
        shadowOf(room).receiveResult(toTime, BusinessTimeChoiceActivity.RESULT_CODE_CHOICE_TIME,
                new Intent().putExtra("checkInTime", f.format(in.getTime())).putExtra("leaveTime", f.format(out)));
        assertEquals("58", ((TextView) view(room, "palm360_price_tv")).getText().toString());
        // The total 580 equals the hourly price 58 × 5 hours × the 2 rooms left from the add and
        // reduce presses.
        assertEquals("580", ((TextView) view(room, "palm360_total_price_tv")).getText().toString());
        assertEquals("5小时", ((TextView) view(room, "palm360_house_hours_label")).getText().toString());
    }

    @Test
    public void timeChoiceRefusesALeaveBeforeTheCheckIn() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DAY_OF_MONTH, 1);
        String checkIn = f.format(in.getTime());
        // The leave time is set two hours before the check-in.
        in.add(Calendar.HOUR_OF_DAY, -2);
        Activity time = Screens.launch(BusinessTimeChoiceActivity.class, new Intent()
                .putExtra("checkInTime", checkIn).putExtra("leaveTime", f.format(in.getTime())).putExtra("checkedId", 1));
        view(time, "palm360_btn_ok").performClick();
        // The expected text comes from the string resource, so the check compares against the same
        // text the screen itself shows.
        assertEquals(time.getString(ResourceUtil.getStringId(time, "palm360_info_checkInTimeSholdEarlyThanLeaveTime")),
                ShadowToast.getTextOfLatestToast());
        // A refused choice sets no result, so the room screen keeps its old times.
        assertNull(shadowOf(time).getResultIntent());
    }

    @Test
    public void loungePricedPerPersonOpensTheSecondRoomScreen() throws Exception {
        Activity detail = detail("5102");
        ListView rooms = view(detail, "palm360_lv");
        // The lounge has one entry, priced per person, and that entry opens the second room
        // screen.
        assertEquals(1, rooms.getAdapter().getCount());
        rooms.getAdapter().getView(0, null, rooms).performClick();
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity lounge = Screens.follow(detail);
        assertEquals(BusinessHouseDetailActivityTwo.class, lounge.getClass());
        String shown = Screens.text(lounge);
        assertTrue(shown, shown.contains("贵宾休息室"));
        assertTrue(shown, shown.contains("每位限时3小时"));
        view(lounge, "palm360_btn_tel").performClick();
        ((ListView) view(latestPopup().getContentView(), "palm360_content_list")).performItemClick(null, 1, 1);
        // Row 1 of the lounge's phone popup dials its number.
        assertEquals("tel:02885200002", shadowOf(lounge).getNextStartedActivity().getDataString());
    }

    @Test
    public void restaurantItemFromTheDemoMenuShowsItsPriceAndComments() throws Exception {
        MainActivity menu = Screens.launch(MainActivity.class);
        // The bt4 button on the demo menu opens the restaurant item screen.
        view(menu, "bt4").performClick();
        Activity item = Screens.follow(menu);
        assertEquals(BusinessRestaurantItemDetailActivity.class, item.getClass());
        ListView comments = view(item, "palm360_lv_comment_list");
        assertEquals(2, comments.getAdapter().getCount());
        TextView oldPrice = view(item, "palm360_tv_dishes_yprice");
        assertTrue(oldPrice.getText().length() > 0);
        // The old price is shown struck through, which is done with the paint's strike-through
        // flag, not with text markup.
        assertTrue((oldPrice.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    // ---- 6. screens only the host starts

    @Test
    public void businessMainAsksTheServiceAndShowsItsCallPopup() throws Exception {
        BusinessMainActivity main = Screens.launch(BusinessMainActivity.class);
        // This screen starts its requests on its own, so the test waits a fixed 1.5 s instead of
        // watching a view.
        Screens.await(1500);
        main.doClick(null);
        ListView items = view(latestPopup().getContentView(), "palm360_content_list");
        // The call popup has four rows, and tapping row 2 shows the toast "1".
        assertEquals(4, items.getAdapter().getCount());
        items.performItemClick(null, 2, 2);
        assertEquals("1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void businessMainPrintsTheListAndTheDetailItAskedFor() throws Exception {
        // The screen prints its results instead of showing them. This array catches the list at
        // index 0 and the detail at index 1.
        final Object[] printed = new Object[2]; // what the screen prints: the list, the detail
        PrintStream out = System.out;
        System.setOut(new PrintStream(out) {
            @Override
            public void println(Object x) {
                // Only println(Object) is overridden. PoiDetail values go to slot 1 and every
                // other printed object to slot 0, and everything is still passed on to the real
                // stream.
                printed[x instanceof PoiDetail ? 1 : 0] = x;
                super.println(x);
            }
        });
        try {
            Screens.launch(BusinessMainActivity.class);
            until(() -> printed[0] != null && printed[1] != null);
        } finally {
            // The real System.out is put back even when the wait times out, so later tests print
            // normally.
            System.setOut(out);
        }
        assertEquals("京味小馆", ((PoiDetail) printed[1]).getName());
        List<?> pois = (List<?>) printed[0];
        // The list holds one page of ten shops, and its first entry is the same shop that the
        // detail names.
        assertEquals(10, pois.size());
        assertEquals("京味小馆", ((PoiData) pois.get(0)).getTitle());
    }

    @Test
    public void popupSampleOffersItsItems() throws Exception {
        PopupWindowSimpleActivity sample = Screens.launch(PopupWindowSimpleActivity.class);
        sample.doClick(null);
        ListView items = view(latestPopup().getContentView(), "palm360_content_list");
        // Row 1 of the sample's popup shows the text "新浪", and tapping it shows the toast "0".
        assertTrue(viewText(items.getAdapter().getView(1, null, items)).contains("新浪"));
        items.performItemClick(null, 1, 1);
        assertEquals("0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testScreenLaysOutTheDownloadedTerminals() throws Exception {
        offlineMap("PEK");
        Activity test = Screens.launch(TestActivity.class);
        AdapterView<?> grid = view(test, "gridview");
        // The grid has two columns and at least five cells built from the downloaded PEK map.
        assertEquals(2, ((android.widget.GridView) grid).getNumColumns());
        assertTrue(grid.getAdapter().getCount() >= 5);
    }

    @Test
    public void sdkSampleScreenShowsItsMenu() throws Exception {
        MapsdkActivity sample = Screens.launch(MapsdkActivity.class);
        assertTrue(Screens.text(sample).length() > 0);
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(sample);
        // RoboMenu lets onCreateOptionsMenu run without a real window. The screen must accept the
        // menu and add exactly one item.
        assertTrue(sample.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());
    }

    @Test
    public void businessMapOpensTheGuideOfItsAirport() throws Exception {
        offlineMap("PEK");
        // The map screen gets its airport from the MapLocation extra, and its shop button opens
        // the guide for that same airport.
        Intent at = new Intent().putExtra("mapLocation", new MapLocation(RuntimeEnvironment.getApplication(), "PEK", "T3", "2F"));
        Activity map = Screens.launch(BusinessMapActivity.class, at);
        view(map, "palm360_to_shangquan").performClick();
        Intent guide = shadowOf(map).getNextStartedActivity();
        assertEquals(StategyMainActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("PEK", guide.getStringExtra("airport"));
    }

    // ---- helpers

    /** The guide for PEK, its reply in, then the list of one category tile. */
    private static Activity listFromGuideTile(int tile) throws Exception {
        // The guide loads first because the tile click reads the guide's reply, and then the
        // list's own reply is awaited.
        StategyMainActivity guide = Screens.launch(StategyMainActivity.class, new Intent().putExtra("airport", "PEK"));
        final Gallery gallery = view(guide, "gal_first");
        until(() -> gallery.getAdapter() != null);
        ((AdapterView<?>) view(guide, "palm360_gridview_menu")).performItemClick(null, tile, tile);
        Activity list = Screens.follow(guide);
        reloaded(list);
        return list;
    }

    /** Waits for the list's reply to come in (the progress dialog goes) and returns the list. */
    private static ListView reloaded(Activity list) throws Exception {
        // The list shows a progress dialog while loading, so a closed latest dialog means the
        // reply has been applied.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return view(list, "merchant_msgList");
    }

    private static BusinessListDetailActivity detail(String poiId) throws Exception {
        // The airport, terminal, floor and name extras are what the detail screen passes on to its
        // map, booking and promotion screens.
        final BusinessListDetailActivity detail = Screens.launch(BusinessListDetailActivity.class, new Intent()
                .putExtra("poiId", poiId).putExtra("airport", "PEK").putExtra("terminal", "T3").putExtra("floor", "2F")
                .putExtra("name", "北京首都国际机场"));
        // Both conditions are needed: the title shows the reply has arrived, and the closed dialog
        // shows nothing is still loading.
        until(() -> ((TextView) view(detail, "palm360_title")).getText().length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    /** The airport file of a downloaded offline map, from the map server's package. */
    private static void offlineMap(String code) throws Exception {
        // This is the path that the per-test setup deletes, so the downloaded map lasts only for
        // the test that calls this method.
        File file = new File(Dirs.LOCAL_MAP_BASE_DIR + "/upload/mappackage/" + code + "/airport.json");
        file.getParentFile().mkdirs();
        // The file is copied in 4 KB chunks from the map data server, and both streams are closed
        // even if the copy fails.
        try (InputStream in = new URL("http://sdk.mapdata.example/upload/mappackage/" + code + "/airport.json").openStream();
                OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    private static PopupWindow latestPopup() {
        // Popups are tracked on the application's shadow, so this returns the popup most recently
        // shown by any screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity a, String id) {
        // The id is looked up by resource name at run time. The unchecked cast lets callers assign
        // to any View type, and a wrong type fails there with a ClassCastException.
        return (T) a.findViewById(ResourceUtil.getId(a, id));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(View v, String id) {
        // The id is looked up through the view's own context, which lets this also search popup
        // and dialog content.
        return (T) v.findViewById(ResourceUtil.getId(v.getContext(), id));
    }

    /** The texts of row i as the list's adapter draws it. */
    private static String texts(ListView list, int i) {
        Adapter a = list.getAdapter();
        // A null convertView makes the adapter build a fresh row, so the text belongs to row i
        // even if it is not on screen.
        return viewText(a.getView(i, null, list));
    }

    /** Runs the main looper until the condition holds (replies come back on it), for up to 10 s. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Each check is followed by Screens.await(50). The wait gives up after 10 s with an
        // AssertionError instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Screens.await(50);
        }
    }
}
