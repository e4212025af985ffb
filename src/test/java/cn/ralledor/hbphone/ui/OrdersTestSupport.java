/*
 * Shared setup and steps for the passenger, order and pay tests. Before each test it reloads the
 * "orders" server data, registers the order routes, logs out, and clears the selected passengers
 * and saved OftenUse rows, so no test sees another test's changes. The static helpers open
 * activities, type text, wait for toasts and press dialog buttons. They also read an order back,
 * either as the server stores it or as the app receives it.
 */
package cn.ralledor.hbphone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import cn.ralledor.hbphone.AppTestBase;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.stub.server.RoutesOrders;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Fresh passenger and order server data for each test, and the steps the passenger, order and pay tests share.
 */
public abstract class OrdersTestSupport extends AppTestBase {

    @Before
    public void freshServerData() throws Exception {
        freshData("orders");
        // The data is reloaded first, so the routes registered here serve the fresh copy.
        RoutesOrders.register(server);
        AppConfig.isLogin = false;
        AppConfig.selectedPassengers.clear();
        SqliteHandler db = new SqliteHandler(OftenUse.class);
        // The always-true where clause matches every saved passenger row.
        db.delete("1=1");
        db.close();
    }

    /** Saves the user as the logged-in member (userid only matters here). */
    static void loginAs(String userid) {
        // The store keeps the preferences of the first test's Application; open it anew for this one.
        try {
            java.lang.reflect.Field instance = cn.ralledor.hbphone.storage.AppConfig.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // Reflection failure fails the test at once, before a user could be saved into the old
            // store.
            throw new AssertionError(e);
        }
        VipUser user = new VipUser();
        user.setUserid(userid);
        MyApplication.getDataStore().save(user);
        AppConfig.isLogin = true;
    }

    static <T extends Activity> T start(Class<T> cls) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static <T extends Activity> T start(Class<T> cls, String key, java.io.Serializable extra) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, extra));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses a button of the latest dialog: 0 is the first text, 1 the second. */
    static void pressDialogButton(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Any index other than 0 presses the negative button, so 1 and 2 both press it.
        dialog.getButton(index == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    static JsonObject serverOrder(String orderno) {
        for (JsonElement e : server.data("orders").getAsJsonArray()) {
            if (orderno.equals(e.getAsJsonObject().get("orderno").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // Returns null when the order is absent, so a caller that chains get on the result fails
        // with a NullPointerException.
        return null;
    }

    /** The order as the server sends it to the app. */
    static Orders order(String orderno) {
        // Orders is Serializable, so the parsed object can go straight into an intent extra.
        return new Gson().fromJson(RoutesOrders.viewOf(server, orderno), Orders.class);
    }
}
