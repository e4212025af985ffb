// Stand-in for the Alipay MobileSecurePayer wrapper. No Alipay client: pay records the order info in
// `orders` and sends a Message (what = the given what, obj = result) to the callback handler.
// result defaults to the cancelled answer "resultStatus={6001};memo={操作已经取消。};result={}";
// a test sets it (e.g. resultStatus={9000}) to report otherwise.
package cn.ralledor.phone.alipay;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class MobileSecurePayer {

    public static final String CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";

    public static String result = CANCELLED;
    public static final List<String> orders = new ArrayList<String>();

    public boolean pay(Activity activity, String orderInfo, Handler callback, int what) {
        orders.add(orderInfo);
        callback.obtainMessage(what, result).sendToTarget();
        return true;
    }
}
