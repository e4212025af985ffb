package cn.ralledor.phone.coach;

import android.app.Activity;
import android.content.Intent;

import cn.ralledor.hbphone.AppTestBase;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.stub.server.RoutesB2;
import cn.ralledor.stub.server.RoutesP3;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Fresh b2 and p3 server data for each test; member 1001 logged in. */
public abstract class P3TestBase extends AppTestBase {

    @Before
    public void fresh() throws Exception {
        for (String f : new String[] { "b2", "p3" }) {
            String text = new String(Files.readAllBytes(Paths.get("stubs/server/data/" + f + ".json")), "UTF-8");
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                server.setData(e.getKey(), e.getValue());
            }
        }
        RoutesB2.register(server);
        RoutesP3.register(server);
        java.lang.reflect.Field instance = cn.ralledor.hbphone.storage.AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VipUser user = new VipUser();
        user.setUserid("1001");
        MyApplication.getDataStore().save(user);
        AppConfig.isLogin = true;
    }

    static <T extends Activity> T start(Class<T> cls, String key, java.io.Serializable extra) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, extra));
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Keeps the result a request reports (what 3), or "fail: message". */
    static class Got<T> extends cn.ralledor.phone.app.util.BaseHandler<T> {
        volatile Object value;
        protected void handleSuccessMessage(T t) { value = t; }
        protected void handleFailMessage(String msg) { value = "fail: " + msg; }
        protected void mHandleMessage(android.os.Message msg) { }
        protected void dialogShow(String msg) { }
        protected void dialogDissmiss(String msg) { }
    }

    static JsonObject p3() {
        return server.data("p3").getAsJsonObject();
    }

    static Orders order(String orderno) {
        return new Gson().fromJson(RoutesB2.viewOf(server, orderno), Orders.class);
    }
}
