/*
 * Replacement airline service (stand-in, stubs/): the HTTP side of the airline service on its own
 * port (server.AirlineServer hands every exchange here): /cai/rest/... answers JSON (UTF-8), the
 * service's pages and pictures answer HTML or PNG, anything else 404. Parameters come from the
 * query, a form body and the DES `regx` (see Req).
 */
package server.airline;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import server.Json;

public final class AirlineService {

    private static final String REST = "/cai/rest/";

    private AirlineService() {
    }

    /** Loads the seed data and books the seed orders (the first call; later ones do nothing). */
    public static void start() {
        Airline.get();
    }

    public static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = request(ex);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(REST)) {
                Object reply = Airline.get().rest(r);
                if (reply == null) {
                    send(ex, 404, "application/json; charset=utf-8",
                            Json.write(U.fail("9004", "接口不存在：" + path)).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Object[] page = Airline.get().page(r);
            if (page == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object body = page[1];
                send(ex, 200, (String) page[0],
                        body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    Json.write(U.fail("9999", "服务器内部错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The request as the services read it: /cai/rest/ paths lose that prefix. */
    static Req request(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(REST)) {
            path = path.substring(REST.length());
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        }
        String root = (ex instanceof HttpsExchange ? "https://" : "http://") + host;
        String body = null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())
                && (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
            body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        }
        return new Req(ex.getRequestMethod(), path, root, ex.getRequestURI().getRawQuery(), body);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
