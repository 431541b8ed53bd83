/*
 * Sends the SDK's shop, promotion, comment and commodity requests through NetworkRequestAPI under
 * Robolectric and checks the decoded JSON replies. Servers start once for the class and
 * SDKInit.init runs before each test. Each test passes name-value pairs to get or post, which
 * build a map and hand it to call. call sends the request and polls until a response handler fills
 * a one-slot array. result then unwraps the reply's "result" object. Server state is shared
 * between tests, so the comment test measures the change in count rather than an absolute count.
 */
package com.valdato.android.mapsdk.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.constant.AirportSDK;
import com.valdato.android.mapsdk.encode.Encryption;
import com.valdato.android.mapsdk.util.SDKInit;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Screens;

/**
 * The map SDK's shop services on the replacement server, one group each, sent through the SDK's
 * own request code (NetworkRequestAPI: common params, signed token, Base64 replies).
 */
@RunWith(RobolectricTestRunner.class)
public class MapServicesTest {
    private static final String MAP = "http://sdk.mapservice.example/";
    private static final String POI = "http://sdk.poiservice.example/";

    @BeforeClass
    public static void servers() {
        // Runs once for the whole class, so any comment added by one test stays visible to later
        // tests in the run.
        Screens.servers();
    }

    @Before
    public void sdk() {
        // Re-initialising before every test also undoes any change a test made to AirportSDK
        // settings, such as the app key.
        SDKInit.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void indexInitGivesCategoriesTerminalsAndTheBestRatedShops() throws Exception {
        JSONObject rs = result(get(MAP + "/index/init.html", "threeCode", "PEK")).getJSONObject("rsObject");
        assertEquals(11, rs.getJSONArray("categories").length());
        JSONArray terminals = rs.getJSONArray("terminals");
        assertEquals("T2", terminals.getJSONObject(0).getString("name"));
        assertEquals(3, terminals.getJSONObject(1).getJSONArray("floors").length());
        JSONArray recommends = rs.getJSONArray("recommends");
        assertEquals(5, recommends.length());
        assertEquals("4240", recommends.getJSONObject(0).getString("id"));
        assertEquals("T3", recommends.getJSONObject(0).getJSONObject("location").getString("terminalName"));
    }

    @Test
    public void poisFilterSortAndPageAndPoiGivesOneShopWithItsRooms() throws Exception {
        // With pageSize 4, page 2 is expected to hold the last two of the matching entries, which
        // is why pageTotal is "2" and only two items come back.
        JSONObject page = result(get(POI + "/pois.html", "airport", "PEK", "terminal", "T3", "floor", "2F",
                "orderBy", "1", "pageIndex", "2", "pageSize", "4")).getJSONObject("rsObject");
        assertEquals("2", page.getString("pageTotal"));
        JSONArray items = page.getJSONArray("items");
        assertEquals(2, items.length());
        assertEquals("外币兑换", items.getJSONObject(0).getString("title"));
        assertEquals(1, result(get(POI + "/pois.html", "airport", "PEK", "keyword", "咖啡"))
                .getJSONObject("rsObject").getJSONArray("items").length());

        JSONObject poi = result(get(POI + "/poi.html", "poiId", "4241")).getJSONObject("rsObject");
        assertEquals("T3计时休息室", poi.getString("name"));
        JSONArray rooms = poi.getJSONObject("custom").getJSONArray("list").getJSONObject(0).getJSONArray("items");
        assertEquals(3, rooms.length());
        assertEquals("48", rooms.getJSONObject(0).getString("newPrice"));
        // An unknown shop id makes the failure handler fire, so call returns the status text
        // instead of JSON.
        assertEquals("FAIL 404", get(POI + "/poi.html", "poiId", "1"));
    }

    @Test
    public void aCommentAddedIsCountedAndListedFirstAndABadOneIsRefused() throws Exception {
        // The count is read first because the total depends on comments added earlier in the same
        // run.
        JSONObject before = result(get(MAP + "/poiComment/query.html", "poiId", "4243", "type", "0"));
        int count = before.getInt("count");
        JSONObject added = result(post(MAP + "/poiComment/add.html", "poiId", "4243", "author", "demo_user",
                "numStar", "4", "avgFee", "0", "text", "特产种类多", "type", "0"));
        assertEquals("1", added.getString("code"));
        JSONObject after = result(get(MAP + "/poiComment/query.html", "poiId", "4243", "type", "0",
                "pageIndex", "1", "pageSize", "10"));
        assertEquals(count + 1, after.getInt("count"));
        assertEquals("特产种类多", after.getJSONArray("rsObject").getJSONObject(0).getString("text"));
        assertEquals("3.5", result(get(POI + "/poi.html", "poiId", "4243")).getJSONObject("rsObject").getString("numStar"));

        // A zero star rating with no author is expected to come back with code "0" rather than an
        // HTTP failure.
        JSONObject refused = result(post(MAP + "/poiComment/add.html", "poiId", "4243", "numStar", "0", "text", "无星"));
        assertEquals("0", refused.getString("code"));
    }

    @Test
    public void promotionsAreByShopAndPaged() throws Exception {
        JSONObject one = result(get(MAP + "/promotion/querybypoiid.html", "poiId", "4243"));
        assertEquals("1", one.getString("count"));
        assertEquals("会员九折", one.getJSONArray("rsObject").getJSONObject(0).getString("name"));
        // With page 2 and size 1, the reply holds one promotion, while count still reports both
        // promotions for the shop.
        JSONObject second = result(get(MAP + "/promotion/querybypoiid.html", "poiId", "4239", "page", "2", "size", "1"));
        assertEquals("2", second.getString("count"));
        assertEquals("双人套餐", second.getJSONArray("rsObject").getJSONObject(0).getString("name"));
    }

    @Test
    public void commodityGivesTheRoomAndItsPriceList() throws Exception {
        JSONObject room = result(get("http://api.lounge-maps.example//commodity/queryCommodityInfo.html", "commodityId", "701"))
                .getJSONObject("rsObject");
        assertEquals("标准间", room.getString("name"));
        assertEquals(3, room.getJSONArray("priceList").length());
        assertEquals("FAIL 404", get("http://api.lounge-maps.example//commodity/queryCommodityInfo.html", "commodityId", "0"));
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefused() throws Exception {
        // Changing the static key alters how the SDK signs the request, so the server answers 403;
        // the finally block restores the key by re-running init.
        AirportSDK.APP_KEY = "another-key";
        try {
            assertEquals("FAIL 403", get(MAP + "/index/init.html", "threeCode", "PEK"));
        } finally {
            SDKInit.init(RuntimeEnvironment.getApplication());
        }
    }

    private static JSONObject result(String json) throws Exception {
        // Every reply wraps its payload in a "result" object; this strips that envelope.
        return new JSONObject(json).getJSONObject("result");
    }

    private static String get(String url, String... params) throws Exception {
        return call(url, NetworkRequestAPI.METHOD_GET, params);
    }

    private static String post(String url, String... params) throws Exception {
        return call(url, NetworkRequestAPI.METHOD_POST, params);
    }

    /** The decoded reply of one call, or "FAIL status". */
    private static String call(String url, int method, String... params) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        // Params are read as name, value pairs: an odd count throws on the missing value, and a
        // repeated name keeps its last value.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // A one-element array lets the anonymous handler store the reply, because a local variable
        // it captures can't be reassigned.
        final String[] reply = {null};
        NetworkRequestAPI.getDataFromURLWithQueryData(url, map, method, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // Reply bodies arrive Base64-encoded; decoding here lets the tests parse plain
                // JSON.
                reply[0] = Encryption.getStringFormBase64(content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                reply[0] = "FAIL " + statusCode;
            }
        });
        // The loop waits until either callback fills the slot; after 10000 ms assertTrue fails the
        // test and names the URL that got no reply.
        long end = System.currentTimeMillis() + 10000;
        while (reply[0] == null) {
            assertTrue("no reply from " + url, System.currentTimeMillis() < end);
            Screens.await(50);
        }
        return reply[0];
    }
}
