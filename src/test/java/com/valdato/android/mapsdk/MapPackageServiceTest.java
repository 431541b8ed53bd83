/*
 * Tests the map-package endpoints against local servers that are started once per class by
 * Screens.servers. Each test first sets the SDK's app ID and key again and deletes the airport map
 * directory. The get and download helpers turn the SDK's asynchronous callbacks into blocking
 * calls by polling shared flags until a reply comes or time runs out. Reply bodies are base64
 * text, so every parse goes through Encryption.getStringFormBase64 first. The mapVersion helper's
 * manifest also serves as the expected value in the version-list and download tests.
 */
package com.valdato.android.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Screens.delete;

import android.app.Application;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.constant.AirportSDK;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.encode.Encryption;
import com.valdato.android.mapsdk.map.localMap.DownLoadTask;
import com.valdato.android.mapsdk.map.localMap.model.AirportData;
import com.valdato.android.mapsdk.map.localMap.model.MapVersion;
import com.valdato.android.mapsdk.map.localMap.model.POI;
import com.valdato.android.mapsdk.map.localMap.model.VersionListItem;
import com.valdato.android.mapsdk.map.model.MapDownloadItem;
import com.valdato.android.mapsdk.util.SDKInit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import testing.Screens;

/**
 * The map-package endpoints of the replacement map server, one group each, through the
 * SDK's own request code: mapVersion and versionList by NetworkRequestAPI, the package files by
 * DownLoadTask.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for the https version list
public class MapPackageServiceTest {
    private static final String MAP_VERSION = "http://sdk.mapservice.example//mapPackage/mapVersion.html";
    private static final String VERSION_LIST = "https://sdk.mapservice.example//mapPackage/versionList.html";

    private Application app;

    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This runs before every test, and the first test overwrites AirportSDK.APP_KEY. Later
        // tests therefore depend on this call to sign their requests with the key the server
        // accepts.
        SDKInit.initAppIDAndKey(app);
        delete(new File(Dirs.AIRPORT_ROOT)); // map files of earlier tests (the database is new per test)
    }

    @Test
    public void mapVersionListsEachFileOfTheAirportsPackageWithItsHash() throws Exception {
        MapVersion pek = mapVersion("PEK");
        assertEquals("PEK", pek.getThreeCode());
        assertEquals("3", pek.getMapVersion());
        List<String> floors = Arrays.asList("T2/2F", "T2/1F", "T3/2F", "T3/1F", "T3/B1");
        // The manifest holds one airport.json plus a poi.json and a map.data for each floor: 1 + 2
        // × 5 = 11 entries.
        assertEquals(1 + 2 * floors.size(), pek.getTemporary().size());
        assertTrue(pek.getTemporary().containsKey("upload/mappackage/PEK/airport.json"));
        for (String floor : floors) {
            // Each poi.json value must be exactly 40 lowercase hex characters.
            assertTrue(pek.getTemporary().get("upload/mappackage/PEK/" + floor + "/poi.json").matches("[0-9a-f]{40}"));
            assertTrue(pek.getTemporary().containsKey("upload/mappackage/PEK/" + floor + "/map.data"));
        }

        // An unknown code still gets status 200. The error is reported only inside the body, as a
        // non-empty errMessage.
        Reply unknown = get(MAP_VERSION, query("threeCode", "SHA"));
        assertEquals(200, unknown.status);
        assertFalse(json(unknown).getJSONObject("result").getString("errMessage").isEmpty());
        // The error reply still parses as a MapVersion, and it yields an empty manifest rather
        // than an exception.
        assertTrue(new MapVersion(Encryption.getStringFormBase64(unknown.body)).getTemporary().isEmpty());

        AirportSDK.APP_KEY = "not the app's key";
        // Setting the key here reaches this request. The server answers 403, which get records
        // through onFailure.
        assertEquals("a request signed with another key", 403, get(MAP_VERSION, query("threeCode", "PEK")).status);
    }

    @Test
    public void versionListGivesNearHotAndAllAirportsWithSizesAndManifests() throws Exception {
        HashMap<String, String> query = query("pageIndex", "1");
        query.put("pageSize", "20");
        query.put("longitude", "103.94"); // at Chengdu
        query.put("latitude", "30.57");
        Reply reply = get(VERSION_LIST, query);
        assertEquals(200, reply.status);
        JSONObject rs = json(reply).getJSONObject("result").getJSONObject("rsObject");
        // Only CTU counts as near to these coordinates, while the hot list and the full list are
        // checked in their exact order.
        assertEquals("[CTU]", codes(rs.getJSONArray("nearList")).toString());
        assertEquals("[PEK, CTU]", codes(rs.getJSONArray("hotList")).toString());
        assertEquals("[PEK, CTU, PVG]", codes(rs.getJSONArray("list")).toString());
        for (int i = 0; i < rs.getJSONArray("list").length(); i++) {
            VersionListItem item = new VersionListItem(rs.getJSONArray("list").getJSONObject(i));
            assertTrue(Integer.valueOf(item.getSize()) > 0);
            // The version list and the mapVersion endpoint must agree on each airport's manifest,
            // so both are read from the same package.
            assertEquals(mapVersion(item.getCode()).getTemporary(), item.getManifest());
        }
    }

    @Test
    public void packageFilesDownloadAndUnpackUnderTheirAirportTerminalAndFloor() throws Exception {
        MapVersion ctu = mapVersion("CTU");
        Outcome done = download("CTU", ctu.getDownloadItems());
        assertTrue(done.finished);
        AirportData airport = AirportData.getAirportDataBySZM("CTU");
        assertEquals("T2", airport.getDefautAirTerminal());
        assertEquals("2F", airport.getDefaultFloor());
        for (String floor : new String[] {"2F", "1F"}) {
            String dir = Dirs.LOCAL_MAP_BASE_DIR + "/upload/mappackage/CTU/T2/" + floor;
            // The server names these files map.data, but once unpacked they must sit as map.dat,
            // and no map.data may be left behind.
            assertTrue(new File(dir, "map.dat").isFile());
            assertFalse(new File(dir, "map.data").exists());
        }
        MapVersionDao dao = new MapVersionDao(app);
        List<String> titles = new ArrayList<String>();
        for (POI poi : dao.getPoisByThreeCodeTerminalFloor("CTU", "T2", "2F")) {
            titles.add(poi.getTitle());
        }
        assertEquals("[川味小吃, 贵宾休息室]", titles.toString());
        // After a successful download the database keeps the manifest as the airport's download
        // list, and it records the download state as "0".
        assertEquals(ctu.getTemporary(), dao.getDownLoadListByThreeCode("CTU"));
        assertEquals("0", dao.getDownloadState("CTU"));

        // This item points at a terminal path the server does not have, so the task must end in
        // onTaskFailed rather than time out.
        MapDownloadItem missing = new MapDownloadItem();
        missing.setThreeCode("CTU");
        missing.setMapVersion("2");
        missing.setDownloadAdress("upload/mappackage/CTU/T9/1F/poi.json");
        missing.setHashCode("0");
        assertTrue("no such file on the server", download("CTU", new ArrayList<MapDownloadItem>(Arrays.asList(missing))).failed);
    }

    // ---- helpers

    private static class Reply {
        /**
         * A status of 0 means that neither callback has run yet, and get's wait loop relies on
         * this.
         */
        int status;
        String body;
    }

    private static class Outcome {
        /**
         * The task's callbacks write these flags while download's sleep loop reads them; volatile
         * makes the writes visible across threads.
         */
        volatile boolean finished, failed;
    }

    private static HashMap<String, String> query(String key, String value) {
        HashMap<String, String> query = new HashMap<String, String>();
        // Every query carries sdkVersion=1.0 next to its own parameter.
        query.put("sdkVersion", "1.0");
        query.put(key, value);
        return query;
    }

    /**
     * Success and failure record status and body the same way. If no callback arrives within 100 ×
     * 50 ms (5 s), the returned status stays 0.
     */
    private static Reply get(String url, HashMap<String, String> query) {
        final Reply reply = new Reply();
        NetworkRequestAPI.getDataFromURLWithQueryData(url, query, NetworkRequestAPI.METHOD_GET,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        reply.status = statusCode;
                        reply.body = content;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                        reply.status = statusCode;
                        reply.body = content;
                    }
                });
        for (int i = 0; i < 100 && reply.status == 0; i++) {
            Screens.await(50);
        }
        return reply;
    }

    private static MapVersion mapVersion(String code) {
        Reply reply = get(MAP_VERSION, query("threeCode", code));
        assertEquals(200, reply.status);
        // The body is base64 text, so it is decoded before MapVersion parses it.
        return new MapVersion(Encryption.getStringFormBase64(reply.body));
    }

    private static JSONObject json(Reply reply) throws Exception {
        return new JSONObject(Encryption.getStringFormBase64(reply.body));
    }

    private static List<String> codes(JSONArray items) throws Exception {
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < items.length(); i++) {
            codes.add(items.getJSONObject(i).getString("code"));
        }
        return codes;
    }

    private Outcome download(String code, ArrayList<MapDownloadItem> items) throws InterruptedException {
        final Outcome outcome = new Outcome();
        // Only the finished and failed callbacks matter here, and the other three are left empty.
        new DownLoadTask(app, code, items, items.size(), 0, new DownLoadTask.TaskCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String url, int progress) {
            }

            @Override
            public void onTaskFinished() {
                outcome.finished = true;
            }

            @Override
            public void onTaskFailed() {
                outcome.failed = true;
            }

            @Override
            public void onAbort(int progress) {
            }
        }).start();
        // The loop waits at most 200 × 25 ms (5 s). On timeout both flags stay false, so
        // assertTrue(done.finished) fails instead of hanging.
        for (int i = 0; i < 200 && !outcome.finished && !outcome.failed; i++) {
            Thread.sleep(25);
        }
        return outcome;
    }
}
