/*
 * Drives the map SDK's demo app end to end under Robolectric: each test starts at the splash
 * screen or a single screen, clicks real views, and checks what the screens show, what
 * MapVersionDao records and which package files land on disk. freshProcess runs before every test
 * and resets the static state the SDK keeps between screens (current airport, download lists and
 * tasks, update dictionary, update-state singleton), then deletes the airport root, so no test
 * sees another's maps. servers() starts the shared servers once for the class. The helpers at the
 * end find views, rows and texts, wait for the map, place the phone at a location and hold the
 * download threads busy with Stall.
 */
package com.valdato.android.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.delete;
import static testing.Screens.text;
import static testing.Screens.until;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.activity.BusinesCommentListActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessHouseDetailActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessRestaurantItemDetailActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessSearchActivity;
import com.valdato.android.mapsdk.bussiness.activity.StategyMainActivity;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.constant.AirportSDK;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.map.activity.LocalMapDownLoadListActivity;
import com.valdato.android.mapsdk.map.activity.MapActivity;
import com.valdato.android.mapsdk.map.activity.MapOperationHelpActivity;
import com.valdato.android.mapsdk.map.localMap.MapPackageService;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.map.model.AirportMapUpdateStates;
import com.valdato.android.mapsdk.map.view.AirportView;
import com.valdato.android.mapsdk.map.view.MapViewHelper;
import com.valdato.android.mapsdk.util.SDKInit;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Screens;

/**
 * The map SDK's jobs: the demo start, map data for an airport, the map screen, offline
 * maps and the map help, each run from the program's start against the replacement map server.
 * The engine stand-in draws nothing and never calls back; where a user taps the map, the test
 * calls the MapViewHelper as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1280dp") // tall enough to show every row of the lists
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for the https version list
public class MapJobsTest {
    /**
     * Relative path under which package files are both keyed in the dao's download list and stored
     * on disk; for example, "PEK/T3/2F/poi.json" becomes the key
     * "upload/mappackage/PEK/T3/2F/poi.json", and local() puts the same string under
     * LOCAL_MAP_BASE_DIR.
     */
    private static final String PACKAGES = "upload/mappackage/";

    /**
     * The Robolectric application, taken anew for each test; locateAt grants permissions on it and
     * reads its LocationManager.
     */
    private Application app;
    /**
     * Built per test on that application; tests read download states, package hashes and POIs
     * through it, and seed older hashes or unfinished states to set up each case.
     */
    private MapVersionDao dao;

    /**
     * Runs once before any test, so every test in the class shares the servers that Screens
     * starts.
     */
    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    @Before
    public void freshProcess() throws Exception {
        // Set first because the dao, SDKInit and locateAt all use it.
        app = RuntimeEnvironment.getApplication();
        dao = new MapVersionDao(app);
        // a new process: statics back to their start, no map files (the database is new per test)
        AirportView.currentAirport = null;
        // Both download lists are static fields of the service; nulling them keeps one test's
        // airports from showing up in the next test's offline lists.
        MapPackageService.allDownloadItems = null;
        MapPackageService.downLoadItems = null;
        ((List<?>) staticField(MapPackageService.class, "downLoadTasks").get(null)).clear();
        // Drops the update dictionary kept from an earlier test's update check.
        staticField(MapPackageService.class, "updateDic").set(null, null);
        // With the singleton null, the next access to AirportMapUpdateStates builds a new one;
        // updateCheckOffersAChangedPackageAndUpdatesIt repeats this mid-test to act as a later
        // start of the app.
        staticField(AirportMapUpdateStates.class, "uniqueInstance").set(null, null);
        // Runs after the statics are reset and before any screen opens, on this test's
        // application.
        SDKInit.initAppIDAndKey(app);
        // Removes every map file and cache an earlier test wrote under the airport root, so
        // packages are fetched again and the local() checks cannot pass on old files.
        delete(new File(Dirs.AIRPORT_ROOT));
    }

    // ---- 1. SDK demo start

    @Test
    public void demoStartOpensEachOfTheSevenScreens() throws Exception {
        // Screens.follow takes the activity the splash started; the asserts show it is the main
        // menu and that the start has created the cache directory.
        Activity menu = Screens.follow(Screens.launch(SplashActivity.class));
        assertEquals(MainActivity.class, menu.getClass());
        assertTrue(new File(Dirs.CACHE_DIR).isDirectory());
        // Paired by index with screens below: button i must open screens[i], so both arrays keep
        // the same order and length (seven).
        int[] buttons = {R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.btn5, R.id.btn6, R.id.btn7};
        Class<?>[] screens = {SDKTempActivity.class, BusinesCommentListActivity.class,
                BusinessHouseDetailActivity.class, BusinessRestaurantItemDetailActivity.class, MapActivity.class,
                LocalMapDownLoadListActivity.class, StategyMainActivity.class};
        // Every click comes from the same menu, so each screen is opened from the start and not
        // from the screen before.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Activity screen = Screens.follow(menu); // bt3's room screen too, opened with no room
            assertEquals(screens[i], screen.getClass());
            // Lets each screen settle before its text is printed.
            Screens.await(300);
            // Printed to the test output for a person to read; nothing is asserted about it.
            System.out.println("== " + ((Button) menu.findViewById(buttons[i])).getText() + "\n" + Screens.text(screen));
        }
    }

    // ---- 2. map data for an airport

    @Test
    public void airportFormFetchesTheMapThenOpensTheSearch() throws Exception {
        // Given in lower case; the asserts on the extras show the form upper-cases each field
        // before sending it on.
        Activity index = fetchThroughForm("pek", "t3", "2f");
        assertEquals(SDKIndexActivity.class, index.getClass());
        assertEquals("PEK", index.getIntent().getStringExtra("airport"));
        assertEquals("T3", index.getIntent().getStringExtra("terminal"));
        assertEquals("2F", index.getIntent().getStringExtra("floor"));
        // Both the airport file and the map file of the floor asked for must be on disk before the
        // index opens.
        assertTrue(local("PEK/airport.json").isFile());
        assertTrue(local("PEK/T3/2F/map.dat").isFile());
        // The floor's POIs are also written into the database, so the dao can be asked for them by
        // airport, terminal and floor.
        assertTrue(titles(dao.getPoisByThreeCodeTerminalFloor("PEK", "T3", "2F")).contains("京味小馆"));
        // The download list maps each package file path to its hash; PEK's package has 11 files.
        assertEquals(11, dao.getDownLoadListByThreeCode("PEK").size());

        // The search screen must get the same three upper-cased values the index received.
        index.findViewById(R.id.palm360_btn_search).performClick();
        Intent search = shadowOf(index).getNextStartedActivity();
        assertEquals(BusinessSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("PEK", search.getStringExtra("airport"));
        assertEquals("T3", search.getStringExtra("terminal"));
        assertEquals("2F", search.getStringExtra("floor"));
    }

    @Test
    public void airportFormFetchesOnlyWhatIsMissingOrChanged() throws Exception {
        // A first fetch fills the disk and the download list; the steps below then make one file
        // missing, one changed and one untouched.
        fetchThroughForm("PEK", "T3", "2F");
        File mapDat = local("PEK/T3/2F/map.dat");
        assertTrue(mapDat.setLastModified(1000000L));
        assertTrue(local("PEK/T3/1F/poi.json").delete());
        String changed = PACKAGES + "PEK/T2/2F/poi.json";
        // The hash the service gave for this file, kept to prove that the second fetch stores it
        // again.
        String hash = dao.getDownLoadListByThreeCode("PEK").get(changed);
        // Overwrites the stored hash, so the local copy of this file no longer matches the
        // server's.
        dao.insertDownloadTask("PEK", "3", changed, "an older hash");

        // The second run must fetch the deleted poi.json and the file with the changed hash, but
        // nothing else.
        fetchThroughForm("PEK", "T3", "2F");
        assertTrue(local("PEK/T3/1F/poi.json").isFile());
        // The server's hash being back in the list shows the changed file was fetched again.
        assertEquals(hash, dao.getDownLoadListByThreeCode("PEK").get(changed));
        assertEquals("a map file already there is not fetched again", 1000000L, mapDat.lastModified());
    }

    @Test
    public void airportFormChecksEachFieldInTurn() throws Exception {
        // Opened on its own, so all three fields start empty.
        SDKTempActivity form = Screens.launch(SDKTempActivity.class);
        String[] fields = {"PEK", "T3", "2F"};
        int[] ids = {R.id.palm360_airport, R.id.palm360_terminal, R.id.palm360_floor};
        String[] messages = {"请输入机场三字码", "请输入航站楼", "请输入楼层"};
        // Each pass clicks enter, then fills one field. Trace: pass 0 has all fields empty and
        // gets the airport message; pass 1 has only the airport and gets the terminal message;
        // pass 2 gets the floor message.
        for (int i = 0; i < ids.length; i++) {
            form.findViewById(R.id.palm360_enter).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        }
        // After the loop all three fields are filled but enter is not clicked again, so no spinner
        // and no next screen may exist.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void airportFormDropsItsSpinnerWhenTheServiceRefuses() throws Exception {
        SDKTempActivity form = Screens.launch(SDKTempActivity.class);
        // Changed after the form opened, so the request the form sends carries a key the service
        // refuses.
        AirportSDK.APP_KEY = "not the app's key";
        fill(form, "PEK", "T3", "2F");
        // The spinner is the latest dialog right after enter; it must first be showing, then go
        // away once the refusal arrives.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        until("the refusal", () -> !spinner.isShowing(), 10000);
        // A refused request opens no screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    // ---- 3. the map screen

    @Test
    public void mapFetchesItsPackageAndOpensOnTheDefaultTerminalAndFloor() throws Exception {
        MapActivity map = openPekMap();
        AirportView view = airportView(map);
        // The floor button shows "terminal-floor"; T3-2F is the default for PEK.
        assertEquals("T3-2F", text(map, R.id.palm360_floor_select_btn));
        assertEquals("北京首都国际机场", text(map, R.id.category_title));
        assertEquals(View.GONE, map.findViewById(R.id.palm360_waiting_layout).getVisibility());
        // Download states seen in these tests: "0" once a package is whole, "1" for a download
        // begun or paused, "-1" after a delete.
        assertEquals("0", dao.getDownloadState("PEK"));
        assertTrue(local("PEK/T3/2F/map.dat").isFile());
        // The view's current location is T3-2F, which has 6 POIs.
        assertEquals(6, view.getMapLocation().getPois(app).size());
        assertEquals("PEK", AirportView.currentAirport);
        System.out.println("== map\n" + Screens.text(map));
    }

    @Test
    public void mapWhoseDownloadFailsOffersAReloadThatFetchesIt() throws Exception {
        // A plain file where the download cache directory "localMap" would go makes the package
        // download fail.
        File cache = new File(Dirs.CACHE_DIR, "localMap");
        cache.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so the assert proves this test
        // made it.
        assertTrue("a file where the download cache goes", cache.createNewFile());
        MapActivity map = startPekMap();
        // startPekMap does not wait for the map, so the screen can be checked while it fails.
        until("the failure", () -> map.findViewById(R.id.palm360_reload_btn).isShown(), 10000);
        assertEquals("抱歉,地图加载失败!请尝试重新加载或去离线地图管理页面删除该机场的离线地图包后重新下载。",
                text(map, R.id.palm360_progressTv));
        assertTrue(map.findViewById(R.id.palm360_to_map_download).isShown());

        // With the blocking file gone, the reload can download.
        assertTrue(cache.delete());
        map.findViewById(R.id.palm360_reload_btn).performClick();
        // The reload button hides as soon as it is clicked, before the download ends.
        assertFalse(map.findViewById(R.id.palm360_reload_btn).isShown());
        awaitMap(map);
        assertEquals("T3-2F", text(map, R.id.palm360_floor_select_btn));
        awaitMap(startPekMap()); // opened again: the failed download is not taken as still running
    }

    @Test
    public void mapWhosePackageIsWholeButNotMarkedDoneOpens() throws Exception {
        openPekMap();
        // Marks PEK as begun even though the first open left the package whole on disk.
        dao.insertDownloadState("PEK", "", "1"); // a download begun again and never ended
        awaitMap(startPekMap());
    }

    @Test
    public void mapOfAnAirportWithoutAMapSaysSo() throws Exception {
        // SHA is passed in through the "mapLocation" extra; the server has no map for it, so the
        // screen must say so and never build a map view.
        Intent intent = new Intent().putExtra("mapLocation", new MapLocation(app, "SHA"));
        MapActivity map = Screens.launch(MapActivity.class, intent);
        until("the reply", () -> text(map, R.id.palm360_progressTv).startsWith("此地图"), 10000);
        assertEquals("此地图暂未开通，敬请期待！请返回，访问其它地图。", text(map, R.id.palm360_progressTv));
        // mMapView stays null, so awaitMap would never see this map as ready.
        assertNull(airportView(map).mMapView);
    }

    @Test
    public void floorAndTerminalSwitchFromTheGrid() throws Exception {
        MapActivity map = openPekMap();
        // Opens the floor popup; floorGrid reads the grid from it.
        map.findViewById(R.id.palm360_floor_select_btn).performClick();
        GridView grid = floorGrid();
        // header row: terminals with their flight areas; then floors by level, T2 has no B1
        assertEquals("T2 国内|T3 国内国际|2F |2F |1F |1F | |B1 ", cells(grid));
        // The grid has two columns, so a cell's index is row times 2 plus column: 0 is T2's header
        // and 6 is T2's empty B1 cell. Neither click changes the floor.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 6, 6);
        Screens.await(100);
        assertEquals("T3-2F", text(map, R.id.palm360_floor_select_btn));

        // Cell 4 is row 2, column 0: T2-1F.
        grid.performItemClick(null, 4, 4);
        Screens.await(100);
        assertEquals("T2-1F", text(map, R.id.palm360_floor_select_btn));
        MapLocation location = airportView(map).getMapLocation();
        assertEquals("T2", location.getTerminal());
        // T2-1F has a single POI, so the map's location now lists only that one.
        assertEquals("[行李寄存]", titles(location.getPois(app)).toString());
    }

    @Test
    public void categoryFilterCyclesOnHighlightOffAndAll() throws Exception {
        MapActivity map = openPekMap();
        // Child 0 is all, child 1 food, child 2 shop; categoryButton reads the shown children,
        // which these three are.
        GridView categories = (GridView) map.findViewById(R.id.palm360_poi_category);
        Button all = categoryButton(categories, 0);
        Button food = categoryButton(categories, 1);
        Button shop = categoryButton(categories, 2);
        // Each button's tag is the primary category it filters by, here that of POI 4239 for food
        // and 4243 for shop.
        assertEquals("food's filter is the category of the food places",
                Integer.valueOf(dao.getPoiByPoiId("4239").getPrimary()), food.getTag());
        assertEquals(Integer.valueOf(dao.getPoiByPoiId("4243").getPrimary()), shop.getTag());

        // The drawables named with "_1" are the off states. Trace: food on gives food lit and the
        // others off, food again gives food off, then all turns every category on.
        food.performClick(); // on -> highlighted, the others off
        assertTrue(highlight(categories, 1).isShown());
        assertEquals(R.drawable.food, background(food));
        assertEquals(R.drawable.shop_1, background(shop));
        assertEquals(R.drawable.all_1, background(all));
        food.performClick(); // highlighted -> off
        assertFalse(highlight(categories, 1).isShown());
        assertEquals(R.drawable.food_1, background(food));
        all.performClick(); // all on
        assertEquals(R.drawable.food, background(food));
        assertEquals(R.drawable.shop, background(shop));
        assertEquals(R.drawable.all, background(all));
    }

    @Test
    public void poiBubbleShowsTheTappedPoiAndClosesOnAMapTap() throws Exception {
        MapActivity map = openPekMap();
        // The helper wraps the view's mMapView, so calling it here is what the engine's callbacks
        // would do.
        MapViewHelper engine = new MapViewHelper(airportView(map).mMapView);
        // An id the map does not hold shows no bubble.
        engine.didSelectPOI("no such poi");
        Screens.await(100);
        assertFalse(map.findViewById(R.id.wayfinding_start).isShown());

        // A known POI opens the bubble with its name and the start and end buttons.
        engine.didSelectPOI("4240");
        Screens.await(100);
        assertTrue(map.findViewById(R.id.wayfinding_start).isShown());
        System.out.println("== bubble\n" + Screens.text(map));
        assertTrue(Screens.text(map).contains("云端咖啡\n"));
        // A tap on the map closes the bubble and removes its name from the screen.
        engine.didClick();
        Screens.await(100);
        assertFalse(map.findViewById(R.id.wayfinding_start).isShown());
        assertFalse(Screens.text(map).contains("云端咖啡"));
    }

    @Test
    public void routeBetweenTwoPoisOnTwoFloorsWithItsSteps() throws Exception {
        MapActivity map = openPekMap();
        MapViewHelper engine = new MapViewHelper(airportView(map).mMapView);
        // POI 4239 is on T3-2F; choosing it as start opens a dialog that asks for the end.
        engine.didSelectPOI("4239");
        Screens.await(100);
        map.findViewById(R.id.wayfinding_start).performClick();
        assertEquals("T3-2F 京味小馆", text(map, R.id.findway_start_txt));
        ShadowAlertDialog endDialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("选择终点", endDialog.getTitle());
        endDialog.clickOnItem(1); // 在地图上选择
        map.findViewById(R.id.palm360_floor_select_btn).performClick();
        // Cell 5 is row 2, column 1: T3-1F.
        floorGrid().performItemClick(null, 5, 5); // T3-1F
        Screens.await(100);
        // On T3-1F, POI 4246 becomes the end.
        engine.didSelectPOI("4246");
        Screens.await(100);
        assertEquals("T3-1F 出租车候车点", text(map, R.id.findway_end_txt));

        map.findViewById(R.id.find_btn).performClick();
        // idleFor runs the looper for that time, so the route search can finish and post its
        // result.
        Screens.idleFor(300);
        assertTrue(map.findViewById(R.id.find_way_result_layout).isShown());
        // The first digit of the distance is 1 to 9, so a zero distance fails the match.
        assertTrue(text(map, R.id.result_summary).matches("全程距离约[1-9]\\d*米，步行约\\d+分钟"));
        assertEquals("the map goes to the start's floor", "T3-2F", text(map, R.id.palm360_floor_select_btn));
        ListView steps = (ListView) map.findViewById(R.id.result_list);
        assertEquals(2, steps.getAdapter().getCount());
        String shown = Screens.text(map);
        System.out.println("== route\n" + shown);
        assertTrue(shown, shown.contains("1\nT3-2F\n京味小馆\nT3-1F\nT3-1F\n")); // to the floor change
        assertTrue(shown, shown.contains("2\nT3-1F\nT3-1F\n出租车候车点\n")); // then on 1F to the end

        // Clicking step 2 moves the map to that step's floor, T3-1F.
        steps.performItemClick(null, 1, 1);
        Screens.idleFor(300);
        assertEquals("T3-1F", text(map, R.id.palm360_floor_select_btn));
        // Back closes the route result first and brings back the search button, without leaving
        // the map.
        map.onBackPressed();
        assertFalse(map.findViewById(R.id.find_way_result_layout).isShown());
        assertTrue(map.findViewById(R.id.palm360_search_btn).isShown());
    }

    @Test
    public void routeNeedsTwoDifferentEnds() throws Exception {
        MapActivity map = openPekMap();
        MapViewHelper engine = new MapViewHelper(airportView(map).mMapView);
        engine.didSelectPOI("4239");
        Screens.await(100);
        // Choosing the POI as end opens a dialog for the start; cancelling it leaves no start.
        map.findViewById(R.id.wayfinding_end).performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // no start picked
        map.findViewById(R.id.find_btn).performClick();
        assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());

        // The same POI chosen as start makes start and end equal, which find rejects with a toast
        // and no result.
        engine.didSelectPOI("4239");
        Screens.await(100);
        map.findViewById(R.id.wayfinding_start).performClick();
        map.findViewById(R.id.find_btn).performClick();
        assertEquals("起点和终点在同一位置，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(map.findViewById(R.id.find_way_result_layout).isShown());

        // The start button's dialog lists fixed starts; item 0 is the terminal entrance on T3-2F,
        // the floor of the end, so the route has one step.
        map.findViewById(R.id.start_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 航站楼入口
        assertEquals("T3-2F 航站楼入口", text(map, R.id.findway_start_txt));
        map.findViewById(R.id.find_btn).performClick();
        Screens.idleFor(300);
        assertEquals(1, ((ListView) map.findViewById(R.id.result_list)).getAdapter().getCount());
    }

    @Test
    public void myPositionAsStartReplacesAnEarlierStart() throws Exception {
        // Puts a network fix inside T3 before the map opens, so "my position" can be offered.
        locateAt(40.0530, 116.6110); // inside T3
        MapActivity map = openPekMap();
        MapViewHelper engine = new MapViewHelper(airportView(map).mMapView);
        engine.didSelectPOI("4239");
        Screens.await(100);
        map.findViewById(R.id.wayfinding_start).performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // no end yet
        map.findViewById(R.id.start_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 我的位置
        ShadowAlertDialog floors = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("请选择您的当前楼层", floors.getTitle());
        // Clicks the dialog item whose text equals the floor button's text, so the current
        // position is set on the floor the map shows.
        for (int i = 0; i < floors.getItems().length; i++) {
            if (floors.getItems()[i].toString().equals(text(map, R.id.palm360_floor_select_btn))) {
                floors.clickOnItem(i);
            }
        }
        assertEquals(text(map, R.id.palm360_floor_select_btn) + " 当前位置", text(map, R.id.findway_start_txt));

        engine.didSelectPOI("4239"); // the earlier start is now the end
        Screens.await(100);
        map.findViewById(R.id.wayfinding_end).performClick();
        map.findViewById(R.id.find_btn).performClick();
        Screens.idleFor(300);
        // My position and POI 4239 are not the same place, so the same-place toast must not be the
        // latest.
        assertNotEquals("起点和终点在同一位置，请重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(map.findViewById(R.id.find_way_result_layout).isShown());
    }

    @Test
    public void locationModesCycleNormalFollowCompass() throws Exception {
        locateAt(40.0530, 116.6110); // inside T3
        MapActivity map = openPekMap();
        Button location = (Button) map.findViewById(R.id.palm360_location_btn);
        // From normal one click gives follow, a second compass, and a third normal again.
        location.performClick();
        assertEquals(R.drawable.palm360_location2, background(location));
        location.performClick();
        assertEquals(R.drawable.palm360_location3, background(location));
        location.performClick();
        assertEquals(R.drawable.palm360_location, background(location));

        locateAt(40.0800, 116.5930); // inside T2 while the map shows T3: which floor am I on?
        // Lets the location client take the new fix before the next click.
        Screens.idleFor(5000);
        // From normal the click would follow, but the fix is in T2 while the map shows T3, so it
        // first asks which floor the phone is on; item 1 is 1F and the map goes to T2-1F.
        location.performClick();
        AlertDialog floors = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择您的当前楼层", shadowOf(floors).getTitle());
        shadowOf(floors).clickOnItem(1);
        assertEquals("T2-1F", text(map, R.id.palm360_floor_select_btn));

        locateAt(31.2, 121.4); // not at this airport
        Screens.idleFor(5000);
        // The floor choice left the mode at follow; these two clicks bring it to compass, then
        // normal.
        location.performClick(); // compass
        location.performClick(); // normal
        // From normal this would be follow, but the phone is not at this airport: a toast says so
        // and the mode stays normal.
        location.performClick();
        assertEquals("您不在北京首都国际机场", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.palm360_location, background(location));
    }

    @Test
    public void changedAirportOffersItsOwnPositionAndEntrance() throws Exception {
        // PVG's package is fetched through the form first, so it is on disk before the map opens.
        fetchThroughForm("PVG", "T2", "1F");
        dao.insertDownloadState("PVG", "", "1"); // whole, but a download begun again never ended
        // The fix is inside PVG's T2, while the map opens on PEK.
        locateAt(31.1500, 121.8050); // inside PVG T2
        MapActivity map = openPekMap();
        map.findViewById(R.id.palm360_map_list_btn).performClick();
        LocalMapDownLoadListActivity list = (LocalMapDownLoadListActivity) Screens.follow(map);
        // The list loads from the network, so the test waits for the PVG row to appear.
        until("the list", () -> row(list, R.id.palm360_download_lv, "上海浦东国际机场") != null, 10000);
        row(list, R.id.palm360_download_lv, "上海浦东国际机场").performClick(); // downloaded: to its manager row
        Screens.await(50);
        // Button 1 of a downloaded airport's row opens its map.
        row(list, R.id.palm360_download_manager_lv, "上海浦东国际机场")
                .findViewById(R.id.palm360_download_manager_btn1).performClick(); // 查看地图
        // The map screen switches to PVG on T2-1F, without its waiting layout.
        until("the switch to T2-1F", () -> "T2-1F".equals(text(map, R.id.palm360_floor_select_btn)), 10000);
        assertFalse(map.findViewById(R.id.palm360_waiting_layout).isShown());

        // Choosing POI 6101 as end opens the start dialog for PVG.
        new MapViewHelper(airportView(map).mMapView).didSelectPOI("6101");
        Screens.await(100);
        map.findViewById(R.id.wayfinding_end).performClick();
        ShadowAlertDialog start = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 0 offers my position with the fix's terminal, T2, since the phone is at this
        // airport.
        assertEquals("我的位置(T2)", start.getItems()[0].toString());
        start.clickOnItem(1); // 航站楼入口
        assertEquals("T2-1F 航站楼入口", text(map, R.id.findway_start_txt));
        Button location = (Button) map.findViewById(R.id.palm360_location_btn);
        // Follow mode is taken because the fix is at the airport now shown.
        location.performClick(); // follow
        assertEquals(R.drawable.palm360_location2, background(location));
    }

    @Test
    public void closedMapStopsLocatingThePhone() throws Exception {
        locateAt(40.0530, 116.6110); // inside T3, the terminal the map shows
        Activity menu = Screens.follow(Screens.launch(SplashActivity.class));
        menu.findViewById(R.id.btn5).performClick();
        // Built through an ActivityController from the menu's intent, so the test can run pause,
        // stop and destroy itself.
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        awaitMap(map.get());
        map.pause().stop().destroy();
        // No assertion follows: the test fails only if something throws while the looper runs on
        // after the screen is gone.
        Screens.idleFor(11000); // two more 5 s fixes, were the client still running
    }

    @Test
    public void inclineTogglesBetween3dAnd2d() throws Exception {
        MapActivity map = openPekMap();
        Button incline = (Button) map.findViewById(R.id.palm360_incline_btn);
        // Each click swaps the button between its 2d and 3d drawables, starting from 3d.
        incline.performClick();
        assertEquals(R.drawable.palm360_incline_2d, background(incline));
        incline.performClick();
        assertEquals(R.drawable.palm360_incline_3d, background(incline));
    }

    @Test
    public void updateCheckOffersAChangedPackageAndUpdatesIt() throws Exception {
        // A first open downloads the whole package, so there is a list of hashes to change.
        openPekMap();
        String changed = PACKAGES + "PEK/T3/2F/poi.json";
        String hash = dao.getDownLoadListByThreeCode("PEK").get(changed);
        // The stored hash no longer matches the server's, so the next check finds an update.
        dao.insertDownloadTask("PEK", "3", changed, "an older hash");
        staticField(AirportMapUpdateStates.class, "uniqueInstance").set(null, null); // a later start

        MapActivity map = openPekMap();
        // The update check runs in the background; its offer dialog may come after the map opens.
        until("the update check", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("地图更新提示", shadowOf(offer).getTitle());
        assertEquals("有最新地图离线包，是否需要更新", shadowOf(offer).getMessage());
        Button list = (Button) map.findViewById(R.id.palm360_map_list_btn);
        // While an update is pending, the map list button shows the not-downloaded drawable.
        assertEquals(R.drawable.palm360_btn_undownload_airport, background(list));
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 现在更新
        // The update is done once the server's hash is stored again and the waiting layout is
        // hidden.
        until("the update", () -> hash.equals(dao.getDownLoadListByThreeCode("PEK").get(changed))
                && !map.findViewById(R.id.palm360_waiting_layout).isShown(), 10000);
        // With the update done, the list button shows the downloaded drawable.
        assertEquals(R.drawable.palm360_btn_download_airport, background(list));

        staticField(AirportMapUpdateStates.class, "uniqueInstance").set(null, null);
        openPekMap();
        // A check with nothing changed ends in a toast saying the map is the newest.
        until("the check", () -> "你当前的地图版本已经是最新".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    // ---- 4. offline maps

    @Test
    public void offlineListShowsNearHotAndAllWithEachRowsState() throws Exception {
        fetchThroughForm("PEK", "T3", "2F");
        fetchThroughForm("PVG", "T2", "1F");
        // An older hash on one PVG file makes PVG's row show that an update package exists.
        dao.insertDownloadTask("PVG", "1", PACKAGES + "PVG/T2/1F/poi.json", "an older hash");
        LocalMapDownLoadListActivity list = openOfflineList();
        System.out.println("== offline maps\n" + Screens.text(list));
        // rows() joins section headers as "name: " and airport rows as name plus state; an airport
        // that is not downloaded has an empty state.
        assertEquals("附近: 北京首都国际机场(已下载); 热门: 北京首都国际机场(已下载); 成都双流国际机场; "
                + "全部: 北京首都国际机场(已下载); 成都双流国际机场; 上海浦东国际机场(有更新包); ",
                rows(list, R.id.palm360_download_lv));
        // The size of a not-downloaded airport is shown as megabytes with a decimal point.
        assertTrue(text(row(list, R.id.palm360_download_lv, "上海浦东国际机场"), R.id.palm360_item_size)
                .matches("\\d+\\.\\d+M"));
    }

    @Test
    public void offlineDownloadPausesResumesAndDeletes() throws Exception {
        LocalMapDownLoadListActivity list = openOfflineList();
        // While Stall is open, the four download threads are busy, so CTU's downloads stay queued
        // and its progress stays at 0%.
        try (Stall stall = new Stall()) { // a slow network: every download waits
            row(list, R.id.palm360_download_lv, "成都双流国际机场").findViewById(R.id.palm360_item_download).performClick();
            Screens.await(100);
            // Switches to the manager tab, whose list shows each download and its state.
            list.findViewById(R.id.palm360_download_manager).performClick();
            Screens.await(50);
            View row = row(list, R.id.palm360_download_manager_lv, "成都双流国际机场");
            assertEquals("(正在下载0%)", text(row, R.id.palm360_download_state));
            // Clicking a row's title opens its buttons; the row is looked up again because the
            // list redraws its rows.
            row.findViewById(R.id.palm360_title_layout).performClick();
            Screens.await(50);
            row = row(list, R.id.palm360_download_manager_lv, "成都双流国际机场");
            assertEquals("暂停下载", text(row, R.id.palm360_download_manager_btn1));
            // Pauses before the stall ends, so no CTU file has downloaded yet.
            row.findViewById(R.id.palm360_download_manager_btn1).performClick();
        }
        Screens.await(500); // the paused task's queued downloads end
        assertEquals("(已暂停0%)", managerRowState(list, "成都双流国际机场"));
        View row = row(list, R.id.palm360_download_manager_lv, "成都双流国际机场");
        assertEquals("开始下载", text(row, R.id.palm360_download_manager_btn1));
        // A paused download keeps state "1".
        assertEquals("1", dao.getDownloadState("CTU"));

        row.findViewById(R.id.palm360_download_manager_btn1).performClick(); // resume
        // Resuming runs the queued downloads; "0" marks the package whole.
        until("the download", () -> "0".equals(dao.getDownloadState("CTU")), 10000);
        Screens.await(200);
        assertEquals("正在下载: 下载完成: 成都双流国际机场(已下载); ", rows(list, R.id.palm360_download_manager_lv));
        // CTU's package holds 3 POIs across T2's two floors.
        assertEquals(3, dao.getPoisByThreeCodeTerminalFloor("CTU", "T2", "2F").size()
                + dao.getPoisByThreeCodeTerminalFloor("CTU", "T2", "1F").size());

        row = row(list, R.id.palm360_download_manager_lv, "成都双流国际机场");
        // The buttons may still be open from the pause; clicking the title when delete is hidden
        // opens them, while clicking when open would close them.
        if (!row.findViewById(R.id.palm360_download_manager_btn3).isShown()) {
            row.findViewById(R.id.palm360_title_layout).performClick();
            Screens.await(50);
            row = row(list, R.id.palm360_download_manager_lv, "成都双流国际机场");
        }
        row.findViewById(R.id.palm360_download_manager_btn3).performClick(); // delete
        Screens.await(100);
        assertEquals("正在下载: 下载完成: ", rows(list, R.id.palm360_download_manager_lv));
        // Delete sets the state to "-1", empties CTU's hash list and takes it off both manager
        // sections.
        assertEquals("-1", dao.getDownloadState("CTU"));
        assertTrue(dao.getDownLoadListByThreeCode("CTU").isEmpty());
        list.findViewById(R.id.palm360_airport_list).performClick();
        Screens.await(50);
        // Back in the airport list, CTU's state text is empty again, as for an airport never
        // downloaded.
        assertEquals("", text(row(list, R.id.palm360_download_lv, "成都双流国际机场"), R.id.palm360_item_info));
    }

    @Test
    public void offlineViewOpensTheDownloadedAirportOnTheMap() throws Exception {
        MapActivity map = openPekMap();
        map.findViewById(R.id.palm360_map_list_btn).performClick();
        LocalMapDownLoadListActivity list = (LocalMapDownLoadListActivity) Screens.follow(map);
        until("the list", () -> row(list, R.id.palm360_download_lv, "成都双流国际机场") != null, 10000);
        // CTU is not downloaded, so clicking its row starts the download.
        row(list, R.id.palm360_download_lv, "成都双流国际机场").performClick();
        until("the download", () -> "0".equals(dao.getDownloadState("CTU")), 10000);
        Screens.await(200);

        list.findViewById(R.id.palm360_download_manager).performClick();
        Screens.await(50);
        View pek = row(list, R.id.palm360_download_manager_lv, "北京首都国际机场");
        pek.findViewById(R.id.palm360_title_layout).performClick();
        Screens.await(50);
        // PEK is the airport the map is showing, so its delete is refused with a toast.
        row(list, R.id.palm360_download_manager_lv, "北京首都国际机场")
                .findViewById(R.id.palm360_download_manager_btn3).performClick();
        assertEquals("不能删除正在浏览的机场", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.palm360_airport_list).performClick();
        Screens.await(50);
        // Now downloaded, the CTU row leads to its row in the manager list with its buttons open.
        row(list, R.id.palm360_download_lv, "成都双流国际机场").performClick(); // a downloaded one: to its manager row
        Screens.await(50);
        View ctu = row(list, R.id.palm360_download_manager_lv, "成都双流国际机场");
        assertTrue(ctu.findViewById(R.id.palm360_btns_layout).isShown());
        assertEquals("查看地图", text(ctu, R.id.palm360_download_manager_btn1));
        ctu.findViewById(R.id.palm360_download_manager_btn1).performClick();
        // Viewing the map closes the list and switches the open map to CTU, on its default T2-2F.
        assertTrue(list.isFinishing());
        Screens.idleFor(300);
        assertEquals("CTU", AirportView.currentAirport);
        assertEquals("T2-2F", text(map, R.id.palm360_floor_select_btn));
        assertEquals("CTU", airportView(map).getMapLocation().getAirport());
    }

    // ---- 5. map help

    @Test
    public void helpOpensFromTheMapAndUnfoldsATopic() throws Exception {
        MapActivity map = openPekMap();
        map.findViewById(R.id.palm360_help_btn).performClick();
        Activity help = Screens.follow(map);
        assertEquals(MapOperationHelpActivity.class, help.getClass());
        // The help list shows its five topics in order.
        assertTrue(Screens.text(help).contains("1.地图区域图例\n2.界面上的按钮介绍\n3.地图底部的分类导航条\n4.手势\n5.寻路\n"));
        View topic = row(help, R.id.palm360_help_lv, "3.地图底部的分类导航条");
        // A topic's title opens its image; a second click closes it; the row is looked up again
        // after each click because the list redraws.
        topic.findViewById(R.id.palm360_help_item_layout).performClick();
        Screens.await(50);
        topic = row(help, R.id.palm360_help_lv, "3.地图底部的分类导航条");
        assertTrue(topic.findViewById(R.id.palm360_help_image_layout).isShown());
        // Topic 3 must show the image made from the drawable palm360_help_3.
        assertEquals(R.drawable.palm360_help_3, shadowOf(((android.widget.ImageView) topic
                .findViewById(R.id.palm360_help_image_view)).getDrawable()).getCreatedFromResId());
        topic.findViewById(R.id.palm360_help_item_layout).performClick();
        Screens.await(50);
        topic = row(help, R.id.palm360_help_lv, "3.地图底部的分类导航条");
        assertFalse(topic.findViewById(R.id.palm360_help_image_layout).isShown());
        // The back button finishes the help screen.
        help.findViewById(R.id.palm360_backBtn).performClick();
        assertTrue(help.isFinishing());
    }

    // ---- helpers

    /** SDK demo start -> 机场地图数据 -> the form, filled and sent; the screen it opens once the map is there. */
    private Activity fetchThroughForm(String airport, String terminal, String floor) throws Exception {
        Activity menu = Screens.follow(Screens.launch(SplashActivity.class));
        menu.findViewById(R.id.bt1).performClick();
        SDKTempActivity form = (SDKTempActivity) Screens.follow(menu);
        fill(form, airport, terminal, floor);
        // peekNextStartedActivity reads the next intent without taking it, so Screens.follow can
        // still open it.
        until("the map data", () -> shadowOf(form).peekNextStartedActivity() != null, 10000);
        // By then the form's spinner must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return Screens.follow(form);
    }

    private static void fill(Activity form, String airport, String terminal, String floor) {
        ((EditText) form.findViewById(R.id.palm360_airport)).setText(airport);
        ((EditText) form.findViewById(R.id.palm360_terminal)).setText(terminal);
        ((EditText) form.findViewById(R.id.palm360_floor)).setText(floor);
        // Enter is clicked only after all three fields are set.
        form.findViewById(R.id.palm360_enter).performClick();
    }

    /** SDK demo start -> 机场地图 (PEK). */
    private static MapActivity startPekMap() throws Exception {
        // Returns as soon as the map screen exists, without waiting, so callers can check it while
        // it loads or fails.
        Activity menu = Screens.follow(Screens.launch(SplashActivity.class));
        menu.findViewById(R.id.btn5).performClick();
        return (MapActivity) Screens.follow(menu);
    }

    private static MapActivity openPekMap() throws Exception {
        // openPekMap waits until the map is ready; startPekMap does not.
        MapActivity map = startPekMap();
        awaitMap(map);
        return map;
    }

    private static void awaitMap(MapActivity map) {
        // Ready means both that the view has built its mMapView and that the waiting layout is
        // hidden; either alone is not enough.
        until("the map", () -> airportView(map).mMapView != null
                && !map.findViewById(R.id.palm360_waiting_layout).isShown(), 10000);
        // Gives the ready screen a short time to post its first updates.
        Screens.await(100);
    }

    /** SDK demo start -> 离线地图管理, with its airport list loaded. */
    private static LocalMapDownLoadListActivity openOfflineList() throws Exception {
        Activity menu = Screens.follow(Screens.launch(SplashActivity.class));
        menu.findViewById(R.id.btn6).performClick();
        LocalMapDownLoadListActivity list = (LocalMapDownLoadListActivity) Screens.follow(menu);
        // PVG's row is the last the tests look for, so its presence is taken to mean the list has
        // loaded.
        until("the airport list", () -> row(list, R.id.palm360_download_lv, "上海浦东国际机场") != null, 10000);
        return list;
    }

    private static AirportView airportView(Activity map) {
        // Reads the first child of the activity's content frame, so it needs the AirportView to be
        // placed there.
        return (AirportView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static GridView floorGrid() {
        // Reads the application's latest popup, so it must run after the floor button has opened
        // the floor popup.
        return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gridview);
    }

    /** The floor grid's cells as "name alias|...". */
    private static String cells(GridView grid) {
        // Builds each cell from the adapter with no view to reuse, so cells that are not shown are
        // read too.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView alias = (TextView) cell.findViewById(R.id.palm360_text2);
            // Each cell gives "name " plus the alias, but only the two header cells (i below 2)
            // add a shown alias. Trace: cell 2 gives "2F ", cell 6 gives " ".
            b.append(i == 0 ? "" : "|").append(text(cell, R.id.palm360_text1)).append(' ')
                    .append(alias.getVisibility() == View.VISIBLE && i < 2 ? alias.getText() : "");
        }
        return b.toString();
    }

    private static Button categoryButton(GridView grid, int i) {
        // Uses the grid's attached children, so only shown cells can be read.
        return (Button) grid.getChildAt(i).findViewById(R.id.palm360_poi_category_but);
    }

    private static View highlight(GridView grid, int i) {
        return grid.getChildAt(i).findViewById(R.id.palm360_poi_category_light);
    }

    private static int background(View v) {
        // Gives the resource id the background drawable was made from, which lets tests compare
        // states by drawable.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The shown row of a list whose texts include the given one, null when there is none. */
    private static View row(Activity a, int listId, String shown) {
        // Only attached children are checked, so a row scrolled out of view is not found; the tall
        // screen in @Config keeps every row shown.
        ListView list = (ListView) a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // hasText looks through the whole row for a text equal to the one given.
            if (hasText(row, shown)) {
                return row;
            }
        }
        return null;
    }

    /** A list's shown rows: "header: " or "name(state); ". */
    private static String rows(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Three kinds of row are told apart by which id they hold: a section header, an
            // airport row or a manager row. Example: a downloaded airport row gives "name(已下载); ".
            if (row.findViewById(R.id.palm360_name) != null) {
                b.append(text(row, R.id.palm360_name)).append(": ");
            } else if (row.findViewById(R.id.palm360_item_name) != null) {
                b.append(text(row, R.id.palm360_item_name)).append(text(row, R.id.palm360_item_info)).append("; ");
            } else {
                b.append(text(row, R.id.palm360_download_manager_group_name))
                        .append(text(row, R.id.palm360_download_state)).append("; ");
            }
        }
        return b.toString();
    }

    private static String managerRowState(Activity a, String name) {
        // Null when the manager list shows no row with that name.
        View row = row(a, R.id.palm360_download_manager_lv, name);
        return row == null ? null : text(row, R.id.palm360_download_state);
    }

    private static boolean hasText(View v, String shown) {
        // Matches the whole text exactly, not a part of it, and searches the tree depth first.
        if (v instanceof TextView && shown.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), shown)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes each POI's title in list order, so asserts can check names.
     */
    private static List<String> titles(List<com.valdato.android.mapsdk.map.localMap.model.POI> pois) {
        List<String> titles = new ArrayList<String>();
        for (com.valdato.android.mapsdk.map.localMap.model.POI poi : pois) {
            titles.add(poi.getTitle());
        }
        return titles;
    }

    private static File local(String path) {
        // The same path the dao keys files by, put under the local map directory.
        return new File(Dirs.LOCAL_MAP_BASE_DIR + "/" + PACKAGES + path);
    }

    private void locateAt(double latitude, double longitude) {
        // Granted on every call, so a fix set before or during a test is allowed to reach the SDK.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Sets only the network provider's last known fix; accuracy 20 m and the current time make
        // it look fresh. Calling it again mid-test moves the phone.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    private static Field staticField(Class<?> cls, String name) throws NoSuchFieldException {
        // Private statics are reached with setAccessible; get and set take null as the instance.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * A slow network while open: the SDK's four download threads each wait on a connection to a
     * local socket that answers nothing, so downloads queued meanwhile wait; closing lets them run.
     */
    private static final class Stall implements AutoCloseable {
        private final ServerSocket socket;
        private final List<Socket> held = new ArrayList<Socket>();

        Stall() throws IOException {
            // Port 0 lets the system choose a free port, so parallel runs do not clash.
            socket = new ServerSocket(0);
            // Four downloads, one per download thread, each to this socket, which never answers.
            for (int i = 0; i < 4; i++) {
                NetworkRequestAPI.download("http://127.0.0.1:" + socket.getLocalPort() + "/", Dirs.CACHE_DIR + "/stall" + i,
                        new NetworkRequestAPI.NetWorkCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
            }
            // accept blocks until each of the four threads has connected, so the constructor
            // returns only when every thread is held.
            for (int i = 0; i < 4; i++) {
                held.add(socket.accept());
            }
        }

        @Override
        public void close() throws IOException {
            // Closing the held connections ends the four stalled downloads and frees the threads
            // for the queued ones.
            for (Socket s : held) {
                s.close();
            }
            // Then the listening socket is closed, so no later connection can reach it.
            socket.close();
        }
    }
}
