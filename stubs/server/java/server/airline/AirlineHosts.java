/*
 * Replacement airline service (stand-in, stubs/): the other hosts the airline screens name, which
 * reach port 80 (and 443) of this machine; the server there hands their exchanges here:
 *   app.flightinfo.example      /getAirports.html — the airports with indoor maps (AirportSelectorPage)
 *   portal.carrier-app.example  /jdactivity/ad/adList (news, NewsActivity), /jdactivity/ad/detail,
 *                               /jdactivity/pages/ad/jd-info.jsp (IntroductionActivity)
 *   checkin.example             /checkin, /checkin/route, /checkin/confirm (web check-in, CheckinWeb)
 * They work on the same data and state as the airline service.
 */
package server.airline;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import server.Json;

public final class AirlineHosts {

    public static final Set<String> HOSTS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "app.flightinfo.example", "portal.carrier-app.example", "checkin.example")));

    private AirlineHosts() {
    }

    /** True for a Host header (port allowed) this class serves. */
    public static boolean serves(String hostHeader) {
        return hostHeader != null && HOSTS.contains(name(hostHeader));
    }

    private static String name(String hostHeader) {
        int colon = hostHeader.indexOf(':');
        return (colon < 0 ? hostHeader : hostHeader.substring(0, colon)).toLowerCase();
    }

    public static void handle(HttpExchange ex) throws IOException {
        try {
            String host = name(String.valueOf(ex.getRequestHeaders().getFirst("Host")));
            Req r = AirlineService.request(ex);
            Airline a = Airline.get();
            if (host.equals("app.flightinfo.example") && r.path.equals("/getAirports.html")) {
                AirlineService.send(ex, 200, "application/json; charset=utf-8",
                        Json.write(a.navigationAirports()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = a.hostPage(host, r);
            if (html == null) {
                AirlineService.send(ex, 404, "text/plain; charset=utf-8",
                        ("not found: " + host + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                AirlineService.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            AirlineService.send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }
}
