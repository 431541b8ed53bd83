/*
 * Replacement map-SDK server (stand-in, stubs/): the offline map packages, built once from the
 * seed data when the server starts. Per airport, the files DownLoadTask fetches and unpacks:
 *   upload/mappackage/<CODE>/airport.json         Base64 of [airport] (terminals, floors, default terminal)
 *   upload/mappackage/<CODE>/<T>/<F>/poi.json      Base64 of the floor's POIs (location ids = the
 *                                                 airport/terminal/floor uids of airport.json)
 *   upload/mappackage/<CODE>/<T>/<F>/map.data      a zip of the floor's map file (floor.json)
 * The manifest maps each address to the SHA-1 of its bytes, so a package whose content changes
 * gets a new hash; the size is the sum of the file sizes.
 */
package server.map;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.Json;

public final class MapPackages {

    private static final String BASE = "upload/mappackage/";
    /** Fixed entry time, so the same seed gives the same zip bytes (and hash) on every start. */
    private static final long ZIP_TIME = new GregorianCalendar(2014, 0, 1).getTimeInMillis();

    /** address -> bytes, all airports. */
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** airport code -> (address -> hash). */
    private final Map<String, Map<String, Object>> manifests = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Long> sizes = new LinkedHashMap<String, Long>();

    public MapPackages(MapData data) {
        for (Map<String, Object> entry : data.airportEntries()) {
            Map<String, Object> airport = MapData.map(entry.get("airport"));
            String code = MapData.s(airport, "code");
            Map<String, Object> manifest = new LinkedHashMap<String, Object>();
            List<Object> airportJson = new ArrayList<Object>();
            airportJson.add(airport);
            add(code, manifest, BASE + code + "/airport.json", base64(Json.write(airportJson)));
            for (Map<String, Object> terminal : MapData.list(airport.get("airterminal"))) {
                for (Map<String, Object> floor : MapData.list(terminal.get("floor"))) {
                    String dir = BASE + code + "/" + MapData.s(terminal, "name") + "/" + MapData.s(floor, "name") + "/";
                    add(code, manifest, dir + "poi.json", base64(Json.write(floorPois(data, airport, terminal, floor))));
                    add(code, manifest, dir + "map.data", mapData(airport, terminal, floor));
                }
            }
            manifests.put(code, manifest);
        }
    }

    private void add(String code, Map<String, Object> manifest, String address, byte[] bytes) {
        files.put(address, bytes);
        manifest.put(address, sha1(bytes));
        Long size = sizes.get(code);
        sizes.put(code, (size == null ? 0 : size) + bytes.length);
    }

    /** The bytes at a download address, null when there is no such file. */
    public byte[] file(String address) {
        return files.get(address);
    }

    public Map<String, Object> manifest(String code) {
        return manifests.get(code);
    }

    public long size(String code) {
        return sizes.get(code);
    }

    /** The floor's POIs in the form the SDK stores them (POI(JSONObject), MapVersionDao.insert). */
    private static List<Object> floorPois(MapData data, Map<String, Object> airport, Map<String, Object> terminal,
            Map<String, Object> floor) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> p : data.pois()) {
            if (!MapData.s(p, "airport").equals(MapData.s(airport, "code"))
                    || !MapData.s(p, "terminal").equals(MapData.s(terminal, "name"))
                    || !MapData.s(p, "floor").equals(MapData.s(floor, "name"))) {
                continue;
            }
            String id = MapData.s(p, "id");
            Map<String, Object> poi = new LinkedHashMap<String, Object>();
            poi.put("uid", id);
            poi.put("title", MapData.s(p, "name"));
            // the name a route step shows for the POI: its alias, or its name when it has none
            poi.put("alias", MapData.s(p, "alias").isEmpty() ? MapData.s(p, "name") : MapData.s(p, "alias"));
            poi.put("thumb", MapData.s(p, "thumb"));
            poi.put("promotion", String.valueOf(data.promotionMask(id)));
            poi.put("numstar", data.numStar(id));
            poi.put("icon", MapData.s(p, "icon"));
            poi.put("level", MapData.s(p, "level"));
            poi.put("areaStr", MapData.areaName(MapData.s(p, "area")));
            poi.put("category", data.category(p));
            Map<String, Object> loc = new LinkedHashMap<String, Object>();
            loc.put("airportId", MapData.s(airport, "uid"));
            loc.put("terminalId", MapData.s(terminal, "uid"));
            loc.put("floorId", MapData.s(floor, "uid"));
            loc.put("latitude", MapData.s(p, "latitude"));
            loc.put("longitude", MapData.s(p, "longitude"));
            poi.put("location", loc);
            list.add(poi);
        }
        return list;
    }

    /** The floor's map file: which floor of which terminal, and the terminal's bounds. */
    private static byte[] mapData(Map<String, Object> airport, Map<String, Object> terminal, Map<String, Object> floor) {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("airport", MapData.s(airport, "code"));
        f.put("terminal", MapData.s(terminal, "name"));
        f.put("floor", MapData.s(floor, "name"));
        f.put("no", MapData.s(floor, "no"));
        f.put("alias", MapData.s(floor, "alias"));
        for (String key : new String[] {"latitudeTopleft", "longitudeTopleft", "latitudeBottomRight",
                "longitudeBottomRight", "portallatitude", "portalLongitude"}) {
            f.put(key, MapData.s(terminal, key));
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            ZipEntry entry = new ZipEntry("floor.json");
            entry.setTime(ZIP_TIME);
            zip.putNextEntry(entry);
            zip.write(Json.write(f).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] base64(String json) {
        return Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
