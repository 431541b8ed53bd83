/*
 * Replacement airline service (stand-in, stubs/): one request's parameters, taken from the query,
 * a form body, and the DES `regx` parameter (decrypted, see Des), in that order. Values are
 * URL-decoded leniently: the app sends some values unencoded (inside regx, the mileage password),
 * so a '%' that starts no escape stays as it is.
 */
package server.airline;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {

    /** The path after /cai/rest/, e.g. "flight/searchFlight"; the whole path for other requests. */
    public final String path;
    /** Scheme, host and port the client used, e.g. "http://localhost:8080" (for links in replies). */
    public final String root;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    /** True when a regx came that no key of the path decrypts. */
    public boolean regxFailed;

    public Req(String method, String path, String root, String rawQuery, String body) {
        this.path = path;
        this.root = root;
        addQuery(rawQuery);
        addQuery(body);
        String regx = params.remove("regx");
        if (regx != null) {
            String plain = Des.decrypt(path, regx);
            if (plain == null) {
                regxFailed = true;
            } else {
                addQuery(plain);
            }
        }
    }

    private void addQuery(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(name, value);
        }
    }

    /** The first of the names that came, trimmed; "" when none did. */
    public String p(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null) {
                return v.trim();
            }
        }
        return "";
    }

    public Map<String, String> all() {
        return params;
    }

    /** URL-decodes as forms do ('+' is a space); a '%' without two hex digits stays literal. */
    public static String decode(String s) {
        if (s.indexOf('%') < 0 && s.indexOf('+') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                    b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
