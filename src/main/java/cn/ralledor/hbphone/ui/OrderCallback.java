/*
 * Handles both steps of a ticket refund. The instance built with refunded false receives the
 * refund-conditions reply and shows a confirmation with the amounts. Pressing confirm calls
 * refundTicket with a second instance built with refunded true, whose reply marks the ticket and
 * refreshes it. Both steps show checkmess when checkresult is not exactly true.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;
import android.view.View;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.view.LoadingDialog2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 退票：查到退票金额后请用户确认，确认后退票并刷新该票的状态
 */
class OrderCallback extends ResultHandler {

    private final MyOrderDetailActivity activity;

    /** true 时是退票本身的结果，否则是退票条件的查询结果 */
    private final boolean refunded;

    OrderCallback(MyOrderDetailActivity activity) {
        this(activity, false);
    }

    OrderCallback(MyOrderDetailActivity activity, boolean refunded) {
        super(activity);
        this.activity = activity;
        this.refunded = refunded;
    }

    /**
     * Both steps hand the activity's progressDialog to ResultHandler.
     */
    @Override
    protected Dialog dialog() {
        return activity.progressDialog;
    }

    @Override
    protected void onSuccess(Object obj) {
        JsonObject reply = (JsonObject) obj;
        // A missing checkresult reads as an empty string through text, and that counts as a
        // refusal.
        if (!"true".equals(text(reply, "checkresult"))) {
            MyApplication.postMessage(text(reply, "checkmess"));
            return;
        }
        if (refunded) {
            // State 0 is written to the local ticket before refreshTicketState, so the screen
            // changes without reloading the order.
            activity.currentTicket.setState("0");
            activity.refreshTicketState();
            MyApplication.postMessage(text(reply, "checkmess"));
            return;
        }
        final String orderno = text(reply, "orderno");
        final String ticketid = text(reply, "ticketid");
        // The formatted handling fee is both shown to the user and passed as the cost argument of
        // refundTicket.
        final String cost = MyOrderDetailActivity.formatPrice(reply.get("REFUNDcost").getAsDouble());
        String message = "退票人：" + activity.currentTicket.getUsername()
                + "\n原票价：¥" + MyOrderDetailActivity.formatPrice(reply.get("oriprice").getAsDouble())
                + "\n保险费：¥" + text(reply, "premium")
                + "\n手续费：¥" + cost
                + "\n退款金额：¥" + MyOrderDetailActivity.formatPrice(reply.get("refundMONEY").getAsDouble())
                + "\n退款将在3-15个工作日内退回原支付账户";
        // Listeners pair with labels by index: 取消 gets null, and 确认退票 starts the refund.
        new LoadingDialog2(activity, "退票", message, new String[] { "取消", "确认退票" },
                new View.OnClickListener[] { null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.orderServer.refundTicket(orderno, ticketid, cost,
                                new OrderCallback(activity, true));
                    }
                } }).show();
    }

    private static String text(JsonObject o, String key) {
        // Missing keys and JSON nulls both come back as an empty string, never null.
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
