/*
 * Replacement servers (stand-ins, stubs/): the entry point. One JVM serves every host the code names
 * (stubs/server/hosts points them at this machine): the airline REST service on port 8080 (the
 * default root of ServerConfig) and the map SDK's services on 80 and 443 (https, with the key in
 * target/server.jks that the build makes and the JVM is told to trust). Tests call start() in-process;
 * the README's command runs main().
 */
package server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
    private static boolean started;

    /** Starts the servers once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer airline = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        airline.createContext("/", new AirlineServer());
        airline.setExecutor(Executors.newCachedThreadPool());
        airline.start();

        MapServer map = new MapServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", map);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("server.keystore", "target/server.jks"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", map);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("servers listening: airline on 8080, map SDK on 80 and 443");
    }
}
