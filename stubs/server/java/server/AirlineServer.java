/*
 * Replacement for the airline's REST service (stand-in, stubs/): the handler Servers starts on
 * 127.0.0.1:8080, the default root of ServerConfig. It answers every call the app's screens make
 * (/cai/rest/...) from the seed data in stubs/server/data/airline and the state it keeps while it
 * runs, plus the service's pages and pictures; the work is in package server.airline.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import server.airline.AirlineService;

public class AirlineServer implements HttpHandler {

    public AirlineServer() {
        AirlineService.start();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        AirlineService.handle(ex);
    }
}
