// Stand-in for UnionPay's UPPayAssistEx. No plugin: startPay records the order (tn) in `orders`,
// returns 0 and posts onActivityResult(REQUEST_CODE 10, RESULT_OK, data with "pay_result" = payResult)
// to the activity on the main looper. payResult defaults to "cancel"; a test may set "success" or "fail".
// installUPPayPlugin only counts the calls in installRequests.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    public static String payResult = "cancel";
    public static final List<String> orders = new ArrayList<String>();
    public static int installRequests;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        orders.add(orderInfo);
        deliver(activity, REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
        return 0;
    }

    public static boolean installUPPayPlugin(Context context) {
        installRequests++;
        return false;
    }

    // Calls the activity's onActivityResult on the main looper, as the framework would after the pay screen closed.
    private static void deliver(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, requestCode, resultCode, data);
                } catch (InvocationTargetException ex) {
                    Throwable cause = ex.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
    }
}
