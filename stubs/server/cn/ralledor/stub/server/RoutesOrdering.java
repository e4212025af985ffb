// Stand-in server routes for ordering: a schedule's ticket rules and insurance (order/findpreparedata), the
// check before ordering and the order itself (order/checkorder/0, order/createorder: stored with its tickets,
// contact and insurance, seats taken, answered as RoutesPay's pay view with its first-order discount), and the
// protocol pages (public/www/*.html). Schedules are RoutesSearch's (their id is citycode + route code +
// departure number + date); orders are RoutesOrders'.
package cn.ralledor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RoutesOrdering {

    public static void register(final AppServer s) {
        s.route("/order/findpreparedata", req -> {
            JsonObject vo = schedule(s, req.params.get("scheduleid"));
            return vo == null ? AppServer.fail("班次不存在") : rules(s, RoutesOrders.str(vo, "stationcode")).toString();
        });
        s.route("/order/checkorder/0", req -> {
            String error = check(s, req.params);
            return error == null ? AppServer.ok("可以下单") : AppServer.fail(error);
        });
        s.route("/order/createorder", req -> {
            String error = check(s, req.params);
            return error == null ? RoutesPay.payView(s, RoutesOrders.str(store(s, req.params), "orderno")).toString()
                    : AppServer.fail(error);
        });
        s.route("/public/www/", req -> {
            JsonElement page = ordering(s).getAsJsonObject("pages").get(req.path.substring("/public/www/".length()));
            return page == null ? AppServer.fail("没有该页面") : page.getAsString();
        });
    }

    private static JsonObject ordering(AppServer s) {
        return s.data("ordering").getAsJsonObject();
    }

    /** The default rules with those of the reach station over them. */
    private static JsonObject rules(AppServer s, String stationcode) {
        JsonObject prepare = ordering(s).getAsJsonObject("prepare");
        JsonObject r = prepare.getAsJsonObject("default").deepCopy();
        if (prepare.has(stationcode)) {
            for (Map.Entry<String, JsonElement> e : prepare.getAsJsonObject(stationcode).entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    /** The searched schedule of this id, with its seats left, or null. */
    static JsonObject schedule(AppServer s, String id) {
        if (id == null || !id.matches("\\d{6}[A-Z]+\\d{2}\\d{8}")) {
            return null;
        }
        JsonObject search = s.data("search").getAsJsonObject();
        String code = id.substring(6, id.length() - 8);
        String date = id.substring(id.length() - 8);
        int n = Integer.parseInt(code.substring(code.length() - 2));
        for (JsonElement e : search.getAsJsonArray("routes")) {
            JsonObject route = e.getAsJsonObject();
            JsonArray times = route.getAsJsonArray("times");
            if (!id.startsWith(RoutesOrders.str(route, "citycode")) || !code.equals(RoutesOrders.str(route, "code")
                    + code.substring(code.length() - 2)) || n < 1 || n > times.size()) {
                continue;
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("code", code);
            vo.addProperty("departdate", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6));
            vo.addProperty("departtime", times.get(n - 1).getAsString());
            vo.addProperty("departstation", RoutesOrders.str(route, "departstation"));
            vo.addProperty("stationcode", RoutesOrders.str(route, "stationcode"));
            for (JsonElement st : search.getAsJsonArray("stations")) {
                if (RoutesOrders.str(st.getAsJsonObject(), "stationcode").equals(RoutesOrders.str(route, "stationcode"))) {
                    vo.addProperty("reachstation", RoutesOrders.str(st.getAsJsonObject(), "cityname"));
                }
            }
            vo.addProperty("price", Double.parseDouble(RoutesOrders.str(route, "price")));
            JsonElement sold = search.getAsJsonObject("sold").get(id);
            vo.addProperty("left", route.get("seats").getAsInt() - (sold == null ? 0 : sold.getAsInt()));
            return vo;
        }
        return null;
    }

    private static boolean phone(String p) {
        return p != null && p.matches("1[3-9]\\d{9}");
    }

    /** The order's rules, in the order the app checks them; null when the order may be made. */
    private static String check(AppServer s, Map<String, String> p) {
        boolean known = false;
        for (JsonElement e : s.data("vipusers").getAsJsonArray()) {
            known |= RoutesOrders.str(e.getAsJsonObject(), "userid").equals(p.get("userid"));
        }
        if (!known) {
            return "请先登录";
        }
        JsonObject vo = schedule(s, p.get("scheduleid"));
        if (vo == null) {
            return "班次不存在";
        }
        if (RoutesOrders.departure(vo) < System.currentTimeMillis()) {
            return "该班次已发车，停止售票";
        }
        JsonObject rules = rules(s, RoutesOrders.str(vo, "stationcode"));
        JsonArray riders = JsonParser.parseString(String.valueOf(p.get("riders"))).getAsJsonArray();
        JsonObject contact = JsonParser.parseString(String.valueOf(p.get("contact"))).getAsJsonObject();
        if (riders.size() == 0 || riders.size() > rules.get("maxpassener").getAsInt()) {
            return "每单乘车人1~" + RoutesOrders.str(rules, "maxpassener") + "位";
        }
        if (RoutesOrders.str(contact, "passengername").trim().isEmpty() || !phone(RoutesOrders.str(contact, "passengerphone"))) {
            return "请填写联系人姓名和手机号";
        }
        Set<String> cards = new HashSet<String>();
        for (JsonElement e : riders) {
            JsonObject r = e.getAsJsonObject();
            String card = RoutesOrders.str(r, "cardid").toUpperCase(Locale.ROOT);
            if (RoutesOrders.str(r, "name").trim().isEmpty() || !phone(RoutesOrders.str(r, "mobile"))) {
                return "请填写乘车人姓名和手机号";
            }
            if (!card.isEmpty() && !cards.add(card)) {
                return "乘车人不能有相同的身份证号";
            }
            if ((insured(rules, p, r) || "2".equals(RoutesOrders.str(rules, "gettickettypes"))) && !RoutesOrders.validIdCard(card)) {
                return "乘车人" + RoutesOrders.str(r, "name") + "的身份证号不正确";
            }
        }
        return riders.size() > vo.get("left").getAsInt() ? "余票不足，该班次仅剩" + vo.get("left") + "张" : null;
    }

    private static boolean insured(JsonObject rules, Map<String, String> p, JsonObject rider) {
        return "1".equals(RoutesOrders.str(rules, "isinsure")) && !"0".equals(p.get("getinsure"))
                && "1".equals(RoutesOrders.str(rider, "premiumcount"));
    }

    /** Stores the unpaid order (RoutesOrders' form): a ticket per rider at the schedule's price, insured ones with the premium. */
    private static JsonObject store(AppServer s, Map<String, String> p) {
        JsonObject vo = schedule(s, p.get("scheduleid"));
        JsonObject rules = rules(s, RoutesOrders.str(vo, "stationcode"));
        JsonObject contact = JsonParser.parseString(p.get("contact")).getAsJsonObject();
        JsonArray orders = s.data("orders").getAsJsonArray();
        long id = 0;
        for (JsonElement e : orders) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        String orderno = day + String.format("%05d", orders.size() + 1);
        for (int i = 2; RoutesOrders.findOrder(s, orderno) != null; i++) {
            orderno = day + String.format("%05d", orders.size() + i);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id + 1);
        o.addProperty("orderno", orderno);
        o.addProperty("userid", p.get("userid"));
        o.addProperty("orderStatus", RoutesOrders.UNPAID);
        o.addProperty("paystatus", "0");
        o.addProperty("createtime", System.currentTimeMillis());
        o.addProperty("departname", RoutesOrders.str(vo, "departstation"));
        o.addProperty("reachname", RoutesOrders.str(vo, "reachstation"));
        for (String k : new String[] { "departdate", "departtime" }) {
            o.add(k, vo.get(k));
        }
        o.add("schedulecode", vo.get("code"));
        o.addProperty("seattype", p.get("seattype"));
        o.addProperty("passengerphone", RoutesOrders.str(contact, "passengerphone"));
        o.addProperty("passengeremail", RoutesOrders.str(contact, "passengeremail"));
        o.addProperty("serviceprice", RoutesOrders.str(rules, "serviceprice"));
        o.addProperty("islotter", "0");
        JsonArray tickets = new JsonArray();
        JsonObject sold = s.data("search").getAsJsonObject().getAsJsonObject("sold");
        int taken = sold.has(p.get("scheduleid")) ? sold.get(p.get("scheduleid")).getAsInt() : 0;
        for (JsonElement e : JsonParser.parseString(p.get("riders")).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("id", (id + 1) + "" + (tickets.size() + 1));
            t.addProperty("username", RoutesOrders.str(r, "name"));
            t.addProperty("seatno", ++taken);
            t.addProperty("passengephone", RoutesOrders.str(r, "mobile"));
            t.addProperty("tickettypeval", "1");
            t.add("price", vo.get("price"));
            t.add("stationprice", vo.get("price"));
            t.addProperty("premium", insured(rules, p, r) ? rules.get("premium").getAsDouble() : 0.0);
            t.addProperty("state", RoutesOrders.T_UNPAID);
            t.addProperty("stateval", "待支付");
            t.addProperty("iscanrefund", false);
            tickets.add(t);
        }
        o.add("ticket", tickets);
        sold.addProperty(p.get("scheduleid"), taken);
        orders.add(o);
        return o;
    }
}
