// Stand-in for Bestpay's PaymentTask. No Bestpay client: pay records the order string in `orders`
// and posts onActivityResult(REQUEST_CODE 1000, resultCode, data with "result" = result) to the
// activity on the main looper. Defaults: resultCode Activity.RESULT_CANCELED (0) and result "cancel";
// a test sets resultCode = Activity.RESULT_OK (-1) and a result text to report a payment.
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.ralledor.stub.pay.PayResults;

public class PaymentTask {

    public static final int REQUEST_CODE = 1000;

    public static int resultCode = Activity.RESULT_CANCELED;
    public static String result = "cancel";
    public static final List<String> orders = new ArrayList<String>();

    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String order) {
        orders.add(order);
        PayResults.deliver(activity, REQUEST_CODE, resultCode, new Intent().putExtra("result", result));
    }
}
