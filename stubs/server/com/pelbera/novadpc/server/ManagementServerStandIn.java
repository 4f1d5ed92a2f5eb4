/*
 * Stand-in for the app's management server (a server that commands devices: not rebuilt). It
 * listens on 127.0.0.1 at the port given to it and answers from the data folder given to it:
 * a request under /api/v1/ gets <data>/<part>.json for the longest leading part of its path after
 * /api/v1/ that has such a file, and 200 with {} when the run gave none. /register/ (the
 * subscription check) always refuses; /authenticate/<serial>/ gives a fresh token only to a serial
 * that the caller registered here. Every request is recorded in order.
 * It reads HTTP/1.1 itself, one request a connection, because the app puts raw JSON into some
 * paths, which the JDK's HTTP server refuses before any handler sees them.
 * Command line: ManagementServerStandIn <port> <data folder>
 */
package com.pelbera.novadpc.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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

    private final ServerSocket socket;
    private final Path data;
    private final List<Request> requests = new ArrayList<>();
    private final Set<String> registeredSerials = ConcurrentHashMap.newKeySet();

    public ManagementServerStandIn(int port, Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public ManagementServerStandIn start() {
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    Thread handler = new Thread(() -> serve(connection), "stand-in request");
                    handler.setDaemon(true);
                    handler.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "stand-in acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The value for the app's novadpc.server setting. */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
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

    private void serve(Socket connection) {
        try (Socket c = connection) {
            InputStream in = c.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            int length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String target = requestLine[1];
            synchronized (this) {
                requests.add(new Request(requestLine[0], target, body));
            }
            int query = target.indexOf('?');
            String path = URLDecoder.decode(query < 0 ? target : target.substring(0, query), StandardCharsets.UTF_8);
            respond(c.getOutputStream(), path.startsWith(API) ? path.substring(API.length()) : null);
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private void respond(OutputStream out, String part) throws IOException {
        int status = 200;
        String json;
        if (part != null && part.startsWith("register/")) {
            status = 403;
            json = "{\"error\":\"subscription refused\"}";
        } else if (part != null && part.startsWith("authenticate/")) {
            boolean registered = registeredSerials.contains(part.split("/")[1]);
            status = registered ? 200 : 401;
            json = registered ? "{\"token\":\"" + UUID.randomUUID() + "\"}" : "{\"error\":\"device has no subscription\"}";
        } else {
            json = part == null ? "{}" : answerFor(part);
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Refused") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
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

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        ManagementServerStandIn server = new ManagementServerStandIn(Integer.parseInt(args[0]),
                Paths.get(args[1])).start();
        System.out.println("Management server stand-in on " + server.url() + ", data " + args[1]);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.printRequests(System.out)));
        Thread.currentThread().join();
    }
}
