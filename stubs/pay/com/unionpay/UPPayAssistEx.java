// Stand-in for UnionPay's UPPayAssistEx. No plugin: startPay records the order (tn) in `orders`,
// returns 0 and posts onActivityResult(REQUEST_CODE 10, RESULT_OK, data with "pay_result" = payResult)
// to the activity on the main looper. payResult defaults to "cancel"; a test may set "success" or "fail".
// installUPPayPlugin only counts the calls in installRequests.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.ralledor.stub.pay.PayResults;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    public static String payResult = "cancel";
    public static final List<String> orders = new ArrayList<String>();
    public static int installRequests;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        orders.add(orderInfo);
        PayResults.deliver(activity, REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
        return 0;
    }

    /**
     * Installs nothing and always returns false, unlike UnionPay's class, which installs its
     * payment plugin.
     */
    public static boolean installUPPayPlugin(Context context) {
        installRequests++;
        return false;
    }
}
