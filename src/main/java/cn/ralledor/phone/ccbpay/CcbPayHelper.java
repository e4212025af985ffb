/*
 * Launches the payment screen by passing the CcbPayInfo as the "CbInfo" extra to ccbpayActivity,
 * started for a result with request code 0.
 */
package cn.ralledor.phone.ccbpay;

import android.app.Activity;
import android.content.Intent;

import cn.ralledor.hbphone.bean.CcbPayInfo;

public class CcbPayHelper {
    /**
     * 启动支付
     *
     * @param data 参数
     * @return 0：成功，-1：失败
     */
    public static int startPay(Activity payActivity, CcbPayInfo data) {

        int result = 0;
        try {
            // 构造支付的intent
            Intent intent = new Intent();
            // 设置需要的传递的Bundle
            intent.putExtra("CbInfo", data);
            // 设置初始Activity界面
            intent.setClass(payActivity, ccbpayActivity.class);
            // 启动支付界面，requestCode为0
            payActivity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            // Any exception while building or starting the intent, such as the target activity not
            // being found, is returned as -1 instead of thrown.
            result = -1;
        }
        // 0 only means the screen was started; the payment outcome comes back later through
        // payActivity's onActivityResult with request code 0.
        return result;
    }
}
