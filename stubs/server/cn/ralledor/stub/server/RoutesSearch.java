// Stand-in server routes for the home search: departure cities (hot, all, search), the stations
// reachable from a city (hot, all, search), schedules by city, station and date, and the weather service.
package cn.ralledor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RoutesSearch {

    public static void register(final AppServer s) {
        s.route("/schedule/topdepartcitys/0", req -> {
            JsonArray all = sorted(cities(s));
            int size = number(req.params.get("size"), 30);
            int page = number(req.params.get("page"), 1);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < all.size() && list.size() < size; i++) {
                list.add(city(all.get(i).getAsJsonObject()));
            }
            JsonObject reply = new JsonObject();
            reply.add("hot", hotOf(all, true));
            reply.add("list", list);
            return reply.toString();
        });
        s.route("/schedule/departcities/0", req -> {
            String key = keyword(req.params.get("keyword"));
            int size = number(req.params.get("size"), 100);
            JsonArray found = new JsonArray();
            for (JsonElement e : sorted(cities(s))) {
                JsonObject c = e.getAsJsonObject();
                if (found.size() < size && matches(key, c.get("startname"), c.get("qp"), c.get("jp"))) {
                    found.add(city(c));
                }
            }
            return found.toString();
        });
        s.route("/schedule/reachstations/0", req -> {
            JsonArray reachable = reachable(s, req.params.get("citycode"));
            JsonObject reply = new JsonObject();
            reply.add("hot", hotOf(reachable, false));
            JsonArray list = new JsonArray();
            for (JsonElement e : reachable) {
                list.add(station(e.getAsJsonObject()));
            }
            reply.add("list", list);
            return reply.toString();
        });
        s.route("/schedule/reachstations2/0", req -> {
            String key = keyword(req.params.get("keyword"));
            JsonArray found = new JsonArray();
            for (JsonElement e : reachable(s, req.params.get("citycode"))) {
                JsonObject st = e.getAsJsonObject();
                if (found.size() < 15 && matches(key, st.get("cityname"), st.get("qp"), st.get("jp"))) {
                    found.add(station(st));
                }
            }
            return found.toString();
        });
        s.route("/schedule/searchscheduler/0", req -> schedules(s, req.params.get("citycode"),
                req.params.get("reachstation"), req.params.get("departdate")));
        s.route("/v2/weather/future.json", req -> weather(s, req.params.get("city")));
    }

    private static JsonObject search(AppServer s) {
        return s.data("search").getAsJsonObject();
    }

    private static JsonArray cities(AppServer s) {
        return search(s).getAsJsonArray("cities");
    }

    /** Cities in the order of their pinyin, as the letter index needs. */
    private static JsonArray sorted(JsonArray cities) {
        List<JsonElement> list = new ArrayList<JsonElement>();
        cities.forEach(list::add);
        list.sort(Comparator.comparing(e -> e.getAsJsonObject().get("qp").getAsString()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static JsonArray hotOf(JsonArray items, boolean cities) {
        JsonArray hot = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("hot") && o.get("hot").getAsBoolean()) {
                hot.add(cities ? city(o) : station(o));
            }
        }
        return hot;
    }

    /** A city as the app's CityMessage reads it. */
    private static JsonObject city(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"citycode", "startname", "qp", "jp", "sf", "url", "IP"}) {
            o.add(key, c.get(key));
        }
        o.addProperty("cityNameSort", c.get("qp").getAsString().substring(0, 1).toUpperCase(Locale.US));
        return o;
    }

    private static JsonObject station(JsonObject st) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"stationcode", "cityname", "qp", "jp", "sf"}) {
            o.add(key, st.get(key));
        }
        o.addProperty("cityNameSort", st.get("qp").getAsString().substring(0, 1).toUpperCase(Locale.US));
        return o;
    }

    /** The stations some route of the city reaches, each once, in the order of the routes. */
    private static JsonArray reachable(AppServer s, String citycode) {
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<String>();
        for (JsonElement e : search(s).getAsJsonArray("routes")) {
            JsonObject route = e.getAsJsonObject();
            String code = route.get("stationcode").getAsString();
            if (route.get("citycode").getAsString().equals(citycode) && !seen.contains(code)) {
                seen.add(code);
                out.add(stationByCode(s, code));
            }
        }
        return out;
    }

    private static JsonObject stationByCode(AppServer s, String code) {
        for (JsonElement e : search(s).getAsJsonArray("stations")) {
            if (e.getAsJsonObject().get("stationcode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no station " + code);
    }

    /** Letters and digits (lower case) and Chinese characters of the keyword; the rest is dropped. */
    private static String keyword(String text) {
        StringBuilder key = new StringBuilder();
        if (text != null) {
            for (char ch : text.toLowerCase(Locale.US).toCharArray()) {
                if (Character.isLetterOrDigit(ch)) {
                    key.append(ch);
                }
            }
        }
        return key.toString();
    }

    /** The name contains the keyword, or the full or short pinyin starts with it; an empty keyword takes all. */
    private static boolean matches(String key, JsonElement name, JsonElement qp, JsonElement jp) {
        return key.isEmpty() || name.getAsString().contains(key) || qp.getAsString().startsWith(key)
                || jp.getAsString().startsWith(key);
    }

    private static int number(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * The schedules of a day from a city to a station (by name): one a departure time of each route,
     * with the seats not yet sold; none before today, past the presale days, or already gone today.
     */
    private static String schedules(AppServer s, String citycode, String reachName, String date) {
        LocalDate day;
        try {
            day = LocalDate.parse(date == null ? "" : date);
        } catch (DateTimeParseException e) {
            return AppServer.fail("出发日期有误");
        }
        JsonArray out = new JsonArray();
        LocalDate today = LocalDate.now();
        if (day.isBefore(today) || !day.isBefore(today.plusDays(search(s).get("presaledays").getAsInt()))) {
            return out.toString();
        }
        JsonObject sold = search(s).getAsJsonObject("sold");
        String departName = null;
        for (JsonElement c : cities(s)) {
            if (c.getAsJsonObject().get("citycode").getAsString().equals(citycode)) {
                departName = c.getAsJsonObject().get("startname").getAsString();
            }
        }
        if (departName == null) {
            return AppServer.fail("没有该出发城市");
        }
        for (JsonElement e : search(s).getAsJsonArray("routes")) {
            JsonObject route = e.getAsJsonObject();
            JsonObject station = stationByCode(s, route.get("stationcode").getAsString());
            if (!route.get("citycode").getAsString().equals(citycode)
                    || !station.get("cityname").getAsString().equals(reachName)) {
                continue;
            }
            JsonArray times = route.getAsJsonArray("times");
            for (int i = 0; i < times.size(); i++) {
                String time = times.get(i).getAsString();
                if (day.equals(today) && !LocalTime.parse(time).isAfter(LocalTime.now())) {
                    continue;
                }
                String code = route.get("code").getAsString() + String.format("%02d", i + 1);
                String id = citycode + code + date.replace("-", "");
                int left = route.get("seats").getAsInt() - (sold.has(id) ? sold.get(id).getAsInt() : 0);
                JsonObject vo = new JsonObject();
                vo.addProperty("id", id);
                vo.addProperty("centerscheduleplanid", id);
                vo.addProperty("code", code);
                vo.addProperty("departdate", date);
                vo.addProperty("departtime", time);
                vo.addProperty("departcity", departName);
                vo.addProperty("departstation", route.get("departstation").getAsString());
                vo.addProperty("reachstation", reachName);
                vo.addProperty("stationcode", station.get("stationcode").getAsString());
                vo.addProperty("price", route.get("price").getAsString());
                vo.addProperty("discountprice", route.get("price").getAsString());
                vo.addProperty("bustype", route.get("bustype").getAsString());
                vo.addProperty("rundistance", route.get("rundistance").getAsString());
                vo.addProperty("residualnumber", String.valueOf(Math.max(left, 0)));
                vo.addProperty("seattype", "0");
                vo.addProperty("islineschedule", "0");
                vo.addProperty("isaddschedule", "0");
                vo.addProperty("isaddrefundmsg", RoutesOrders.str(route, "isaddrefundmsg"));
                out.add(vo);
            }
        }
        List<JsonElement> list = new ArrayList<JsonElement>();
        out.forEach(list::add);
        list.sort(Comparator.comparing(v -> v.getAsJsonObject().get("departtime").getAsString()));
        JsonArray byTime = new JsonArray();
        list.forEach(byTime::add);
        return byTime.toString();
    }

    /** A week of forecasts from today; each city's days follow its pattern, shifted by the day of the year. */
    private static String weather(AppServer s, String city) {
        JsonObject reply = new JsonObject();
        String name = city == null ? "" : city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        JsonElement pattern = search(s).getAsJsonObject("weather").get(name);
        if (pattern == null) {
            reply.addProperty("success", "0");
            reply.addProperty("msg", "没有该城市的天气");
            return reply.toString();
        }
        JsonArray days = pattern.getAsJsonArray();
        JsonArray result = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            LocalDate day = today.plusDays(i);
            JsonObject w = days.get(day.getDayOfYear() % days.size()).getAsJsonObject().deepCopy();
            w.addProperty("days", day.toString());
            w.addProperty("citynm", name);
            result.add(w);
        }
        reply.addProperty("success", "1");
        reply.add("result", result);
        return reply.toString();
    }
}
