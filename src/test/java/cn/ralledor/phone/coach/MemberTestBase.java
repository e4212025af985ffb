/*
 * Shared setup for the member-page tests. Before each test it reloads the orders and festival data
 * and registers their server routes. It also drops the cached storage AppConfig instance and saves
 * member 1001 with the login flag set. Tests open screens with start(), wait on toasts, capture
 * BaseHandler results with Got, and read the stored festival and order JSON back from the server.
 */
package cn.ralledor.phone.coach;

import android.app.Activity;
import android.content.Intent;

import cn.ralledor.hbphone.AppTestBase;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.stub.server.RoutesOrders;
import cn.ralledor.stub.server.RoutesFestival;

import com.google.gson.Gson;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The other version's member pages: fresh order and festival server data for each test; member 1001 logged in. */
public abstract class MemberTestBase extends AppTestBase {

    @Before
    public void fresh() throws Exception {
        freshData("orders", "festival");
        RoutesOrders.register(server);
        RoutesFestival.register(server);
        // The storage AppConfig holds a static instance; nulling it by reflection drops whatever
        // an earlier test left there.
        java.lang.reflect.Field instance = cn.ralledor.hbphone.storage.AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VipUser user = new VipUser();
        user.setUserid("1001");
        MyApplication.getDataStore().save(user);
        AppConfig.isLogin = true;
    }

    /**
     * Screens are always launched with exactly one extra; tests that need none pass a dummy key
     * with an empty string.
     */
    static <T extends Activity> T start(Class<T> cls, String key, java.io.Serializable extra) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, extra));
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Keeps the result a request reports (what 3), or "fail: message". */
    static class Got<T> extends cn.ralledor.phone.app.util.BaseHandler<T> {
        /**
         * Volatile so a value written by a callback is visible to the test thread polling it; it
         * stays null until one of the two callbacks runs.
         */
        volatile Object value;
        protected void handleSuccessMessage(T t) { value = t; }
        protected void handleFailMessage(String msg) { value = "fail: " + msg; }
        protected void mHandleMessage(android.os.Message msg) { }
        protected void dialogShow(String msg) { }
        protected void dialogDissmiss(String msg) { }
    }

    static JsonObject festival() {
        return server.data("festival").getAsJsonObject();
    }

    static Orders order(String orderno) {
        // Builds an Orders bean from the server's JSON view of the order, in the same shape
        // screens receive in their intents.
        return new Gson().fromJson(RoutesOrders.viewOf(server, orderno), Orders.class);
    }
}
