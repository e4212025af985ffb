// Stand-in for the app's ticket server: a small HTTP server on loopback that answers the app's
// requests by path, computing each reply from the request and its data files (stubs/server/data/*.json).
// The app reaches it through the JVM's http.proxyHost/http.proxyPort, so no address in the app changes.
package cn.ralledor.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {

    /** One request as the handlers see it. */
    public static class Request {
        public String method;
        public String path;
        public String query;
        public Map<String, String> params = new HashMap<String, String>();
        public String body = "";
        public byte[] bytes = new byte[0];
    }

    /** Computes the reply body for a request; a byte[] reply is sent as it is. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    /** A route's reply when it holds nothing under the path: answered 404. */
    public static final Object NOT_FOUND = new Object();

    private static final Gson GSON = new Gson();

    private final TreeMap<String, Route> routes = new TreeMap<String, Route>();

    private final JsonObject data = new JsonObject();

    /** Every request served, newest last, for tests to look at. */
    public final List<Request> requests = new CopyOnWriteArrayList<Request>();

    private HttpServer http;

    /** Starts a server on a free loopback port and points this JVM's HTTP proxy at it. */
    public static AppServer start() throws Exception {
        AppServer s = new AppServer();
        s.load(new File(System.getProperty("server.data", "stubs/server/data")));
        RoutesStart.register(s);
        RoutesAccount.register(s);
        RoutesOrders.register(s);
        RoutesStations.register(s);
        RoutesSearch.register(s);
        RoutesSplash.register(s);
        RoutesPay.register(s);
        RoutesFestival.register(s);
        RoutesOrdering.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.setProperty("http.nonProxyHosts", "");
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address of this server, for settings that name a full URL. */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    /** The data under a top-level key of the merged data files; changes to it are kept. */
    public JsonElement data(String key) {
        return data.get(key);
    }

    public void setData(String key, JsonElement value) {
        data.add(key, value);
    }

    public static String json(Object obj) {
        return GSON.toJson(obj);
    }

    public static String fail(String message) {
        return status("false", message);
    }

    public static String ok(String message) {
        return status("true", message);
    }

    private static String status(String success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o.toString();
    }

    private void load(File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().endsWith(".json")) {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    private Route find(String path) {
        Map.Entry<String, Route> e = routes.floorEntry(path);
        while (e != null && !path.startsWith(e.getKey())) {
            e = routes.lowerEntry(e.getKey());
        }
        return e == null ? null : e.getValue();
    }

    private void serve(HttpExchange ex) {
        try {
            Request req = new Request();
            URI uri = ex.getRequestURI();
            req.method = ex.getRequestMethod();
            req.path = uri.getPath();
            req.query = uri.getRawQuery();
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            req.bytes = buf.toByteArray();
            req.body = new String(req.bytes, StandardCharsets.UTF_8);
            parse(req.query, req.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(req.body, req.params);
            }
            synchronized (this) {
                requests.add(req);
            }
            Route route = find(req.path);
            Object reply;
            int code = 200;
            if (route == null) {
                code = 404;
                reply = fail("no such path: " + req.path);
            } else {
                synchronized (this) {
                    reply = route.handle(req);
                }
            }
            if (reply == NOT_FOUND) {
                code = 404;
                reply = fail("no such file: " + req.path);
            }
            byte[] out = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                    : "application/json; charset=UTF-8");
            if ("HEAD".equals(req.method)) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
                ex.sendResponseHeaders(code, -1);
                return;
            }
            ex.sendResponseHeaders(code, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] out = fail("服务器错误").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, out.length);
                ex.getResponseBody().write(out);
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private static void parse(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
