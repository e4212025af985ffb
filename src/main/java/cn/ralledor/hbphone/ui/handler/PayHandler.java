/*
 * Sorts a successful payment result by its runtime type: CcbPayInfo goes to onPayInfo, Orders goes
 * to onPayNotified, and anything else, such as a String message, goes to ResultHandler.onSuccess.
 * Both hooks do nothing until a subclass overrides them.
 */
package cn.ralledor.hbphone.ui.handler;

import android.content.Context;

import cn.ralledor.hbphone.bean.CcbPayInfo;
import cn.ralledor.hbphone.bean.Orders;

/**
 * 支付请求的结果：取得支付参数（CcbPayInfo）或服务器收到支付结果（Orders）
 */
public class PayHandler extends ResultHandler {

    public PayHandler() {
    }

    public PayHandler(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object obj) {
        if (obj instanceof CcbPayInfo) {
            onPayInfo((CcbPayInfo) obj);
        } else if (obj instanceof Orders) {
            onPayNotified((Orders) obj);
        } else {
            super.onSuccess(obj);
        }
    }

    /** 取得支付参数，可以开始支付 */
    protected void onPayInfo(CcbPayInfo info) {
    }

    /** 服务器已收到支付结果 */
    protected void onPayNotified(Orders order) {
    }
}
