// Stand-in server routes for the app's start: the version file, the apk download and the client info.
package cn.ralledor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class RoutesStart {

    public static void register(final AppServer s) {
        s.route("/public/phoneClient/version.xml", req -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n");
            for (Map.Entry<String, JsonElement> e : s.data("version").getAsJsonObject().entrySet()) {
                xml.append("  <").append(e.getKey()).append('>').append(escape(e.getValue().getAsString()))
                        .append("</").append(e.getKey()).append(">\n");
            }
            return xml.append("</info>\n").toString();
        });
        s.route("/public/phoneClient/", req -> {
            // a listed apk: as many bytes as the version data says, each derived from its offset
            String name = req.path.substring("/public/phoneClient/".length());
            if (!s.data("apks").getAsJsonArray().contains(new JsonPrimitive(name))) {
                return AppServer.NOT_FOUND;
            }
            byte[] apk = new byte[s.data("version").getAsJsonObject().get("size").getAsInt()];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i * 31 + 7);
            }
            return apk;
        });
        s.route("/app/clientinfo", req -> {
            JsonObject client = new JsonObject();
            client.addProperty("deviceid", req.params.get("deviceid"));
            client.addProperty("clientinfo", req.params.get("clientinfo"));
            if (s.data("clients") == null) {
                s.setData("clients", new JsonArray());
            }
            s.data("clients").getAsJsonArray().add(client);
            return AppServer.ok("已记录");
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
