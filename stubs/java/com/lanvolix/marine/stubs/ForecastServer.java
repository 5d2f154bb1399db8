// Stand-in for the app's forecast server: a small file server (the JDK's com.sun.net.httpserver) on 127.0.0.1
// serving a data folder, where a request's path with its query string names the file
// (GET /publicData/tides_2month?location=Wellington -> <folder>/publicData/tides_2month?location=Wellington).
// A folder answers 200 with no body, a missing file 404.
// Start: java -cp <classes> com.lanvolix.marine.stubs.ForecastServer <data folder> [port, 0 = any free port]
package com.lanvolix.marine.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ForecastServer {
    private final Path dir;
    private final HttpServer server;

    /** Starts serving dataDir on 127.0.0.1:port (0 = any free port). */
    public ForecastServer(Path dataDir, int port) throws IOException {
        dir = dataDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The server root, e.g. "http://127.0.0.1:8080" (no trailing slash). */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String name = uri.getPath().substring(1) + (uri.getQuery() == null ? "" : "?" + uri.getQuery());
        Path file = dir.resolve(name).normalize();
        byte[] body = null;
        int code = 404;
        if (file.startsWith(dir) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
            code = 200;
        } else if (file.startsWith(dir) && Files.isDirectory(file)) {
            code = 200;
        }
        // No kept-alive connection outlives a stop, so the app's connection check sees it.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ForecastServer server = new ForecastServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.getRootUrl());
    }
}
