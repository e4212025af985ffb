// Stand-in server routes for passengers and orders: often-used passengers per user (list, add, update, delete)
// and orders: found by phone and number, by user with paging and the travelled/not travelled tabs, unpaid
// orders with their time left, continue to pay, cancel with a daily limit, pay channels and pay parameters
// (the amount due as RoutesPay computes it; a WeChat pay request for WeChat), the pay result and the ticket
// result, refund check and refund. Passengers and orders live in orders.json.
package cn.ralledor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RoutesOrders {

    /** Order states (as MyApplication.setStatusText reads them). */
    static final String UNPAID = "1", PAID = "2", REFUNDED = "3", CANCELLED = "4";

    /** Ticket states: "1" issued and refundable, "0" refunded, "2" waiting for payment, "3" cancelled. */
    static final String T_ISSUED = "1", T_REFUNDED = "0", T_UNPAID = "2", T_CANCELLED = "3";

    /** A ticket can be refunded until this long before departure. */
    static final long REFUND_BEFORE = 2 * 60 * 60 * 1000L;

    /** Refund fee, a share of the ticket price. */
    static final double REFUND_RATE = 0.10;

    public static void register(final AppServer s) {
        long now = System.currentTimeMillis();
        for (JsonElement e : s.data("orders").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("createtime")) {
                o.addProperty("createtime", now - o.get("ageseconds").getAsLong() * 1000L);
            }
            for (JsonElement t : o.getAsJsonArray("ticket")) {
                if (!t.getAsJsonObject().has("state")) {
                    setTicketState(t.getAsJsonObject(), PAID.equals(str(o, "orderStatus")) ? T_ISSUED
                            : UNPAID.equals(str(o, "orderStatus")) ? T_UNPAID : T_CANCELLED);
                }
            }
        }

        // ---- passengers ----
        s.route("/passenger/getPiList/0", req -> {
            String userid = req.params.get("userId");
            List<JsonObject> mine = passengersOf(s, userid);
            int size = intParam(req.params.get("size"), 100);
            int page = intParam(req.params.get("page"), 1);
            JsonArray pis = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) {
                JsonObject p = mine.get(i);
                JsonObject pi = new JsonObject();
                for (String k : new String[] { "idnum", "id", "name", "cardtype", "email", "phonenum" }) {
                    pi.addProperty(k, str(p, k));
                }
                pis.add(pi);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("pagecount", (mine.size() + size - 1) / size);
            reply.add("pis", pis);
            return reply.toString();
        });
        s.route("/passenger/addPi_android/0", req -> {
            JsonObject p = passengerFrom(req);
            String error = checkPassenger(s, p, null);
            if (error != null) {
                return AppServer.fail(error);
            }
            int next = 1;
            for (JsonElement e : s.data("passengers").getAsJsonArray()) {
                next = Math.max(next, Integer.parseInt(str(e.getAsJsonObject(), "id")) + 1);
            }
            p.addProperty("id", String.valueOf(next));
            s.data("passengers").getAsJsonArray().add(p);
            return p.toString();
        });
        s.route("/passenger/updatePi", req -> {
            JsonObject p = passengerFrom(req);
            JsonObject old = findPassenger(s, req.params.get("passengerInfo.id"));
            if (old == null || !str(old, "userid").equals(str(p, "userid"))) {
                return AppServer.fail("乘车人不存在");
            }
            String error = checkPassenger(s, p, str(old, "id"));
            if (error != null) {
                return AppServer.fail(error);
            }
            for (String k : new String[] { "name", "cardtype", "idnum", "phonenum", "email" }) {
                if (p.has(k)) {
                    old.add(k, p.get(k));
                }
            }
            return AppServer.ok("修改成功");
        });
        s.route("/passenger/deletePi/0", req -> {
            String userid = req.params.get("userId");
            List<String> ids = Arrays.asList(String.valueOf(req.params.get("piIds")).split(","));
            JsonArray all = s.data("passengers").getAsJsonArray();
            int removed = 0;
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject p = all.get(i).getAsJsonObject();
                if (str(p, "userid").equals(userid) && ids.contains(str(p, "id"))) {
                    all.remove(i);
                    removed++;
                }
            }
            return removed == 0 ? AppServer.fail("乘车人不存在") : AppServer.ok("删除成功");
        });

        // ---- finding orders ----
        s.route("/v1/order/quickSearchOrder/00", req -> {
            JsonObject o = findOrder(s, req.params.get("orderno"));
            if (o == null || !str(o, "passengerphone").equals(req.params.get("phone"))) {
                return AppServer.fail("没有找到该订单，请核对订单号和手机号");
            }
            return view(s, o).toString();
        });
        s.route("/order/userorders/0", req -> {
            String userid = req.params.get("userid");
            String state = req.params.get("state");
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonElement e : s.data("orders").getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (userid == null || !userid.equals(str(o, "userid"))) {
                    continue;
                }
                boolean travelled = departure(o) < startOfToday();
                if (state == null || ("0".equals(state) && travelled) || ("1".equals(state) && !travelled)) {
                    mine.add(o);
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong()));
            int size = intParam(req.params.get("size"), 100);
            int page = intParam(req.params.get("page"), 1);
            JsonArray reply = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) {
                reply.add(view(s, mine.get(i)));
            }
            return reply.toString();
        });
        s.route("/v1/order/unfinished/0", req -> {
            String userid = req.params.get("userid");
            JsonArray reply = new JsonArray();
            for (JsonElement e : s.data("orders").getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (userid != null && userid.equals(str(o, "userid")) && UNPAID.equals(str(expire(s, o), "orderStatus"))) {
                    reply.add(view(s, o));
                }
            }
            return reply.toString();
        });

        // ---- paying and cancelling ----
        s.route("/ticket/createPhoneGetways/0", req -> s.data("paygateways").toString());
        s.route("/applyorder/continueorder", req -> {
            JsonObject o = payable(s, req.params.get("orderno"), req.params.get("userid"));
            if (o == null) {
                return AppServer.fail("订单已超时或已支付，不能继续支付");
            }
            return s.data("paygateways").toString();
        });
        s.route("/applyorder/cancelorderbyorderno", req -> cancel(s, req.params.get("orderno"), req.params.get("userid")));
        s.route("/ticket/createPhoneParam/0", req -> {
            JsonObject o = payable(s, req.params.get("orderno"), null);
            if (o == null) {
                return AppServer.fail("订单已超时或已支付");
            }
            JsonObject way = gateway(s, req.params.get("gatewayid"));
            if (way == null) {
                return AppServer.fail("请选择支付方式");
            }
            String due = money(RoutesPay.due(s, o, req.params.get("couponid")));
            JsonObject reply = new JsonObject();
            reply.addProperty("param", "6".equals(str(way, "paytradename")) ? RoutesPay.wechatPayReq(s, o).toString()
                    : "orderno=" + str(o, "orderno") + "&amount=" + due + "&gatewayid=" + str(way, "getWayId"));
            reply.addProperty("remark", "汽车票" + str(o, "orderno"));
            reply.addProperty("extra", str(way, "name"));
            return reply.toString();
        });
        s.route("/ticket/dealPhoneResult/0", req -> {
            JsonObject o = findOrder(s, req.params.get("orderno"));
            if (o == null) {
                return AppServer.fail("订单不存在");
            }
            String status;
            if (PAID.equals(str(o, "orderStatus"))) {
                status = "3";
            } else if (paidReport(req.params.get("signMsg")) && payable(s, str(o, "orderno"), null) != null
                    && gateway(s, req.params.get("gatewayid")) != null) {
                RoutesFestival.useCoupon(s, o);
                o.addProperty("orderStatus", PAID);
                o.addProperty("paystatus", "1");
                for (JsonElement t : o.getAsJsonArray("ticket")) {
                    setTicketState(t.getAsJsonObject(), T_ISSUED);
                }
                status = "3";
            } else {
                status = "2";
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", status);
            reply.add("order", payResultOrder(s, o));
            return reply.toString();
        });
        s.route("/ticket/checkTicketResult/0", req -> {
            JsonObject o = findOrder(s, req.params.get("orderno"));
            if (o == null) {
                return AppServer.fail("订单不存在");
            }
            String state = str(expire(s, o), "orderStatus");
            int status = PAID.equals(state) || REFUNDED.equals(state) ? (o.has("issuing") ? 2 : 3)
                    : UNPAID.equals(state) ? 1 : 4;
            JsonObject data = new JsonObject();
            data.addProperty("status", status);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply.toString();
        });
        s.route("/app/appstate/0", req -> s.data("appstate").toString());

        // ---- refund ----
        s.route("/refundticket/checkRefundCondition/0", req -> refundCheck(s, req.params.get("orderno"),
                req.params.get("ticketid")).toString());
        s.route("/refundticket/refundTicket", req -> {
            JsonObject check = refundCheck(s, req.params.get("orderno"), req.params.get("ticketid"));
            if (!"true".equals(str(check, "checkresult"))) {
                return check.toString();
            }
            if (!money(check.get("REFUNDcost").getAsDouble()).equals(req.params.get("refundcost"))) {
                return refusal("退票手续费已变化，请重新退票", "1005").toString();
            }
            JsonObject o = findOrder(s, req.params.get("orderno"));
            boolean all = true;
            for (JsonElement e : o.getAsJsonArray("ticket")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "id").equals(req.params.get("ticketid"))) {
                    setTicketState(t, T_REFUNDED);
                }
                all &= T_REFUNDED.equals(str(t, "state"));
            }
            if (all) {
                o.addProperty("orderStatus", REFUNDED);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("checkresult", "true");
            reply.addProperty("checkmess", "退票成功，退款¥" + money(check.get("refundMONEY").getAsDouble())
                    + "将在3-15个工作日内退回");
            reply.add("REFUNDcost", check.get("REFUNDcost"));
            reply.addProperty("issame", true);
            return reply.toString();
        });
    }

    // ---- passengers ----

    private static JsonObject passengerFrom(AppServer.Request req) {
        JsonObject p = new JsonObject();
        p.addProperty("userid", req.params.get("passengerInfo.userid"));
        p.addProperty("name", req.params.get("passengerInfo.name"));
        String type = req.params.get("passengerInfo.cardtype");
        p.addProperty("cardtype", type == null || type.isEmpty() ? "1" : type);
        p.addProperty("idnum", req.params.get("passengerInfo.idnum"));
        p.addProperty("phonenum", req.params.get("passengerInfo.phonenum"));
        String email = req.params.get("passengerInfo.email");
        p.addProperty("email", email == null ? "" : email);
        return p;
    }

    /** The rules a saved passenger keeps: a known user, a name, a valid ID card, one entry per ID card. */
    private static String checkPassenger(AppServer s, JsonObject p, String selfId) {
        String userid = str(p, "userid");
        boolean known = false;
        for (JsonElement e : s.data("vipusers").getAsJsonArray()) {
            known |= userid.equals(str(e.getAsJsonObject(), "userid"));
        }
        if (!known) {
            return "请先登录";
        }
        if (str(p, "name").trim().isEmpty()) {
            return "请输入姓名";
        }
        if ("1".equals(str(p, "cardtype")) && !validIdCard(str(p, "idnum"))) {
            return "请输入正确的身份证号";
        }
        for (JsonObject other : passengersOf(s, userid)) {
            if (str(other, "idnum").equalsIgnoreCase(str(p, "idnum")) && !str(other, "id").equals(selfId)) {
                return "乘车人身份证已存在";
            }
        }
        return null;
    }

    static boolean validIdCard(String id) {
        if (id == null || !id.matches("^\\d{17}[0-9Xx]$")) {
            return false;
        }
        int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static List<JsonObject> passengersOf(AppServer s, String userid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.data("passengers").getAsJsonArray()) {
            if (str(e.getAsJsonObject(), "userid").equals(userid)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject findPassenger(AppServer s, String id) {
        for (JsonElement e : s.data("passengers").getAsJsonArray()) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- orders ----

    static JsonObject findOrder(AppServer s, String orderno) {
        for (JsonElement e : s.data("orders").getAsJsonArray()) {
            if (str(e.getAsJsonObject(), "orderno").equals(orderno)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Seconds left to pay an unpaid order. */
    static long timeLeft(AppServer s, JsonObject o) {
        long limit = s.data("paylimitseconds").getAsLong();
        return limit - (System.currentTimeMillis() - o.get("createtime").getAsLong()) / 1000L;
    }

    /** An unpaid order whose time is up is cancelled. */
    private static JsonObject expire(AppServer s, JsonObject o) {
        if (UNPAID.equals(str(o, "orderStatus")) && timeLeft(s, o) <= 0) {
            o.addProperty("orderStatus", CANCELLED);
            for (JsonElement t : o.getAsJsonArray("ticket")) {
                setTicketState(t.getAsJsonObject(), T_CANCELLED);
            }
        }
        return o;
    }

    /** The unpaid order that may still be paid (of this user when a user is named), else null. */
    private static JsonObject payable(AppServer s, String orderno, String userid) {
        JsonObject o = findOrder(s, orderno);
        if (o == null || (userid != null && !userid.isEmpty() && !userid.equals(str(o, "userid")))) {
            return null;
        }
        return UNPAID.equals(str(expire(s, o), "orderStatus")) ? o : null;
    }

    /** The client's report of a paid order: "success", or the WeChat pay page's own text. */
    private static boolean paidReport(String signMsg) {
        return "success".equalsIgnoreCase(signMsg) || "微信支付成功".equals(signMsg);
    }

    private static JsonObject gateway(AppServer s, String gatewayId) {
        for (JsonElement e : s.data("paygateways").getAsJsonArray()) {
            if (str(e.getAsJsonObject(), "getWayId").equals(gatewayId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Cancels an unpaid order; a user (or, without one, a phone) may cancel cancellimit orders a day. */
    private static String cancel(AppServer s, String orderno, String userid) {
        JsonObject o = findOrder(s, orderno);
        if (o == null || (userid != null && !userid.isEmpty() && !userid.equals(str(o, "userid")))) {
            return AppServer.fail("订单不存在");
        }
        String state = str(expire(s, o), "orderStatus");
        if (CANCELLED.equals(state)) {
            return AppServer.fail("订单已取消");
        }
        if (!UNPAID.equals(state)) {
            return AppServer.fail("订单已支付，不能取消，请办理退票");
        }
        String who = "0".equals(str(o, "userid")) ? str(o, "passengerphone") : str(o, "userid");
        String key = who + "|" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        JsonObject cancels = s.data("cancels").getAsJsonObject();
        int done = cancels.has(key) ? cancels.get(key).getAsInt() : 0;
        int limit = s.data("cancellimit").getAsInt();
        if (done >= limit) {
            return AppServer.fail("一天内只能取消" + limit + "次订单，今天已不能再取消");
        }
        cancels.addProperty(key, done + 1);
        o.addProperty("orderStatus", CANCELLED);
        for (JsonElement t : o.getAsJsonArray("ticket")) {
            setTicketState(t.getAsJsonObject(), T_CANCELLED);
        }
        return AppServer.ok("订单已取消");
    }

    private static void setTicketState(JsonObject t, String state) {
        t.addProperty("state", state);
        t.addProperty("stateval", T_ISSUED.equals(state) ? "已出票" : T_REFUNDED.equals(state) ? "已退票"
                : T_UNPAID.equals(state) ? "待支付" : "已取消");
        t.addProperty("iscanrefund", T_ISSUED.equals(state));
    }

    /** The order with this number as the app reads it, for tests. */
    public static JsonObject viewOf(AppServer s, String orderno) {
        return view(s, findOrder(s, orderno));
    }

    /** The order as the app reads it (bean Orders): sums, counts, time left, no internal fields. */
    static JsonObject view(AppServer s, JsonObject stored) {
        JsonObject o = expire(s, stored).deepCopy();
        double price = 0, premium = 0;
        int insured = 0;
        for (JsonElement e : o.getAsJsonArray("ticket")) {
            JsonObject t = e.getAsJsonObject();
            price += t.get("price").getAsDouble();
            premium += t.get("premium").getAsDouble();
            insured += t.get("premium").getAsDouble() > 0 ? 1 : 0;
            t.addProperty("isaddschedule", 0);
        }
        o.addProperty("price", money(price));
        o.addProperty("premium", money(premium));
        o.addProperty("totalprice", money(price + premium + Double.parseDouble(str(o, "serviceprice"))));
        o.addProperty("ticketcount", o.getAsJsonArray("ticket").size());
        o.addProperty("insurenum", insured);
        o.addProperty("status", str(o, "orderStatus"));
        o.addProperty("createtimenew", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(o.get("createtime").getAsLong())));
        long left = UNPAID.equals(str(o, "orderStatus")) ? Math.max(0, timeLeft(s, stored)) : 0;
        o.addProperty("paytimeleft", String.valueOf(left));
        o.addProperty("expiretime", String.valueOf(left));
        o.remove("userid");
        o.remove("ageseconds");
        o.remove("createtime");
        o.remove("issuing");
        return o;
    }

    /** The order block of the pay result, in the form the pay result readers parse. */
    private static JsonObject payResultOrder(AppServer s, JsonObject stored) {
        JsonObject v = view(s, stored);
        JsonObject o = new JsonObject();
        o.addProperty("id", stored.get("id").getAsLong());
        o.addProperty("orderno", str(v, "orderno"));
        o.addProperty("passengerphone", str(v, "passengerphone"));
        o.addProperty("insurenum", v.get("insurenum").getAsInt());
        o.addProperty("createtime", String.valueOf(stored.get("createtime").getAsLong()));
        o.addProperty("totalprice", Double.parseDouble(str(v, "totalprice")));
        o.addProperty("departname", str(v, "departname"));
        o.addProperty("premium", Double.parseDouble(str(v, "premium")));
        o.addProperty("reachstation", str(v, "reachname"));
        o.addProperty("ticketcount", v.get("ticketcount").getAsInt());
        o.addProperty("serviceprice", Double.parseDouble(str(v, "serviceprice")));
        o.addProperty("paystatus", str(v, "paystatus"));
        o.addProperty("status", str(v, "orderStatus"));
        JsonArray details = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("ticket")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("schedulecode", str(v, "schedulecode"));
            d.addProperty("departdate", str(v, "departdate"));
            d.addProperty("departtime", str(v, "departtime") + ":00");
            d.addProperty("seattype", str(v, "seattype"));
            d.addProperty("passengername", str(t, "username"));
            d.addProperty("id", str(t, "id"));
            d.add("seatno", t.get("seatno"));
            d.addProperty("passengerphone", str(t, "passengephone"));
            d.addProperty("state", str(t, "state"));
            d.addProperty("tickettype", str(t, "tickettypeval"));
            d.add("stationprice", t.get("stationprice"));
            d.add("price", t.get("price"));
            d.add("premium", t.get("premium"));
            d.addProperty("stateval", str(t, "stateval"));
            d.add("iscanrefund", t.get("iscanrefund"));
            details.add(d);
        }
        o.add("orderDetails", details);
        return o;
    }

    // ---- refund ----

    /** A ticket of a paid order, issued and not refunded, more than REFUND_BEFORE before departure. */
    private static JsonObject refundCheck(AppServer s, String orderno, String ticketid) {
        JsonObject o = findOrder(s, orderno);
        JsonObject ticket = null;
        if (o != null) {
            for (JsonElement e : o.getAsJsonArray("ticket")) {
                if (str(e.getAsJsonObject(), "id").equals(ticketid)) {
                    ticket = e.getAsJsonObject();
                }
            }
        }
        if (ticket == null) {
            return refusal("车票不存在", "1001");
        }
        if (T_REFUNDED.equals(str(ticket, "state"))) {
            return refusal("该车票已退票", "1002");
        }
        if (!T_ISSUED.equals(str(ticket, "state"))) {
            return refusal("该车票未出票，不能退票", "1003");
        }
        if (departure(o) - System.currentTimeMillis() < REFUND_BEFORE) {
            return refusal("距发车不足2小时或已发车，不能退票", "1004");
        }
        double price = ticket.get("price").getAsDouble();
        double premium = ticket.get("premium").getAsDouble();
        double fee = Math.round(price * REFUND_RATE * 100) / 100.0;
        JsonObject reply = new JsonObject();
        reply.addProperty("checkresult", "true");
        reply.addProperty("checkmess", "可以退票");
        reply.addProperty("subcode", "");
        reply.addProperty("oriprice", price);
        reply.addProperty("REFUNDcost", fee);
        reply.addProperty("refundMONEY", Math.round((price - fee + premium) * 100) / 100.0);
        reply.addProperty("premium", String.valueOf(premium));
        reply.addProperty("ticketid", ticketid);
        reply.addProperty("orderno", orderno);
        return reply;
    }

    private static JsonObject refusal(String message, String subcode) {
        JsonObject reply = new JsonObject();
        reply.addProperty("checkresult", "false");
        reply.addProperty("checkmess", message);
        reply.addProperty("subcode", subcode);
        return reply;
    }

    // ---- helpers ----

    static long departure(JsonObject o) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .parse(str(o, "departdate") + " " + str(o, "departtime")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long startOfToday() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return day.parse(day.format(new Date())).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static int intParam(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
