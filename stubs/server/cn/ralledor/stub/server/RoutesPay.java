// Stand-in server routes for the other version's pay pages: continue to pay (time left, first-order discount,
// ticket office), the cancel when the pay time runs out, the service fee note and the JD pay token; the amount
// an order's user pays and the WeChat pay request (for RoutesOrders' pay parameters). Orders, cancels and pay
// results are RoutesOrders'. pay.json holds the discount, the WeChat merchant and the pay channels both
// versions read: a channel's id is its gateway id (getWayId) and paytradename the other version's channel code.
package cn.ralledor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class RoutesPay {

    public static void register(final AppServer s) {
        s.route("/applyorder/payunfinishorder/0", req -> {
            JsonObject o = RoutesOrders.findOrder(s, req.params.get("orderno"));
            String userid = req.params.get("userid");
            if (o == null || (userid != null && !userid.isEmpty() && !userid.equals(RoutesOrders.str(o, "userid")))) {
                return AppServer.fail("订单不存在");
            }
            JsonObject v = payView(s, RoutesOrders.str(o, "orderno"));
            if (!RoutesOrders.UNPAID.equals(RoutesOrders.str(v, "orderStatus"))) {
                return AppServer.fail("订单已超时或已支付，不能继续支付");
            }
            JsonObject reply = new JsonObject();
            reply.add("isEffective", v.get("isEffective"));
            reply.add("amount", v.get("amount"));
            reply.add("remaintime", v.get("expiretime"));
            reply.addProperty("netname", "www.app-host.example");
            reply.add("netaddress", v.get("departname"));
            return reply.toString();
        });
        // the app's countdown has ended: the order's pay time is over, so it expires as RoutesOrders' orders do
        s.route("/applyorder/cancelorder", req -> {
            JsonObject o = null;
            for (JsonElement e : s.data("orders").getAsJsonArray()) {
                if (RoutesOrders.str(e.getAsJsonObject(), "id").equals(req.params.get("orderid"))) {
                    o = e.getAsJsonObject();
                }
            }
            if (o == null) {
                return AppServer.fail("订单不存在");
            }
            if (RoutesOrders.UNPAID.equals(RoutesOrders.str(o, "orderStatus"))) {
                o.addProperty("createtime", System.currentTimeMillis() - s.data("paylimitseconds").getAsLong() * 1000L);
                RoutesOrders.view(s, o);
            }
            return RoutesOrders.CANCELLED.equals(RoutesOrders.str(o, "orderStatus")) ? AppServer.ok("订单已超时，已自动取消")
                    : AppServer.fail("订单已支付，不能取消");
        });
        s.route("/servicefee0", req -> {
            JsonObject o = RoutesOrders.findOrder(s, req.params.get("orderno"));
            if (o == null) {
                return AppServer.fail("订单不存在");
            }
            int n = o.getAsJsonArray("ticket").size();
            double fee = Double.parseDouble(RoutesOrders.str(o, "serviceprice"));
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "服务费每张¥" + RoutesOrders.money(fee / n) + "，共" + n + "张，退票不退");
            reply.add("color", s.data("pay").getAsJsonObject().get("servicefeecolor"));
            return reply.toString();
        });
        s.route("/ticket/progressing", req -> {
            JsonObject o = RoutesOrders.findOrder(s, req.params.get("orderno"));
            if (o == null) {
                return AppServer.fail("订单不存在");
            }
            o.addProperty("jdtoken", req.params.get("jdtoken"));
            return AppServer.ok("已收到");
        });
    }

    /** What the order's user pays: its total less the first-order discount and less the coupon named, when that
     * is the user's valid coupon (kept on the order, to be used up when it is paid). */
    static double due(AppServer s, JsonObject o, String couponid) {
        JsonObject v = payView(s, RoutesOrders.str(o, "orderno"));
        double due = Double.parseDouble(RoutesOrders.str(v, "totalprice")) - Double.parseDouble(RoutesOrders.str(v, "amount"));
        JsonObject coupon = RoutesFestival.coupon(s, RoutesOrders.str(o, "userid"), couponid);
        o.remove("couponid");
        if (coupon != null) {
            o.add("couponid", coupon.get("id"));
            due -= coupon.get("amount").getAsDouble();
        }
        return due;
    }

    /** The WeChat app pay request for the order (PayReq's fields), signed as WeChat signs one: the MD5, in upper
     * case, of the fields in name order and the merchant key. */
    static JsonObject wechatPayReq(AppServer s, JsonObject o) throws Exception {
        JsonObject wx = s.data("pay").getAsJsonObject().getAsJsonObject("wechat");
        TreeMap<String, String> f = new TreeMap<String, String>();
        f.put("appid", RoutesOrders.str(wx, "appId"));
        f.put("partnerid", RoutesOrders.str(wx, "partnerId"));
        // The prepay id is made here from "wx" and the order number, whereas in WeChat Pay it is
        // issued by WeChat's own order request and is not derived from the merchant's order
        // number, so an app that hands this request to the WeChat SDK gets a locally built id.
        f.put("prepayid", "wx" + RoutesOrders.str(o, "orderno"));
        f.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        f.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(RoutesOrders.str(wx, "key"));
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        JsonObject req = new JsonObject();
        String[][] names = { { "appId", "appid" }, { "partnerId", "partnerid" }, { "prepayId", "prepayid" },
                { "nonceStr", "noncestr" }, { "timeStamp", "timestamp" }, { "packageValue", "package" } };
        for (String[] n : names) {
            req.addProperty(n[0], f.get(n[1]));
        }
        req.addProperty("sign", sign.toString());
        return req;
    }

    /** RoutesOrders' order view with the first-order discount: a member's order while none of theirs is paid yet. */
    public static JsonObject payView(AppServer s, String orderno) {
        JsonObject v = RoutesOrders.viewOf(s, orderno);
        String userid = RoutesOrders.str(RoutesOrders.findOrder(s, orderno), "userid");
        boolean first = !"0".equals(userid);
        for (JsonElement e : s.data("orders").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String state = RoutesOrders.str(o, "orderStatus");
            first &= !userid.equals(RoutesOrders.str(o, "userid")) || RoutesOrders.UNPAID.equals(state) || RoutesOrders.CANCELLED.equals(state);
        }
        v.addProperty("isEffective", String.valueOf(first));
        v.addProperty("amount", RoutesOrders.money(first ? s.data("pay").getAsJsonObject().get("firstorderamount").getAsDouble() : 0));
        return v;
    }
}
