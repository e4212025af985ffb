// Stand-in server routes for stations and help pages: the stations of a city found by a keyword,
// the help page of a topic, and the map's geocoding of a station's city and address to its point.
package cn.ralledor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RoutesStations {

    public static void register(final AppServer s) {
        // citycode (empty: every city), keyword in the name, short name or address (empty: all), count
        s.route("/station/search", req -> {
            String city = req.params.getOrDefault("citycode", "");
            String key = req.params.getOrDefault("keyword", "").trim();
            int count;
            try {
                count = Integer.parseInt(req.params.getOrDefault("count", "100"));
            } catch (NumberFormatException e) {
                return AppServer.fail("count 不是数字");
            }
            JsonArray found = new JsonArray();
            for (JsonElement e : stations(s).getAsJsonArray("stations")) {
                JsonObject st = e.getAsJsonObject();
                boolean cityOk = city.isEmpty() || city.equals(st.get("citycode").getAsString());
                boolean keyOk = key.isEmpty() || st.get("busname").getAsString().contains(key)
                        || st.get("busshortname").getAsString().contains(key)
                        || st.get("address").getAsString().contains(key);
                if (cityOk && keyOk && found.size() < count) {
                    found.add(st);
                }
            }
            return found.toString();
        });
        s.route("/help/page", req -> {
            JsonElement page = stations(s).getAsJsonObject("help").get(req.params.getOrDefault("helptag", ""));
            return page == null ? AppServer.fail("没有该帮助页面") : page.toString();
        });
        // Baidu-like geocoding (api.map.baidu.com): the point of the station whose address is the one
        // asked and begins with the city asked; status 1 where no station's does.
        s.route("/geocoder/", req -> {
            String city = req.params.getOrDefault("city", "");
            String address = req.params.getOrDefault("address", "");
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 1);
            for (JsonElement e : stations(s).getAsJsonArray("stations")) {
                JsonObject st = e.getAsJsonObject();
                String at = st.get("address").getAsString();
                if (at.equals(address) && at.startsWith(city)) {
                    JsonObject location = new JsonObject();
                    location.add("lat", st.get("lat"));
                    location.add("lng", st.get("lng"));
                    JsonObject result = new JsonObject();
                    result.add("location", location);
                    reply.addProperty("status", 0);
                    reply.add("result", result);
                }
            }
            return reply.toString();
        });
    }

    private static JsonObject stations(AppServer s) {
        return s.data("stations").getAsJsonObject();
    }
}
