/*
 * Bridges PayHandler events to PayActivity. The activity's dialog covers each request, payment
 * parameters go to the CCB pay screen, and a server-confirmed payment hands over to
 * PayResultActivity.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;

import cn.ralledor.hbphone.bean.CcbPayInfo;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.ui.handler.PayHandler;
import cn.ralledor.phone.ccbpay.ccbpayActivity;

/**
 * 支付页的请求结果：取得参数后打开建行支付页，服务器收到支付结果后打开支付结果页
 */
class PayActivityHandler extends PayHandler {

    private final PayActivity activity;

    PayActivityHandler(PayActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        activity.dialog.show();
    }

    @Override
    protected void onFinish() {
        activity.dialog.dismiss();
    }

    @Override
    protected void onPayInfo(CcbPayInfo info) {
        // 建行支付页，结果以 "pay_result" 送回 onActivityResult
        Intent intent = new Intent(activity, ccbpayActivity.class);
        intent.putExtra("CbInfo", info);
        // Request code 0 is the code onActivityResult gets back together with the pay result.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onPayNotified(Orders order) {
        // 已支付：停止倒计时，不再因超时离开
        if (activity.downTime != null) {
            activity.downTime.cancel();
        }
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra("Orders", activity.orders);
        activity.startActivity(intent);
        // finish removes the pay page, so going back from the result screen does not return to it.
        activity.finish();
    }

    @Override
    protected void onFail(String msg) {
        // Failure text goes through PayActivity's static showMessage.
        PayActivity.showMessage(msg);
    }
}
