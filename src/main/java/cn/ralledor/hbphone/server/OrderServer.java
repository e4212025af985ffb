/*
 * Requests for one order's payment life: continuing payment, cancelling, getting gateway pay
 * parameters, reporting the gateway result, and polling ticket issue and server state. orderParams
 * builds the shared orderno and userid map. Each call picks its reply type: a WayOfPay list, raw
 * body text, CcbPayInfo, Orders, or a JsonObject the caller reads itself. requestPay and
 * notifyPayResult both send the chosen gateway under gatewayid.
 */
package cn.ralledor.hbphone.server;

import cn.ralledor.hbphone.bean.CcbPayInfo;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.WayOfPay;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单的支付、取消与出票结果
 */
public class OrderServer extends BaseServer {

    /**
     * 继续支付未完成的订单；成功时送回可用的支付通道 ArrayList&lt;WayOfPay&gt;
     */
    public void payOrder(String orderno, String userid, ResultHandler handler) {
        post("applyorder/continueorder", orderParams(orderno, userid), handler,
                new TypeToken<ArrayList<WayOfPay>>() {
                }.getType());
    }

    /**
     * 取消订单（每天的取消次数有限）；成功时送回服务器的提示
     */
    public void cancelOrder(String orderno, String userid, ResultHandler handler) {
        // With String.class the caller gets the whole reply body as text, not a single extracted
        // field.
        post("applyorder/cancelorderbyorderno", orderParams(orderno, userid), handler, String.class);
    }

    /**
     * 向服务器取得支付参数；成功时送回 CcbPayInfo
     */
    public void requestPay(String orderno, String gatewayId, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderno", orderno);
        params.put("gatewayid", gatewayId);
        post("ticket/createPhoneParam/0", params, handler, CcbPayInfo.class);
    }

    /**
     * 把支付结果告诉服务器；成功时送回带 status 的 Orders
     */
    public void notifyPayResult(String gatewayId, String orderno, String payResult, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gatewayid", gatewayId);
        params.put("orderno", orderno);
        // The gateway's result text is sent under the key signMsg.
        params.put("signMsg", payResult);
        post("ticket/dealPhoneResult/0", params, handler, Orders.class);
    }

    /**
     * 服务器的运行状态；成功时送回 JsonObject（busy）
     */
    public void queryAppState(ResultHandler handler) {
        // An empty map still posts, giving an empty form body.
        post("app/appstate/0", new HashMap<String, String>(), handler, JsonObject.class);
    }

    /**
     * 订单的出票状态；成功时送回 JsonObject {"data":{"status":n}}，3 为已出票
     */
    public void queryOrderState(String orderno, String userid, ResultHandler handler) {
        Map<String, String> params = orderParams(orderno, userid);
        // Safe to add to because orderParams returns a new map on every call; callback is sent as
        // an empty value.
        params.put("callback", "");
        post("ticket/checkTicketResult/0", params, handler, JsonObject.class);
    }

    /**
     * A new mutable map per call, so callers may add keys without affecting each other.
     */
    private static Map<String, String> orderParams(String orderno, String userid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderno", orderno);
        params.put("userid", userid);
        return params;
    }
}
