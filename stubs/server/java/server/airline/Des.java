/*
 * Replacement airline service (stand-in, stubs/): undoes the app's DESPlus on the `regx`
 * parameter. The app encrypts the plain query string with DES (ECB, PKCS5 padding, key = the
 * first 8 bytes of the key text in UTF-8) and sends the cipher text as lower-case hex. Each path
 * is decrypted with the key texts the app's calls to it use; a key fits when the padding checks
 * out and the text reads as the app's query string (it always starts with the auth fields).
 */
package server.airline;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class Des {

    /** Path (after /cai/rest/) to the key texts the app's callers of it pass to DESPlus. */
    private static final Map<String, List<String>> KEYS = new HashMap<String, List<String>>();

    static {
        // UserLogin (old member and staff log-in)
        KEYS.put("member/searchOldMember", Collections.singletonList("cai$cai_"));
        KEYS.put("member/searchHnaMember", Collections.singletonList("cai$cai_"));
        // ChangePassWordAcivity
        KEYS.put("member/changePassword", Collections.singletonList("YOUR_KEY"));
        // PassengerListActivity (search, delete), AddpessengerActivity (delete)
        KEYS.put("passenger/execute", Arrays.asList("DES_KEY_PLACEHOLDER", "CHANGEME"));
        // ContactorActivity (search, delete), AddContactorActivity (delete)
        KEYS.put("contactor/execute", Arrays.asList("CHANGEME", "changeme"));
        // OrderList; OrderDetail (member and non-member)
        KEYS.put("order/searchTripOrder", Collections.singletonList("PLACEHOLDER_KEY"));
        KEYS.put("order/searchTripOrderDetail", Collections.singletonList("YOUR_KEY"));
        KEYS.put("order/searchTripOrderByNoM", Collections.singletonList("YOUR_KEY"));
        // FlightListPage
        KEYS.put("flight/searchFlight", Collections.singletonList("CHANGEME"));
        KEYS.put("flight/searchReturnFlight", Collections.singletonList("CHANGEME"));
        KEYS.put("flight/comparePrice", Collections.singletonList("CHANGEME"));
        // FlightDetailPage, WinFlightDetailPage
        KEYS.put("flight/searchFlightDtl", Arrays.asList("<DES_KEY>", "YOUR_DES_KEY"));
        // OrderPayMode, WinOrderPayMode
        KEYS.put("flight/bookFlight", Collections.singletonList("YOUR_DES_KEY"));
    }

    private Des() {
    }

    /** The plain text of a regx sent to the path, or null when no key of the path fits. */
    static String decrypt(String path, String hex) {
        List<String> keys = KEYS.get(path);
        if (keys == null || hex == null) {
            return null;
        }
        byte[] data = unhex(hex.trim());
        if (data == null || data.length == 0 || data.length % 8 != 0) {
            return null;
        }
        for (String key : keys) {
            try {
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                        .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
                String plain = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
                if (plain.startsWith("auth.")) {
                    return plain;
                }
            } catch (Exception e) {
                // padding did not check out: not this key
            }
        }
        return null;
    }

    private static byte[] unhex(String s) {
        if (s.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) (hi * 16 + lo);
        }
        return out;
    }
}
