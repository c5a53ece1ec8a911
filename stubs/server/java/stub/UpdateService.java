// Stand-in for the app-distribution service (www.pgyer.com) that the update check calls over HTTPS with
// OkHttp: it lists the builds published for an app id (POST /apiv1/app/viewGroup) and serves the newest
// one (/apiv1/app/install). It listens on 127.0.0.1:443 (property pgy.port) with the test certificate
// (property stub.tls, a PKCS12 file made by the build); runs reach it through the JVM's
// jdk.net.hosts.file (stubs/server/hosts) and javax.net.ssl.trustStore, not by changing the URL.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UpdateService {
    private static UpdateService running;

    private final HttpsServer https;
    private final Store store;
    /** The key the app must send as _api_key. */
    private final String apiKey;

    private UpdateService(Store store, String apiKey) throws Exception {
        this.store = store;
        this.apiKey = apiKey;
        char[] pass = System.getProperty("stub.tls.pass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.tls", "target/stub-tls.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("pgy.port", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/apiv1/app/viewGroup", this::viewGroup);
        https.createContext("/apiv1/app/install", this::install);
        https.start();
    }

    /** Starts the service once (seeded from the data folder); the app sends apiKey as _api_key. */
    public static synchronized UpdateService start(String apiKey) throws Exception {
        if (running == null) {
            running = new UpdateService(Store.load(StubServer.defaultDataDir()), apiKey);
        }
        return running;
    }

    /** Publishes a build: fields aId, appName, appVersion, appVersionNo, appBuildVersion. */
    public synchronized void publish(Map<String, Object> build) {
        store.table("pgyBuilds").add(build);
    }

    /** Takes a published build back. */
    public synchronized void withdraw(Map<String, Object> build) {
        store.table("pgyBuilds").remove(build);
    }

    private synchronized List<Map<String, Object>> builds(String aId) {
        return new ArrayList<>(store.where("pgyBuilds", "aId", aId));
    }

    private void viewGroup(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        if (!apiKey.equals(form.get("_api_key"))) {
            body.put("code", "1001");
            body.put("message", "_api_key error");
        } else {
            List<Map<String, Object>> builds = builds(form.get("aId"));
            body.put("code", builds.isEmpty() ? "1002" : "0");
            body.put("data", builds);
        }
        send(ex, "application/json;charset=utf-8", StubServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void install(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String aId = query == null ? "" : query.replaceAll(".*aId=([^&]*).*", "$1");
        List<Map<String, Object>> builds = builds(aId);
        String newest = builds.isEmpty() ? "" : String.valueOf(builds.get(builds.size() - 1).get("appBuildVersion"));
        // Sends the text "build " followed by the newest build's appBuildVersion as the body,
        // under the Android package content type; the pgyer service's install address gives the
        // real package file instead.
        send(ex, "application/vnd.android.package-archive", ("build " + newest).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
