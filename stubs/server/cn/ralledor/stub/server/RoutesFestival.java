// Stand-in server routes for the other version's festival pages and order review: the share link of a paid
// order (findShare), the share reward coupon (shareSuccess, once a link), the lottery draw (one an order) and
// the winners list, a user's coupons (type 3: valid ones, not used on a paid order), and the order review
// (once an order). Data under "festival" in festival.json; orders are RoutesOrders'.
package cn.ralledor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RoutesFestival {

    public static void register(final AppServer s) {
        final JsonObject d = s.data("festival").getAsJsonObject();
        s.route("/findShare/0", req -> {
            JsonObject o = paidOrder(s, req.params.get("orderno"), req.params.get("userid"));
            if (o == null) {
                return status("1001", "只有已支付的订单可以分享").toString();
            }
            String code = null;
            for (JsonElement e : d.getAsJsonArray("shares")) {
                if (RoutesOrders.str(e.getAsJsonObject(), "orderno").equals(RoutesOrders.str(o, "orderno"))) {
                    code = RoutesOrders.str(e.getAsJsonObject(), "code");
                }
            }
            if (code == null) {
                code = "s" + RoutesOrders.str(o, "orderno");
                JsonObject share = new JsonObject();
                share.addProperty("code", code);
                share.addProperty("userid", RoutesOrders.str(o, "userid"));
                share.addProperty("orderno", RoutesOrders.str(o, "orderno"));
                d.getAsJsonArray("shares").add(share);
            }
            JsonObject act = d.getAsJsonObject("share");
            JsonObject desc = new JsonObject();
            desc.add("title", act.get("title"));
            desc.add("content", act.get("content"));
            JsonObject reply = status("0000", "");
            reply.add("activename", act.get("activename"));
            reply.addProperty("shareurl", "http://www.app-host.example/public/www/share/" + code + ".html");
            reply.addProperty("activedescription", desc.toString());
            return reply.toString();
        });
        // shareurl: the link's last segment, "<code>.html" with the channel code (101-104) the pay result adds
        s.route("/shareSuccess/0", req -> {
            String code = String.valueOf(req.params.get("shareurl")).replaceAll("\\.html.*$", "");
            for (JsonElement e : d.getAsJsonArray("shares")) {
                JsonObject share = e.getAsJsonObject();
                if (RoutesOrders.str(share, "code").equals(code)) {
                    if (share.has("rewarded")) {
                        return status("1002", "该分享已领过红包").toString();
                    }
                    share.addProperty("rewarded", true);
                    JsonObject act = d.getAsJsonObject("share");
                    addCoupon(d, RoutesOrders.str(share, "userid"), RoutesOrders.str(act, "couponname"),
                            act.get("couponamount").getAsDouble());
                    JsonObject reply = status("0000", "");
                    reply.add("couponamount", act.get("couponamount"));
                    return reply.toString();
                }
            }
            return status("1001", "分享链接无效").toString();
        });
        s.route("/lottery0", req -> {
            JsonObject o = paidOrder(s, req.params.get("orderno"), req.params.get("userid"));
            if (o == null) {
                return keyMessage("只有自己已支付的订单可以抽奖");
            }
            if ("1".equals(RoutesOrders.str(o, "islotter"))) {
                return keyMessage("该订单已抽过奖");
            }
            JsonArray prizes = d.getAsJsonArray("prizes");
            String no = RoutesOrders.str(o, "orderno");
            JsonObject prize = prizes.get((no.charAt(no.length() - 1) - '0') % prizes.size()).getAsJsonObject();
            o.addProperty("islotter", "1");
            double amount = prize.get("amount").getAsDouble();
            if (amount > 0) {
                String phone = RoutesOrders.str(o, "passengerphone");
                JsonObject draw = new JsonObject();
                draw.addProperty("phone", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
                draw.add("prize", prize.get("name"));
                draw.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                draw.addProperty("amount", amount);
                d.getAsJsonArray("draws").add(draw);
                addCoupon(d, RoutesOrders.str(o, "userid"), RoutesOrders.str(prize, "name"), amount);
            }
            JsonObject reply = new JsonObject();
            reply.add("strategylottery", prize.get("name"));
            return reply.toString();
        });
        // the winners, newest first
        s.route("/lotteryDynamic/0", req -> {
            JsonArray draws = d.getAsJsonArray("draws"), out = new JsonArray();
            for (int i = draws.size() - 1; i >= 0; i--) {
                out.add(draws.get(i));
            }
            return out.toString();
        });
        // type 3: the coupons still valid and not used
        s.route("/coupon/queryCoupon/0", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (RoutesOrders.str(c, "userid").equals(req.params.get("userid")) && (!"3".equals(req.params.get("type")) || valid(c))) {
                    out.add(c);
                }
            }
            return out.toString();
        });
        s.route("/saveAssessment/0", req -> {
            JsonObject o = RoutesOrders.findOrder(s, req.params.get("orderno"));
            if (o == null || !RoutesOrders.str(o, "userid").equals(req.params.get("userid"))) {
                return AppServer.fail("订单不存在");
            }
            JsonObject review = new JsonObject();
            review.addProperty("orderno", RoutesOrders.str(o, "orderno"));
            for (String k : new String[] { "serve", "punctuality", "buysatisfy", "ridesatisfy" }) {
                int v = Integer.parseInt(req.params.getOrDefault(k, "0"));
                if (v < 0 || v > 5) {
                    return AppServer.fail("评分应为0到5");
                }
                review.addProperty(k, v);
            }
            for (JsonElement e : d.getAsJsonArray("reviews")) {
                if (RoutesOrders.str(e.getAsJsonObject(), "orderno").equals(RoutesOrders.str(o, "orderno"))) {
                    return AppServer.fail("该订单已点评");
                }
            }
            d.getAsJsonArray("reviews").add(review);
            return "调用成功";
        });
    }

    /** A paid order of this user, else null. */
    private static JsonObject paidOrder(AppServer s, String orderno, String userid) {
        JsonObject o = RoutesOrders.findOrder(s, orderno);
        return o != null && RoutesOrders.PAID.equals(RoutesOrders.str(o, "orderStatus"))
                && RoutesOrders.str(o, "userid").equals(userid) ? o : null;
    }

    private static boolean valid(JsonObject coupon) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return !coupon.has("used") && RoutesOrders.str(coupon, "enddate").compareTo(today) >= 0;
    }

    /** The user's valid coupon of this id, else null. */
    static JsonObject coupon(AppServer s, String userid, String id) {
        for (JsonElement e : s.data("festival").getAsJsonObject().getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (RoutesOrders.str(c, "id").equals(id) && RoutesOrders.str(c, "userid").equals(userid) && valid(c)) {
                return c;
            }
        }
        return null;
    }

    /** The coupon kept on an order that is being paid is used up. */
    static void useCoupon(AppServer s, JsonObject order) {
        JsonObject c = coupon(s, RoutesOrders.str(order, "userid"), RoutesOrders.str(order, "couponid"));
        if (c != null) {
            c.addProperty("used", true);
        }
    }

    private static void addCoupon(JsonObject d, String userid, String name, double amount) {
        JsonArray coupons = d.getAsJsonArray("coupons");
        JsonObject c = new JsonObject();
        c.addProperty("id", coupons.size() + 1);
        c.addProperty("userid", userid);
        c.addProperty("name", name);
        c.addProperty("amount", amount);
        c.addProperty("enddate", "2030-12-31");
        coupons.add(c);
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** A refusal in the [{key, message}] form the lottery reply is read in. */
    private static String keyMessage(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("key", "lottery");
        o.addProperty("message", message);
        JsonArray a = new JsonArray();
        a.add(o);
        return a.toString();
    }
}
