/*
 * Turns the server state reply into the issuing page's final display once the order queries have
 * run out. A busy flag of true shows state 3, a false or missing flag shows 4, and a failed
 * request also shows 3.
 */
package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.ui.handler.ResultHandler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 多次查询仍未出票时按服务器状态显示：繁忙（3）或购票异常（4）
 */
class AppStateListener extends ResultHandler {

    private final PayResultActivity activity;

    AppStateListener(PayResultActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(Object obj) {
        JsonElement busy = ((JsonObject) obj).get("busy");
        show(busy != null && busy.getAsBoolean() ? 3 : 4);
    }

    @Override
    protected void onFail(String msg) {
        show(3);
    }

    /**
     * Does nothing once the issuing animation is gone, so a result already shown is not
     * overwritten.
     */
    private void show(int state) {
        if (IssueTicketThread.issuing(activity)) {
            QueryOrderListener.show(activity, state);
        }
    }
}
