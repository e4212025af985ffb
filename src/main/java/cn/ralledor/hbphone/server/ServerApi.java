/*
 * Requests for a member's regular passengers and order list. passengerParams maps an OftenUse onto
 * the server's passengerInfo fields, defaulting card type to "1". addPassenger's reply passes
 * through PassengerReply, which maps the server's field names back into a new OftenUse; update and
 * delete hand back the raw body text. orderListParams is also used by OrderServer2 and adds state
 * only when one is given.
 */
package cn.ralledor.hbphone.server;

import android.os.Message;

import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员的常用乘车人与订单列表
 */
public class ServerApi extends BaseServer {

    /**
     * 添加常用乘车人；成功时送回服务器保存的 OftenUse（带服务器的 id）
     */
    public void addPassenger(OftenUse oftenUse, ResultHandler handler) {
        // Requested as JsonObject so PassengerReply can read the server's own field names.
        post("passenger/addPi_android/0", passengerParams(oftenUse), new PassengerReply(handler),
                JsonObject.class);
    }

    /**
     * 修改常用乘车人；成功时送回服务器的提示
     */
    public void updatePassenger(OftenUse oftenUse, ResultHandler handler) {
        Map<String, String> params = passengerParams(oftenUse);
        // Only updates carry an id; an added passenger gets its id from the server's reply.
        params.put("passengerInfo.id", oftenUse.getId());
        // With String.class the caller gets the whole reply body as text.
        post("passenger/updatePi", params, handler, String.class);
    }

    /**
     * 删除会员的常用乘车人（piIds 为乘车人 id，多个以逗号分隔）
     */
    public void deletePassenger(String userid, String piIds, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userid);
        // The id list is sent unchanged, e.g. "12,15".
        params.put("piIds", piIds);
        post("passenger/deletePi/0", params, handler, String.class);
    }

    /**
     * 会员的订单，按页取得；成功时送回 ArrayList&lt;Orders&gt;
     */
    public void getOrderList(String userid, String page, String pageSize, ResultHandler handler) {
        // state is null here, so no state key is sent at all.
        post("order/userorders/0", orderListParams(userid, null, page, pageSize), handler,
                new TypeToken<ArrayList<Orders>>() {
                }.getType());
    }

    static Map<String, String> orderListParams(String userid, String state, String page, String pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        // Omits the key rather than sending an empty value, e.g. state "1" gives userid, state,
        // page and size, while null gives only three keys.
        if (state != null) {
            params.put("state", state);
        }
        params.put("page", page);
        params.put("size", pageSize);
        return params;
    }

    private static Map<String, String> passengerParams(OftenUse oftenUse) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("passengerInfo.name", oftenUse.getName());
        // Only null defaults to "1"; an empty string is sent as is.
        params.put("passengerInfo.cardtype", oftenUse.getCardtype() == null ? "1" : oftenUse.getCardtype());
        params.put("passengerInfo.idnum", oftenUse.getCardid());
        params.put("passengerInfo.phonenum", oftenUse.getMobile());
        params.put("passengerInfo.email", oftenUse.getEmail());
        params.put("passengerInfo.userid", oftenUse.getVipid());
        return params;
    }

    /**
     * Gives null for a missing key or a JSON null, otherwise the value as text, so a numeric id 12
     * becomes "12".
     */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * 把服务器的乘车人（idnum、phonenum、userid）换成 OftenUse 再交给调用者的 handler
     */
    private static class PassengerReply extends ResultHandler {
        /**
         * May be null, in which case every message, dialog ones included, is dropped.
         */
        private final ResultHandler target;

        PassengerReply(ResultHandler target) {
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            if (target == null) {
                return;
            }
            Object obj = msg.obj;
            // Only a SUCCESS carrying a JsonObject is converted; FAIL keeps its message string.
            if (msg.what == SUCCESS && obj instanceof JsonObject) {
                JsonObject o = (JsonObject) obj;
                OftenUse ou = new OftenUse();
                ou.setId(text(o, "id"));
                ou.setName(text(o, "name"));
                ou.setCardtype(text(o, "cardtype"));
                ou.setCardid(text(o, "idnum"));
                ou.setMobile(text(o, "phonenum"));
                ou.setEmail(text(o, "email"));
                ou.setVipid(text(o, "userid"));
                obj = ou;
            }
            // Queued on the target's looper with sendMessage, unlike LoginServer.messageOnly,
            // which runs its target at once.
            target.sendMessage(Message.obtain(target, msg.what, obj));
        }
    }
}
