// Stand-in server routes for the other version's start: phone parameters (phoneparam0 by code), the launch
// image, the app name (platconf), activity codes, dynamic contents, and crash reports (checkerror/saveerror).
package cn.ralledor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class RoutesSplash {

    public static void register(final AppServer s) {
        // code: the parameters with that code, empty: all; object and array descriptions are sent as JSON text
        s.route("/phoneparam0", req -> {
            String code = req.params.getOrDefault("code", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : splash(s).getAsJsonArray("phoneparams")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                if (code.isEmpty() || code.equals(p.get("code").getAsString())) {
                    texts(p, "description");
                    out.add(p);
                }
            }
            return out.toString();
        });
        s.route("/dynamichtml0", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : splash(s).getAsJsonArray("dynamichtmls")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                if (d.get("code").getAsString().equals(req.params.get("code"))) {
                    texts(d, "htmldata");
                    out.add(d);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("dynamichtmls", out);
            return reply.toString();
        });
        // a listed image: a PNG of one colour taken from its name
        s.route("/public/www/images/", req -> {
            String name = req.path.substring("/public/www/images/".length());
            if (!splash(s).getAsJsonArray("images").contains(new com.google.gson.JsonPrimitive(name))) {
                return AppServer.NOT_FOUND;
            }
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(name.hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        });
        s.route("/platconf", req -> splash(s).get("platconf").toString());
        s.route("/activity/queryActivity/0", req -> splash(s).get("activities").toString());
        // true when a report of that name is stored
        s.route("/checkerror/", req -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("success", report(s, req.params.get("errorname")) != null);
            return reply.toString();
        });
        s.route("/saveerror", req -> {
            String name = req.params.get("errorLog.errorname");
            String content = req.params.get("errorLog.content");
            if (name == null || content == null || content.isEmpty()) {
                return AppServer.fail("缺少错误名称或内容");
            }
            if (report(s, name) == null) {
                JsonObject r = new JsonObject();
                for (String key : new String[] {"errorname", "applicationname", "function", "errorcode", "content", "priority"}) {
                    r.addProperty(key, req.params.get("errorLog." + key));
                }
                splash(s).getAsJsonArray("errors").add(r);
            }
            return AppServer.ok("已保存");
        });
    }

    private static JsonObject splash(AppServer s) {
        return s.data("splash").getAsJsonObject();
    }

    private static void texts(JsonObject o, String key) {
        if (o.has(key) && !o.get(key).isJsonPrimitive()) {
            o.addProperty(key, o.get(key).toString());
        }
    }

    private static JsonObject report(AppServer s, String name) {
        for (JsonElement e : splash(s).getAsJsonArray("errors")) {
            if (e.getAsJsonObject().get("errorname").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
