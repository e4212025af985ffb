// Stand-in for JD (Wangyin) WePay. No JD client: pay records the TradeInfo in `trades`, returns null
// and posts onActivityResult(requestCode, RESULT_CANCELED (0), data with Serializable "payResult")
// to the activity on the main looper. "payResult" is `result` when a test set it, else a
// TradeResultInfo with resultStatus 0 (cancelled).
package com.wangyin.wepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WePay {

    public static TradeResultInfo result;
    public static final List<TradeInfo> trades = new ArrayList<TradeInfo>();

    public static String pay(Activity activity, TradeInfo tradeInfo, int requestCode) {
        trades.add(tradeInfo);
        TradeResultInfo answer = result;
        if (answer == null) {
            answer = new TradeResultInfo();
            answer.resultStatus = 0;
        }
        deliver(activity, requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("payResult", answer));
        return null;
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
