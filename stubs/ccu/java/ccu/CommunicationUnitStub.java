/*
 * Stand-in for the vehicle's communication unit, which is a device: a small HTTP server on this
 * machine (127.0.0.1). A POST to /yrcsettings/ keeps its body and answers 200; a GET returns the
 * last body kept (200), before anything was sent the file given at start (200), else 404.
 * Start: java stubs/ccu/java/ccu/CommunicationUnitStub.java PORT [FILE]
 */
package ccu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The communication unit's stand-in; tests start it in-process on port 0 (a free port). */
public class CommunicationUnitStub {
    private final HttpServer server;
    private volatile byte[] kept;

    /** Starts the server on the port (0 takes a free one) with the file to answer before a POST. */
    public CommunicationUnitStub(int port, Path initialFile) throws IOException {
        kept = initialFile == null ? null : Files.readAllBytes(initialFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/yrcsettings/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The body kept last, or null. */
    public String kept() {
        byte[] body = kept;
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer = new byte[0];
        int status;
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                kept = in.readAllBytes();
            }
            status = 200;
        } else if ("GET".equals(exchange.getRequestMethod())) {
            byte[] body = kept;
            status = body == null ? 404 : 200;
            answer = body == null ? answer : body;
        } else {
            status = 405;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        CommunicationUnitStub stub = new CommunicationUnitStub(Integer.parseInt(args[0]),
                args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("Communication unit stand-in: http://127.0.0.1:" + stub.port() + "/yrcsettings/");
    }
}
