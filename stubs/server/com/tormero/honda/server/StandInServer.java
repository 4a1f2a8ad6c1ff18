/*
 * Server stand-in: one small server that answers every request the app makes, whatever host the app
 * names. It listens on 127.0.0.1 and is made the JVM's http and https proxy, so no URL of the app
 * changes: plain http arrives with an absolute URI, https as CONNECT, answered with TLS under the
 * build's certificate (target/standin.p12). Requests are dispatched on the path alone; the state is
 * loaded from stubs/server/data.json and every answer is computed from it and the request.
 */
package com.tormero.honda.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {

    /** Answers one path from the state and the request. */
    public interface Handler {
        Reply handle(Request request, JsonObject data) throws Exception;
    }

    private static StandInServer running;

    private final Map<String, Handler> paths = new HashMap<>();
    private final ServerSocket listener;
    private final SSLContext tls;
    private JsonObject data;
    private final List<Request> served = new ArrayList<>();

    /** Starts the stand-in once per JVM and makes it the proxy of http and https. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer();
            String port = String.valueOf(running.listener.getLocalPort());
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", port);
            }
            Thread accept = new Thread(running::accept, "stand-in server");
            accept.setDaemon(true);
            accept.start();
        }
        return running;
    }

    private StandInServer() throws Exception {
        reset();
        Usuarios.register(paths);
        Citas.register(paths);
        Catalogo.register(paths);
        Archivos.register(paths);
        Notificaciones.register(paths);
        Formularios.register(paths);
        Servicios.register(paths);
        MiMenu.register(paths);
        Seguros.register(paths);
        Rastreo.register(paths);
        Utilidades.register(paths);
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
    }

    /** Loads the state again from the data file: every booking, like or record made since is gone. */
    public synchronized void reset() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("standin.data", "stubs/server/data.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        served.clear();
    }

    /** How the last request to the path came: "http" or "https"; "" when none came since the reset */
    public synchronized String scheme(String path) {
        String scheme = "";
        for (Request r : served) if (r.path.equals(path)) scheme = r.scheme;
        return scheme;
    }

    /** The live state, for a test to read what the app sent. */
    public synchronized JsonObject data() {
        return data;
    }

    /** The usual head of an answer: {"Status": status, "Message": message} */
    public static JsonObject result(int status, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("Status", status);
        result.addProperty("Message", message);
        return result;
    }

    /** The array stored under the name, made empty when the data file has none */
    public static JsonArray array(JsonObject data, String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The object stored under the name, made empty when the data file has none */
    public static JsonObject object(JsonObject data, String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = listener.accept();
                Thread worker = new Thread(() -> serve(socket), "stand-in connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            Request request = Request.read(in, "http");
            if (request == null) return;
            if (request.method.equals("CONNECT")) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = request.target.split(":")[0];
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true);
                secure.setUseClientMode(false);
                request = Request.read(new BufferedInputStream(secure.getInputStream()), "https");
                if (request != null) answer(request, secure.getOutputStream());
                secure.close();
            } else {
                answer(request, s.getOutputStream());
            }
        } catch (IOException e) {
            System.err.println("stand-in: " + e);
        }
    }

    private void answer(Request request, OutputStream out) throws IOException {
        Reply reply;
        Handler handler = paths.get(request.path);
        if (handler == null) handler = paths.get(extension(request.path));
        for (String p : paths.keySet()) if (handler == null && p.endsWith("/*") && request.path.startsWith(p.substring(0, p.length() - 1))) handler = paths.get(p);
        try {
            synchronized (this) {
                served.add(request);
                reply = handler == null ? Reply.status(404, "no such path: " + request.path) : handler.handle(request, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, e.toString());
        }
        String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + reply.type + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(reply.body);
        out.flush();
    }

    /** Files are served by their extension: "*.pdf", "*.jpg", ...; everything under a folder by "/folder/*" */
    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < path.lastIndexOf('/') ? "" : "*" + path.substring(dot).toLowerCase(Locale.ROOT);
    }

    /** One request: its path, and the query and form parameters merged; a JSON body is kept apart. */
    public static class Request {
        public final String method, target, host, path;
        public final String body;
        String scheme;
        private final List<String[]> params = new ArrayList<>();

        private Request(String method, String target, String host, String path, String body) {
            this.method = method;
            this.target = target;
            this.host = host;
            this.path = path;
            this.body = body;
        }

        /** The request line is read leniently: method up to the first space, protocol after the last. */
        static Request read(InputStream in, String scheme) throws IOException {
            String line = line(in);
            if (line == null || line.isEmpty()) return null;
            int first = line.indexOf(' '), last = line.lastIndexOf(' ');
            String method = line.substring(0, first);
            String target = line.substring(first + 1, last > first ? last : line.length());
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String host = headers.getOrDefault("host", "");
            String rest = target;
            int authority = target.indexOf("://");
            if (authority > 0) {
                int slash = target.indexOf('/', authority + 3);
                host = target.substring(authority + 3, slash < 0 ? target.length() : slash);
                rest = slash < 0 ? "/" : target.substring(slash);
            }
            int question = rest.indexOf('?');
            Request request = new Request(method, target, host.split(":")[0], question < 0 ? rest : rest.substring(0, question),
                    new String(body, StandardCharsets.UTF_8));
            request.scheme = scheme;
            if (question >= 0) request.parse(rest.substring(question + 1));
            if (!request.body.trim().startsWith("{")) request.parse(request.body);
            return request;
        }

        private void parse(String encoded) {
            for (String pair : encoded.split("&")) {
                if (pair.isEmpty()) continue;
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.add(new String[]{decode(key), decode(value)});
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                return s;
            }
        }

        /** The last value sent under the name, or "" */
        public String param(String name) {
            String value = "";
            for (String[] p : params) if (p[0].equals(name)) value = p[1];
            return value;
        }

        /** Every value sent under the name, in order */
        public List<String> params(String name) {
            List<String> values = new ArrayList<>();
            for (String[] p : params) if (p[0].equals(name)) values.add(p[1]);
            return values;
        }

        /** The body read as a JSON object */
        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        private static String line(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') if (c != '\r') bytes.write(c);
            if (c == -1 && bytes.size() == 0) return null;
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and bytes. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(JsonElement json) {
            return text(json.toString(), "application/json");
        }

        public static Reply text(String text, String type) {
            return new Reply(200, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status, String message) {
            return new Reply(status, "text/plain; charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }
}
