// Stand-in for Bestpay's PaymentTask. No Bestpay client: pay records the order string in `orders`
// and posts onActivityResult(REQUEST_CODE 1000, resultCode, data with "result" = result) to the
// activity on the main looper. Defaults: resultCode Activity.RESULT_CANCELED (0) and result "cancel";
// a test sets resultCode = Activity.RESULT_OK (-1) and a result text to report a payment.
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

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
        deliver(activity, REQUEST_CODE, resultCode, new Intent().putExtra("result", result));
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
