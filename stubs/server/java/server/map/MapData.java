/*
 * Replacement map-SDK server (stand-in, stubs/): the seed data it ships (stubs/server/data/map/,
 * on the class path as /server/map/*.json) and what lasts while it runs: the comments added.
 * Airports with terminals and floors, the category tree, POIs, their rooms and lounges
 * (commodities), promotions, comments and the registered apps. A POI's star score and comment
 * count come from its comments, its promotion mask from its promotions.
 */
package server.map;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Json;

public final class MapData {

    private static final String[] AREAS = {"公共区", "出发隔离区", "到达隔离区", "工作区"};

    private final List<Map<String, Object>> airports = list(read("airports.json"));
    private final Map<String, Object> categories = map(read("categories.json"));
    private final List<Map<String, Object>> pois = list(read("pois.json"));
    private final List<Map<String, Object>> commodities = list(read("commodities.json"));
    private final List<Map<String, Object>> promotions = list(read("promotions.json"));
    private final List<Map<String, Object>> comments = list(read("comments.json"));
    private final Map<String, String> appKeys = new LinkedHashMap<String, String>();
    private int added;

    public MapData() {
        for (Map<String, Object> app : list(read("apps.json"))) {
            appKeys.put(s(app, "appId"), s(app, "appKey"));
        }
    }

    // ---- seed files

    public static byte[] resource(String name) {
        InputStream in = MapData.class.getResourceAsStream("/server/map/" + name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + name, e);
        }
    }

    private static Object read(String name) {
        byte[] bytes = resource(name);
        if (bytes == null) {
            throw new IllegalStateException("seed file missing: /server/map/" + name);
        }
        return Json.parse(new String(bytes, StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
    }

    /** The text under key, "" when absent. */
    public static String s(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    // ---- apps, airports, categories

    public Map<String, String> appKeys() {
        return appKeys;
    }

    /** Seed entries {hot, mapVersion, airport}, in seed order. */
    public List<Map<String, Object>> airportEntries() {
        return airports;
    }

    public Map<String, Object> airportEntry(String code) {
        for (Map<String, Object> e : airports) {
            if (s(map(e.get("airport")), "code").equalsIgnoreCase(code == null ? "" : code.trim())) {
                return e;
            }
        }
        return null;
    }

    /** The airport.json element of an airport, null when unknown. */
    public Map<String, Object> airport(String code) {
        Map<String, Object> e = airportEntry(code);
        return e == null ? null : map(e.get("airport"));
    }

    public static Map<String, Object> terminal(Map<String, Object> airport, String name) {
        for (Map<String, Object> t : list(airport.get("airterminal"))) {
            if (s(t, "name").equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static Map<String, Object> floor(Map<String, Object> terminal, String name) {
        for (Map<String, Object> f : list(terminal.get("floor"))) {
            if (s(f, "name").equals(name)) {
                return f;
            }
        }
        return null;
    }

    public Map<String, Object> categories() {
        return categories;
    }

    /** Name of a major or sub category by id, "" when unknown. */
    public String categoryName(String id) {
        for (Map<String, Object> major : list(categories.get("categories"))) {
            if (s(major, "id").equals(id)) {
                return s(major, "name");
            }
            for (Map<String, Object> sub : list(major.get("categories"))) {
                if (s(sub, "id").equals(id)) {
                    return s(sub, "name");
                }
            }
        }
        return "";
    }

    public static String areaName(String area) {
        try {
            return AREAS[Integer.parseInt(area)];
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---- POIs

    public List<Map<String, Object>> pois() {
        return pois;
    }

    public Map<String, Object> poi(String id) {
        for (Map<String, Object> p : pois) {
            if (s(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** Where a POI is, as the SDK's list and guide parsers read it. */
    public Map<String, Object> location(Map<String, Object> poi) {
        Map<String, Object> airport = airport(s(poi, "airport"));
        Map<String, Object> terminal = terminal(airport, s(poi, "terminal"));
        Map<String, Object> floor = floor(terminal, s(poi, "floor"));
        Map<String, Object> loc = new LinkedHashMap<String, Object>();
        loc.put("airportId", s(airport, "uid"));
        loc.put("airportCode", s(airport, "code"));
        loc.put("airportName", s(airport, "name"));
        loc.put("terminalId", s(terminal, "uid"));
        loc.put("terminalName", s(terminal, "name"));
        loc.put("floorId", s(floor, "uid"));
        loc.put("floorName", s(floor, "name"));
        loc.put("locationName", s(poi, "locationName"));
        loc.put("longitude", s(poi, "longitude"));
        loc.put("latitude", s(poi, "latitude"));
        return loc;
    }

    public Map<String, Object> category(Map<String, Object> poi) {
        Map<String, Object> cat = new LinkedHashMap<String, Object>();
        cat.put("primary", s(poi, "primary"));
        cat.put("sub", s(poi, "sub"));
        return cat;
    }

    /** Average of the POI's comment stars to one decimal, "0" with no comments. */
    public synchronized String numStar(String poiId) {
        int n = 0;
        int sum = 0;
        for (Map<String, Object> c : comments) {
            if (s(c, "poiId").equals(poiId) && "0".equals(s(c, "type"))) {
                n++;
                sum += Integer.parseInt(s(c, "numStar"));
            }
        }
        if (n == 0) {
            return "0";
        }
        return String.format(Locale.US, "%.1f", sum / (double) n);
    }

    public synchronized int numComment(String poiId) {
        return comments("0", poiId).size();
    }

    /** The bits of the POI's promotion types: 4 coupon, 2 group buy, 1 card. */
    public int promotionMask(String poiId) {
        int mask = 0;
        for (Map<String, Object> p : promotions(poiId)) {
            mask |= Integer.parseInt(s(p, "type"));
        }
        return mask;
    }

    // ---- promotions, rooms

    /** Promotions of one POI, or of all when poiId is null. */
    public List<Map<String, Object>> promotions(String poiId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : promotions) {
            if (poiId == null || s(p, "poiId").equals(poiId)) {
                found.add(p);
            }
        }
        return found;
    }

    public List<Map<String, Object>> commodities(String poiId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : commodities) {
            if (s(c, "poiId").equals(poiId)) {
                found.add(c);
            }
        }
        return found;
    }

    public Map<String, Object> commodity(String id) {
        for (Map<String, Object> c : commodities) {
            if (s(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Lowest price of a room's price list: what "from" means on the room row. */
    public static String lowestPrice(Map<String, Object> commodity) {
        int low = Integer.MAX_VALUE;
        for (Map<String, Object> p : list(commodity.get("priceList"))) {
            low = Math.min(low, Integer.parseInt(s(p, "price")));
        }
        return low == Integer.MAX_VALUE ? "" : String.valueOf(low);
    }

    // ---- comments

    /** Comments of one POI and type, newest first. */
    public synchronized List<Map<String, Object>> comments(String type, String poiId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : comments) {
            if (s(c, "poiId").equals(poiId) && s(c, "type").equals(type)) {
                found.add(c);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(Long.parseLong(s(b, "time")), Long.parseLong(s(a, "time"))));
        return found;
    }

    public synchronized Map<String, Object> addComment(String poiId, String type, String author, int numStar,
            String avgFee, String text) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("id", "n" + (++added));
        c.put("poiId", poiId);
        c.put("type", type);
        c.put("author", author);
        c.put("numStar", String.valueOf(numStar));
        c.put("avgFee", avgFee);
        c.put("text", text);
        c.put("time", String.valueOf(System.currentTimeMillis()));
        comments.add(c);
        return c;
    }
}
