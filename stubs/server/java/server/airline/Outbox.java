/*
 * Replacement airline service (stand-in, stubs/): the text messages and mails the service sends
 * (verification codes, new passwords, boarding details). Nothing leaves the machine: they are
 * kept here, printed to the log, and a test reads them as a phone or mailbox would receive them.
 */
package server.airline;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public final class Outbox {

    /** The sender number of the service's text messages. */
    public static final String SMS_SENDER = "106901332009";

    private static final List<String[]> MESSAGES = new ArrayList<String[]>();

    private Outbox() {
    }

    static synchronized void send(String to, String text) {
        MESSAGES.add(new String[] { to, text, LocalDateTime.now().toString() });
        System.out.println("[airline outbox] to " + to + ": " + text);
    }

    /** The text of the last message sent to a mobile number or mail address, or null. */
    public static synchronized String last(String to) {
        for (int k = MESSAGES.size() - 1; k >= 0; k--) {
            if (MESSAGES.get(k)[0].equals(to)) {
                return MESSAGES.get(k)[1];
            }
        }
        return null;
    }
}
