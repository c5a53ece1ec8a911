// Part of the stand-in server (see StubServer): one request, with its form, query and multipart values.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files: part name -> bytes (a repeated name keeps the last one; see fileCount). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public int fileCount;
    public String sessionId;
    private final StubServer server;

    private Req(StubServer server) {
        this.server = server;
    }

    public String param(String key) {
        return params.get(key);
    }

    /** The value of a parameter the endpoint can't do without, else a failure with the server's message. */
    public String need(String key) throws StubServer.Fail {
        String v = params.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new StubServer.Fail("ec0001", "缺少参数" + key);
        }
        return v;
    }

    /** Attributes of this request's session. */
    public Map<String, Object> session() {
        return server.sessions.computeIfAbsent(sessionId, k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    /** The user logged in on this session, or the session-expired failure (ic00021). */
    public Map<String, Object> user() throws StubServer.Fail {
        LoginEndpoints.checkSession(session());
        Object id = session().get("userId");
        Map<String, Object> u = id == null ? null : server.store.find("users", "id", id);
        if (u == null) {
            throw new StubServer.Fail("ic00021", "登录信息已过期，请重新登录");
        }
        return u;
    }

    public Store store() {
        return server.store;
    }

    static Req parse(StubServer server, HttpExchange ex, byte[] body) {
        Req r = new Req(server);
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String c : cookies) {
                for (String part : c.split(";")) {
                    String p = part.trim();
                    if (p.startsWith("JSESSIONID=")) {
                        r.sessionId = p.substring("JSESSIONID=".length());
                    }
                }
            }
        }
        if (r.sessionId != null && !server.sessions.containsKey(r.sessionId)) {
            server.sessions.put(r.sessionId, new java.util.concurrent.ConcurrentHashMap<>());
        }
        r.form(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("multipart/form-data")) {
            r.multipart(body, type.substring(type.indexOf("boundary=") + 9).trim());
        } else {
            r.form(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private void multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
                fileCount++;
            } else {
                String v = new String(bytes, StandardCharsets.UTF_8);
                params.put(name.group(1), v.contains("%") ? decode(v) : v);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
