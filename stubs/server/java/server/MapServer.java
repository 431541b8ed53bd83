/*
 * Replacement for the map SDK's services (stand-in, stubs/): one handler for every map host,
 * routed by the Host header and the path as the SDK sends it (the `//` after the host included).
 *   sdk.mapservice.example   //index/init.html, //poiComment/query.html, //poiComment/add.html,
 *                            //promotion/querybypoiid.html, //mapPackage/mapVersion.html,
 *                            //mapPackage/versionList.html (https)
 *   sdk.example              //mapPackage/versionList.html
 *   sdk.poiservice.example   //pois.html, //poi.html
 *   api.lounge-maps.example  //commodity/queryCommodityInfo.html
 *   sdk.mapdata.example, mappackages.example   /upload/mappackage/... (map package files)
 *   image hosts              the pictures the data names
 * Service replies are Base64 of the JSON the SDK's parsers read; every service call must carry a
 * `token` signed by the SDK's rule (server.map.Token). The work is done on the seed data in
 * stubs/server/data/map (server.map.MapData); comments added are kept while the server runs.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import server.map.MapData;
import server.map.MapPackages;
import server.map.Token;

import static server.map.MapData.list;
import static server.map.MapData.map;
import static server.map.MapData.s;

public class MapServer implements HttpHandler {

    private static final Set<String> IMAGE_HOSTS = new HashSet<String>(Arrays.asList("sdk.images.example",
            "sdk.mapsdk-service.example", "media.example", "sdk.mapservice.example", "api.lounge-maps.example"));
    /** Nearby airports: within this many km of the position the list screen sends. */
    private static final double NEAR_KM = 150;

    private final MapData data = new MapData();
    private final MapPackages packages = new MapPackages(data);
    private final Set<String> images = new HashSet<String>();

    public MapServer() {
        for (Map<String, Object> p : data.pois()) {
            addImages(s(p, "thumb"), s(p, "images"));
            for (Map<String, Object> c : data.commodities(s(p, "id"))) {
                addImages(s(c, "thumb"), s(c, "images"));
            }
        }
        for (Map<String, Object> p : data.promotions(null)) {
            addImages(s(p, "img"), s(p, "thumb"));
        }
    }

    private void addImages(String... names) {
        for (String n : names) {
            for (String one : n.split(",")) {
                if (!one.isEmpty()) {
                    images.add(one);
                }
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (server.airline.AirlineHosts.serves(ex.getRequestHeaders().getFirst("Host"))) {
            server.airline.AirlineHosts.handle(ex);
            return;
        }
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = path(ex.getRequestURI());
            Map<String, String> params = params(ex);
            String api = host + path;
            if (api.startsWith("sdk.mapdata.example/upload/") || api.startsWith("mappackages.example/upload/")) {
                byte[] file = packages.file(path.substring(1));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (IMAGE_HOSTS.contains(host) && images.contains(path.substring(1))) {
                send(ex, 200, "image/png", Png.solid(path.substring(1)));
            } else if (isService(api)) {
                if (!Token.valid(params, data.appKeys())) {
                    reply(ex, 403, error("0", "token校验失败"));
                } else {
                    service(ex, api, params);
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + api).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static boolean isService(String api) {
        return Arrays.asList("sdk.mapservice.example/index/init.html", "sdk.mapservice.example/poiComment/query.html",
                "sdk.mapservice.example/poiComment/add.html", "sdk.mapservice.example/promotion/querybypoiid.html",
                "sdk.mapservice.example/mapPackage/mapVersion.html", "sdk.mapservice.example/mapPackage/versionList.html",
                "sdk.example/mapPackage/versionList.html", "sdk.poiservice.example/pois.html",
                "sdk.poiservice.example/poi.html", "api.lounge-maps.example/commodity/queryCommodityInfo.html")
                .contains(api);
    }

    private void service(HttpExchange ex, String api, Map<String, String> p) throws IOException {
        String path = api.substring(api.indexOf('/'));
        if (path.equals("/index/init.html")) {
            reply(ex, 200, result(indexInit(p.get("threeCode"))));
        } else if (path.equals("/pois.html")) {
            reply(ex, 200, result(pois(p)));
        } else if (path.equals("/poi.html")) {
            Map<String, Object> poi = data.poi(p.get("poiId"));
            reply(ex, poi == null ? 404 : 200, poi == null ? error("0", "没有这个商家") : result(poiDetail(poi)));
        } else if (path.equals("/poiComment/query.html")) {
            reply(ex, 200, commentQuery(p));
        } else if (path.equals("/poiComment/add.html")) {
            reply(ex, 200, commentAdd(p));
        } else if (path.equals("/promotion/querybypoiid.html")) {
            reply(ex, 200, promotions(p));
        } else if (path.equals("/commodity/queryCommodityInfo.html")) {
            Map<String, Object> c = data.commodity(p.get("commodityId"));
            reply(ex, c == null ? 404 : 200, c == null ? error("0", "没有这个商品") : result(commodity(c)));
        } else if (path.equals("/mapPackage/mapVersion.html")) {
            reply(ex, 200, mapVersion(p.get("threeCode")));
        } else {
            reply(ex, 200, result(versionList(p)));
        }
    }

    // ---- shop guide

    private Map<String, Object> indexInit(String threeCode) {
        Map<String, Object> rs = new LinkedHashMap<String, Object>();
        rs.put("categories", data.categories().get("categories"));
        List<Object> terminals = new ArrayList<Object>();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        Map<String, Object> airport = data.airport(threeCode);
        if (airport != null) {
            for (Map<String, Object> t : list(airport.get("airterminal"))) {
                Map<String, Object> term = new LinkedHashMap<String, Object>();
                term.put("id", s(t, "uid"));
                term.put("name", s(t, "name"));
                term.put("flightArea", s(t, "flightArea"));
                List<Object> floors = new ArrayList<Object>();
                for (Map<String, Object> f : list(t.get("floor"))) {
                    Map<String, Object> floor = new LinkedHashMap<String, Object>();
                    floor.put("id", s(f, "uid"));
                    floor.put("name", s(f, "name"));
                    floor.put("no", s(f, "no"));
                    floor.put("alias", s(f, "alias"));
                    floors.add(floor);
                }
                term.put("floors", floors);
                terminals.add(term);
            }
            for (Map<String, Object> poi : data.pois()) {
                if (s(poi, "airport").equals(s(airport, "code"))) {
                    found.add(poi);
                }
            }
        }
        rs.put("terminals", terminals);
        // recommended: the airport's best rated shops (more comments, then more promotions, first)
        Collections.sort(found, (a, b) -> {
            int c = Float.compare(Float.parseFloat(data.numStar(s(b, "id"))), Float.parseFloat(data.numStar(s(a, "id"))));
            if (c == 0) {
                c = data.numComment(s(b, "id")) - data.numComment(s(a, "id"));
            }
            return c != 0 ? c : Integer.bitCount(data.promotionMask(s(b, "id"))) - Integer.bitCount(data.promotionMask(s(a, "id")));
        });
        List<Object> recommends = new ArrayList<Object>();
        for (Map<String, Object> poi : found.subList(0, Math.min(5, found.size()))) {
            Map<String, Object> r = listItem(poi);
            r.put("level", s(poi, "level"));
            recommends.add(r);
        }
        rs.put("recommends", recommends);
        return rs;
    }

    // ---- POI search and detail

    private Map<String, Object> pois(Map<String, String> p) {
        String keyword = p.get("keyword") == null ? null : p.get("keyword").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> poi : data.pois()) {
            if (matches(p.get("airport"), s(poi, "airport")) && matches(p.get("terminal"), s(poi, "terminal"))
                    && matches(p.get("floor"), s(poi, "floor")) && matches(p.get("area"), s(poi, "area"))
                    && matches(p.get("majCategory"), s(poi, "primary")) && matches(p.get("subCategory"), s(poi, "sub"))
                    && (keyword == null || keyword.isEmpty() || text(poi).contains(keyword))) {
                found.add(poi);
            }
        }
        if ("1".equals(p.get("orderBy"))) {
            Collections.sort(found, (a, b) -> Float.compare(Float.parseFloat(data.numStar(s(b, "id"))),
                    Float.parseFloat(data.numStar(s(a, "id")))));
        } else if ("2".equals(p.get("orderBy"))) {
            final Collator names = Collator.getInstance(Locale.CHINA);
            Collections.sort(found, (a, b) -> names.compare(s(a, "name"), s(b, "name")));
        }
        int pageIndex = positive(p.get("pageIndex"), 1);
        int pageSize = positive(p.get("pageSize"), 10);
        List<Object> items = new ArrayList<Object>();
        for (int i = (pageIndex - 1) * pageSize; i < found.size() && i < pageIndex * pageSize; i++) {
            items.add(listItem(found.get(i)));
        }
        Map<String, Object> rs = new LinkedHashMap<String, Object>();
        rs.put("pageTotal", String.valueOf((found.size() + pageSize - 1) / pageSize));
        rs.put("pageSize", String.valueOf(pageSize));
        rs.put("pageIndex", String.valueOf(pageIndex));
        rs.put("total", String.valueOf(found.size()));
        rs.put("items", items);
        return rs;
    }

    /** A filter given and not empty must equal the value (ignoring case); an absent one passes. */
    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase(value);
    }

    /** What a keyword is looked for in: name, note, place and category names. */
    private String text(Map<String, Object> poi) {
        return (s(poi, "name") + " " + s(poi, "alias") + " " + s(poi, "note") + " " + s(poi, "locationName") + " "
                + data.categoryName(s(poi, "primary")) + " " + data.categoryName(s(poi, "sub"))).toLowerCase(Locale.ROOT);
    }

    private Map<String, Object> listItem(Map<String, Object> poi) {
        String id = s(poi, "id");
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", id);
        item.put("title", s(poi, "name"));
        item.put("icon", s(poi, "icon"));
        item.put("area", s(poi, "area"));
        item.put("numStar", data.numStar(id));
        item.put("promotion", String.valueOf(data.promotionMask(id)));
        item.put("thumb", s(poi, "thumb"));
        item.put("category", data.category(poi));
        item.put("location", data.location(poi));
        return item;
    }

    private Map<String, Object> poiDetail(Map<String, Object> poi) {
        String id = s(poi, "id");
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("id", id);
        d.put("name", s(poi, "name"));
        d.put("longitude", s(poi, "longitude"));
        d.put("latitude", s(poi, "latitude"));
        d.put("thumb", s(poi, "thumb"));
        d.put("images", s(poi, "images"));
        d.put("numStar", data.numStar(id));
        d.put("numComment", String.valueOf(data.numComment(id)));
        d.put("promotion", String.valueOf(data.promotionMask(id)));
        if (poi.containsKey("note")) {
            d.put("note", s(poi, "note"));
        }
        d.put("ptId", s(poi, "sub"));
        d.put("business", poi.get("business"));
        List<Map<String, Object>> rooms = data.commodities(id);
        if (!rooms.isEmpty()) {
            Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
            for (Map<String, Object> c : rooms) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("id", s(c, "id"));
                item.put("name", s(c, "name"));
                item.put("thumb", s(c, "thumb"));
                item.put("text", s(c, "description"));
                item.put("oldPrice", s(c, "oldPrice"));
                item.put("newPrice", MapData.lowestPrice(c));
                item.put("room", s(c, "rooms"));
                item.put("bathRoom", s(c, "bathRoom"));
                item.put("ctId", s(c, "ctId"));
                item.put("roomType", s(c, "roomType"));
                if (!groups.containsKey(s(c, "group"))) {
                    groups.put(s(c, "group"), new ArrayList<Object>());
                }
                groups.get(s(c, "group")).add(item);
            }
            List<Object> groupList = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
                Map<String, Object> group = new LinkedHashMap<String, Object>();
                group.put("name", g.getKey());
                group.put("items", g.getValue());
                groupList.add(group);
            }
            Map<String, Object> custom = new LinkedHashMap<String, Object>();
            custom.put("actionText", "预定");
            custom.put("list", groupList);
            d.put("custom", custom);
        }
        return d;
    }

    private static Map<String, Object> commodity(Map<String, Object> c) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("id", s(c, "id"));
        d.put("name", s(c, "name"));
        d.put("newPrice", MapData.lowestPrice(c));
        d.put("oldPrice", s(c, "oldPrice"));
        d.put("bathRoom", s(c, "bathRoom"));
        d.put("room", s(c, "rooms"));
        d.put("images", s(c, "images"));
        d.put("description", s(c, "description"));
        d.put("priceList", c.get("priceList"));
        return d;
    }

    // ---- comments and promotions

    private Map<String, Object> commentQuery(Map<String, String> p) {
        List<Map<String, Object>> all = data.comments(type(p), p.get("poiId"));
        int pageIndex = positive(p.get("pageIndex"), 1);
        int pageSize = positive(p.get("pageSize"), 10);
        List<Object> page = new ArrayList<Object>();
        for (int i = (pageIndex - 1) * pageSize; i < all.size() && i < pageIndex * pageSize; i++) {
            page.add(comment(all.get(i)));
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("code", "1");
        r.put("count", String.valueOf(all.size()));
        r.put("rsObject", page);
        return wrap(r);
    }

    private static Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"id", "poiId", "author", "numStar", "avgFee", "text"}) {
            item.put(key, s(c, key));
        }
        Map<String, Object> timestamp = new LinkedHashMap<String, Object>();
        timestamp.put("time", s(c, "time"));
        item.put("timestamp", timestamp);
        return item;
    }

    private Map<String, Object> commentAdd(Map<String, String> p) {
        String poiId = p.get("poiId");
        String text = p.get("text") == null ? "" : p.get("text").trim();
        int star = number(p.get("numStar"), 0);
        String avgFee = p.get("avgFee") == null || p.get("avgFee").trim().isEmpty() ? "0" : p.get("avgFee").trim();
        if (data.poi(poiId) == null) {
            return error("0", "没有这个商家");
        }
        if (star < 1 || star > 5) {
            return error("0", "评分应为1到5星");
        }
        if (text.isEmpty()) {
            return error("0", "评论内容不能为空");
        }
        if (!(decimal(avgFee) >= 0)) {
            return error("0", "人均消费应为数字");
        }
        String author = p.get("author") == null || p.get("author").isEmpty() ? "匿名" : p.get("author");
        Map<String, Object> added = data.addComment(poiId, type(p), author, star, avgFee, text);
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("code", "1");
        r.put("rsObject", comment(added));
        return wrap(r);
    }

    private static String type(Map<String, String> p) {
        return p.get("type") == null || p.get("type").isEmpty() ? "0" : p.get("type");
    }

    private Map<String, Object> promotions(Map<String, String> p) {
        String poiId = p.get("poiId") == null || p.get("poiId").isEmpty() ? null : p.get("poiId");
        List<Map<String, Object>> all = data.promotions(poiId);
        int page = positive(p.get("page"), 1);
        int size = positive(p.get("size"), 20);
        List<Object> items = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            for (String key : new String[] {"uid", "name", "text", "type", "img", "thumb", "dateAvailable", "dateExpired"}) {
                item.put(key, s(all.get(i), key));
            }
            items.add(item);
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("count", String.valueOf(all.size()));
        r.put("page", String.valueOf(page));
        r.put("size", String.valueOf(size));
        r.put("rsObject", items);
        return wrap(r);
    }

    // ---- map packages

    private Map<String, Object> mapVersion(String threeCode) {
        Map<String, Object> entry = data.airportEntry(threeCode);
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        if (entry == null) {
            r.put("errMessage", "该机场地图暂未开通");
            r.put("rsObject", new LinkedHashMap<String, Object>());
            return wrap(r);
        }
        Map<String, Object> airport = map(entry.get("airport"));
        Map<String, Object> rs = new LinkedHashMap<String, Object>();
        rs.put("name", s(airport, "name"));
        rs.put("code", s(airport, "code"));
        rs.put("sdkVersion", "1.0");
        rs.put("mapVersion", s(entry, "mapVersion"));
        rs.put("manifest", packages.manifest(s(airport, "code")));
        r.put("errMessage", "");
        r.put("rsObject", rs);
        return wrap(r);
    }

    private Map<String, Object> versionList(Map<String, String> p) {
        List<Object> near = new ArrayList<Object>();
        List<Object> hot = new ArrayList<Object>();
        List<Object> all = new ArrayList<Object>();
        final Map<Object, Double> distance = new LinkedHashMap<Object, Double>();
        double lon = decimal(p.get("longitude"));
        double lat = decimal(p.get("latitude"));
        for (Map<String, Object> entry : data.airportEntries()) {
            Map<String, Object> airport = map(entry.get("airport"));
            String code = s(airport, "code");
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("code", code);
            item.put("name", s(airport, "name"));
            item.put("mapVersion", s(entry, "mapVersion"));
            item.put("size", String.valueOf(packages.size(code)));
            item.put("manifest", packages.manifest(code));
            all.add(item);
            if (Boolean.TRUE.equals(entry.get("hot"))) {
                hot.add(item);
            }
            if (!Double.isNaN(lon) && !Double.isNaN(lat)) {
                double km = km(lat, lon, decimal(s(airport, "latitude")), decimal(s(airport, "longitude")));
                if (km <= NEAR_KM) {
                    near.add(item);
                    distance.put(item, km);
                }
            }
        }
        Collections.sort(near, (a, b) -> Double.compare(distance.get(a), distance.get(b)));
        int pageIndex = positive(p.get("pageIndex"), 1);
        int pageSize = positive(p.get("pageSize"), 20);
        Map<String, Object> rs = new LinkedHashMap<String, Object>();
        rs.put("nearList", near);
        rs.put("hotList", hot);
        rs.put("list", all.subList(Math.min(all.size(), (pageIndex - 1) * pageSize), Math.min(all.size(), pageIndex * pageSize)));
        rs.put("pageIndex", String.valueOf(pageIndex));
        rs.put("pageSize", String.valueOf(pageSize));
        rs.put("total", String.valueOf(all.size()));
        return rs;
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- replies

    private static Map<String, Object> result(Map<String, Object> rsObject) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("rsObject", rsObject);
        return wrap(r);
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("code", code);
        r.put("errMessage", message);
        return wrap(r);
    }

    private static Map<String, Object> wrap(Map<String, Object> result) {
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        all.put("result", result);
        return all;
    }

    /** A service reply: Base64 of the JSON text. */
    private static void reply(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "text/plain; charset=utf-8",
                Base64.getEncoder().encode(Json.write(json).getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ---- requests

    /**
     * The path with its slashes as one: "//poi.html" reaches the server's URI parser as an
     * authority ("//mapPackage/x.html" as authority mapPackage, path /x.html), so it is put back.
     */
    private static String path(URI uri) {
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            path = "/" + uri.getRawAuthority() + path;
        }
        path = decode(path.replaceAll("/+", "/"));
        return path.startsWith("/") ? path : "/" + path;
    }

    /** The query's parameters, and on a POST those of the form body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        form(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            form(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decodeForm(key), decodeForm(value));
        }
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String path) {
        return decodeForm(path.replace("+", "%2B"));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A page number or size: a whole number from 1, else the default. */
    private static int positive(String text, int otherwise) {
        int n = number(text, otherwise);
        return n < 1 ? otherwise : n;
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
