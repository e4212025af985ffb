/*
 * Opens the payment page for the unfinished order once the payment channels arrive. The order and
 * the channel list go along as extras, and the unfinished page then closes.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;
import android.content.Intent;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import java.util.ArrayList;

/**
 * 继续支付：取得支付通道后打开支付页
 */
class ContinuePayListener extends ResultHandler {

    private final UnfinishedOrderActivity activity;

    ContinuePayListener(UnfinishedOrderActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Dialog dialog() {
        return activity.progressDialog;
    }

    @Override
    protected void onSuccess(Object obj) {
        ArrayList ways = (ArrayList) obj;
        // A null or empty list posts an error and keeps the page and its countdown running.
        if (ways == null || ways.isEmpty()) {
            MyApplication.postMessage("获取支付工具异常");
            return;
        }
        // The countdown is cancelled before finish, so it stops once the page is left.
        if (activity.downTime != null) {
            activity.downTime.cancel();
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("Orders", activity.unfinishedOrder);
        intent.putExtra("WayOfPaylist", ways);
        activity.startActivity(intent);
        activity.finish();
    }
}
