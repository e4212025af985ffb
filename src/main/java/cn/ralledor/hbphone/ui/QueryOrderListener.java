/*
 * Decides at construction whether a query is the user's or the issuing loop's, by asking whether
 * IssueTicketThread reports issuing. A user query shows the dialog and its errors; a loop query
 * stays silent.
 */
package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.ui.handler.ResultHandler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 出票结果的查询：已出票、未支付、失败时显示对应结果；仍在出票时由 IssueTicketThread 再查
 */
class QueryOrderListener extends ResultHandler {

    /** 服务器的出票状态：1 未支付，2 已支付出票中，3 已出票，4 失败或已取消 */
    private static final int UNPAID = 1, ISSUED = 3, FAILED = 4;

    private final PayResultActivity activity;

    /** 出票动画不在时是用户点的查询，显示加载框 */
    private final boolean byUser;

    QueryOrderListener(PayResultActivity activity) {
        super(activity);
        this.activity = activity;
        // Captured once, so the mode stays fixed even if the animation ends while the request
        // runs.
        this.byUser = !IssueTicketThread.issuing(activity);
    }

    @Override
    protected void onStart() {
        if (byUser) {
            activity.dialog.show();
        }
    }

    @Override
    protected void onFinish() {
        if (byUser) {
            activity.dialog.dismiss();
        }
    }

    @Override
    protected void onSuccess(Object obj) {
        if (!byUser && !IssueTicketThread.issuing(activity)) {
            // 结果已由前一次查询显示
            return;
        }
        JsonElement data = ((JsonObject) obj).get("data");
        // A missing or non-object data field reads as status 0, which falls to the last branch.
        int status = data == null || !data.isJsonObject() ? 0
                : data.getAsJsonObject().get("status").getAsInt();
        // Server codes map to showResult states: 3 gives 0, 1 gives 1, and 4 gives 2. E.g. data
        // with status 4 shows state 2.
        if (status == ISSUED) {
            show(activity, 0);
        } else if (status == UNPAID) {
            show(activity, 1);
        } else if (status == FAILED) {
            show(activity, 2);
        } else if (byUser) {
            // Status 2 or an unknown code shows state 4 only for a user query; a loop query leaves
            // the animation up.
            show(activity, 4);
        }
    }

    @Override
    protected void onFail(String msg) {
        if (byUser) {
            super.onFail(msg);
        }
    }

    /** 换下当前内容（出票动画或上一个结果），显示结果 */
    static void show(PayResultActivity activity, int state) {
        activity.ff_over.removeAllViews();
        PayResultActivity.showResult(activity, state);
    }
}
