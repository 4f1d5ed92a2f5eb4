/*
 * Stand-in for the app's management server (a server that commands devices: not rebuilt). It
 * listens on 127.0.0.1 at the port given to it and answers from the data folder given to it:
 * a request under /api/v1/ gets <data>/<part>.json for the longest leading part of its path after
 * /api/v1/ that has such a file, and 200 with {} when the run gave none. /register/ (the
 * subscription check) always refuses; /authenticate/<serial>/ gives a fresh token only to a serial
 * that the caller registered here. Every request is recorded in order.
 * Command line: ManagementServerStandIn <port> <data folder>
 */
package com.pelbera.novadpc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ManagementServerStandIn {

    private static final String API = "/api/v1/";

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final HttpServer server;
    private final Path data;
    private final List<Request> requests = new ArrayList<>();
    private final Set<String> registeredSerials = ConcurrentHashMap.newKeySet();

    public ManagementServerStandIn(int port, Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public ManagementServerStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the app's novadpc.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Gives this device serial a subscription, so that authenticate answers it. */
    public void registerSerial(String serial) {
        registeredSerials.add(serial);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public void printRequests(PrintStream out) {
        for (Request request : requests()) out.println(request);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String rawPath = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), rawPath + (query == null ? "" : "?" + query), body));
        }
        String path = exchange.getRequestURI().getPath();
        String part = path.startsWith(API) ? path.substring(API.length()) : null;
        if (part != null && part.startsWith("register/")) {
            respond(exchange, 403, "{\"error\":\"subscription refused\"}");
        } else if (part != null && part.startsWith("authenticate/")) {
            String serial = part.split("/")[1];
            if (registeredSerials.contains(serial)) {
                respond(exchange, 200, "{\"token\":\"" + UUID.randomUUID() + "\"}");
            } else {
                respond(exchange, 401, "{\"error\":\"device has no subscription\"}");
            }
        } else {
            respond(exchange, 200, part == null ? "{}" : answerFor(part));
        }
    }

    /** The file of the longest leading part of the path that has one, else {}. */
    private String answerFor(String part) throws IOException {
        String candidate = part.endsWith("/") ? part.substring(0, part.length() - 1) : part;
        while (!candidate.isEmpty()) {
            Path file = data.resolve(candidate + ".json").normalize();
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                return Files.readString(file);
            }
            int slash = candidate.lastIndexOf('/');
            candidate = slash < 0 ? "" : candidate.substring(0, slash);
        }
        return "{}";
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        ManagementServerStandIn server = new ManagementServerStandIn(Integer.parseInt(args[0]),
                Paths.get(args[1]).toAbsolutePath().normalize()).start();
        System.out.println("Management server stand-in on " + server.url() + ", data " + args[1]);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.printRequests(System.out)));
        Thread.currentThread().join();
    }
}
