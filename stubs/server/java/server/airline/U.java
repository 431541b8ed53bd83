/*
 * Replacement airline service (stand-in, stubs/): small helpers the services share: reading seed
 * maps, building replies (code "1000" on success, else a code and the message the app shows).
 */
package server.airline;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class U {

    private U() {
    }

    /** A map from alternating keys and values. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    /** A success reply: code "1000", an empty message, then the given keys and values. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("code", "1000", "message", "");
        m.putAll(obj(kv));
        return m;
    }

    /** A failure reply with the message the app shows. */
    static Map<String, Object> fail(String code, String message) {
        return obj("code", code, "message", message);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object m, String key) {
        Object v = map(m).get(key);
        return v == null ? Collections.emptyList() : (List<Object>) v;
    }

    static String s(Object m, String key) {
        Object v = map(m).get(key);
        if (v == null) {
            return "";
        }
        if (v instanceof Double && ((Double) v) == Math.floor((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v.toString();
    }

    static int i(Object m, String key) {
        Object v = map(m).get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        return v == null || v.toString().isEmpty() ? 0 : Integer.parseInt(v.toString());
    }

    static boolean bool(Object m, String key) {
        Object v = map(m).get(key);
        return v instanceof Boolean ? (Boolean) v : "true".equals(String.valueOf(v)) || "1".equals(String.valueOf(v));
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static boolean isMobile(String s) {
        return s.matches("1[3-9][0-9]{9}");
    }

    static boolean isEmail(String s) {
        return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** The sign of the payment replies: MD5 of the sorted fields and the service's secret. */
    static String sign(Map<String, String> fields, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(secret);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "2h35m", the form the app turns into 小时/分钟. */
    static String flyTime(long minutes) {
        return (minutes / 60) + "h" + (minutes % 60) + "m";
    }

    static String week(java.time.LocalDate d) {
        return "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
