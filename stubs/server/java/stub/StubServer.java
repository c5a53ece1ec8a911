// Stand-in for the app's server (which can't be had here): a small in-memory server that speaks the
// app's protocol, the session cookie from sessionUrl and the {"status":{..},"data":..} envelope, and
// answers each endpoint from the request and its state. Its state is seeded from stubs/server/data/*.json.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** Answers one endpoint: the returned object becomes "data" (a String is sent as it is). */
    public interface Api {
        Object handle(Req req) throws Fail;
    }

    /** A successful answer that carries its own code and message (e.g. "ec00058" with data). */
    public static final class Coded {
        public final String code;
        public final String msg;
        public final Object data;

        public Coded(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** A failed answer: success false with the given code and message. */
    public static final class Fail extends Exception {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is, without the envelope (an HTML page, a picture). */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** Every address the app calls starts with this path (ApiUrls = service address + path). */
    public static final String ROOT = "/app";

    public final Store store;
    /** session id -> attributes of that session (e.g. "userId"). */
    final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    private final HttpServer http;

    private StubServer(int port, File dataDir) throws IOException {
        store = Store.load(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        post("/session", r -> "");
        HomeEndpoints.register(this);
        LoginEndpoints.register(this);
        RentEndpoints.register(this);
        UseCarEndpoints.register(this);
        OrderEndpoints.register(this);
        PersonEndpoints.register(this);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one), seeded from the given data folder. */
    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public static File defaultDataDir() {
        return new File(System.getProperty("stub.data", "stubs/server/data"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The service address the app is pointed at (EnvSetData.service). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + ROOT;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint under ROOT + path, e.g. post("/login", ...). */
    public void post(String path, Api api) {
        apis.put(ROOT + path, api);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Api api = apis.get(path);
            if (api == null) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = Req.parse(this, ex, readAll(ex.getRequestBody()));
            if (req.sessionId == null) {
                req.sessionId = UUID.randomUUID().toString().replace("-", "");
                sessions.put(req.sessionId, new ConcurrentHashMap<>());
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + req.sessionId + "; Path=/");
            }
            Map<String, Object> status = new LinkedHashMap<>();
            Object data = null;
            try {
                synchronized (store) {
                    data = api.handle(req);
                }
                status.put("success", true);
                status.put("code", data instanceof Coded ? ((Coded) data).code : "0");
                status.put("msg", data instanceof Coded ? ((Coded) data).msg : "");
                if (data instanceof Coded) {
                    data = ((Coded) data).data;
                }
            } catch (Fail f) {
                status.put("success", false);
                status.put("code", f.code);
                status.put("msg", f.getMessage());
            }
            if (data instanceof Raw) {
                send(ex, 200, ((Raw) data).type, ((Raw) data).bytes);
                return;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", status);
            body.put("data", data);
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone: java stub.StubServer [port] (default 8089). */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, defaultDataDir());
        System.out.println("stub server at " + s.baseUrl());
    }
}
