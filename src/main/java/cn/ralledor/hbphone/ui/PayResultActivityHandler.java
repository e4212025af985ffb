/*
 * Adds one private message code to ResultHandler's handling. RESULT_SHOWN dismisses the activity's
 * loading dialog only if it exists and is showing; every other code falls through to the
 * superclass unchanged.
 */
package cn.ralledor.hbphone.ui;

import android.os.Message;

import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 支付结果页的消息：5000 在结果显示一秒后送到，关掉还开着的加载框
 */
class PayResultActivityHandler extends ResultHandler {

    static final int RESULT_SHOWN = 5000;

    private final PayResultActivity activity;

    PayResultActivityHandler(PayResultActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == RESULT_SHOWN) {
            if (activity.dialog != null && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
            return;
        }
        super.handleMessage(msg);
    }
}
