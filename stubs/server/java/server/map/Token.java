/*
 * Replacement map-SDK server (stand-in, stubs/): checks the `token` every map-service request
 * carries, by the rule the SDK signs with (util.Verify): lower-case hex MD5 of the UTF-8 bytes of
 * "k1=v1&...&kn=vn" + appKey, every parameter but `token` itself, sorted by name; the appKey is
 * the one registered for the request's `appId` (seed data apps.json).
 */
package server.map;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class Token {

    private Token() {
    }

    public static boolean valid(Map<String, String> params, Map<String, String> appKeys) {
        String token = params.get("token");
        String appKey = appKeys.get(params.get("appId"));
        if (token == null || appKey == null) {
            return false;
        }
        TreeMap<String, String> signed = new TreeMap<String, String>(params);
        signed.remove("token");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(appKey);
        return token.equals(md5Hex(sb.toString()));
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
