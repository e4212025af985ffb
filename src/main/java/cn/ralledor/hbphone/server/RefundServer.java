/*
 * Two-step ticket refund: refund asks the server whether a ticket can be returned and what it will
 * cost, then refundTicket submits the refund with a fee. Both replies stay raw JsonObject for the
 * caller to read.
 */
package cn.ralledor.hbphone.server;

import cn.ralledor.hbphone.ui.handler.ResultHandler;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 退票：先查退票条件与金额，确认后退票
 */
public class RefundServer extends BaseServer {

    /**
     * 查询车票能否退；成功时送回 JsonObject（checkresult、checkmess、oriprice、REFUNDcost、refundMONEY、premium）
     */
    public void refund(String orderno, String ticketId, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderno", orderno);
        params.put("ticketid", ticketId);
        // Only queries; nothing is refunded by this call.
        post("refundticket/checkRefundCondition/0", params, handler, JsonObject.class);
    }

    /**
     * 按查到的手续费退票；成功时送回 JsonObject（checkresult、checkmess）
     */
    public void refundTicket(String orderno, String ticketId, String refundcost, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderno", orderno);
        params.put("ticketid", ticketId);
        // The fee is sent exactly as the caller passes it; nothing here compares it with the
        // earlier check.
        params.put("refundcost", refundcost);
        post("refundticket/refundTicket", params, handler, JsonObject.class);
    }
}
