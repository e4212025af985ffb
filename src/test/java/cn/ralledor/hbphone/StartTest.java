/*
 * Checks the app's start against AppServer. With an equal version LogoActivity shows it, starts
 * push work and forwards to the schedule search screen after its start-up requests. A newer
 * version brings up the update dialog, and a forced one hides the later choice. The application
 * must also start without mobile data or Wi-Fi, and a saved member must stay a member whatever
 * order the order callbacks arrive in. Tests share the server's version object, which
 * restoreVersion puts back after each test.
 */
package cn.ralledor.hbphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.ta.util.config.TAIConfig;
import com.ta.util.config.TAPreferenceConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    private JsonObject version() {
        // Returns the live object held by the server, so changes made through it are what the
        // server answers with.
        return server.data("version").getAsJsonObject();
    }

    @After
    public void restoreVersion() {
        // Reset after every test, since the server and its data outlive a single test.
        version().addProperty("version", "2.0");
        version().addProperty("importanttip", "0");
    }

    @Test
    public void sameVersionOpensTheInitialisedHomeScreen() {
        // startWorkCount accumulates across tests, so the launch is compared with the value read
        // just before it.
        int pushStarts = PushManager.startWorkCount;
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals("© 版本号2.0", ((TextView) logo.findViewById(R.id.tv_layout_logo_version)).getText());
        assertEquals(pushStarts + 1, PushManager.startWorkCount);
        Intent next = nextStarted(logo);
        assertEquals(PhoneScheduleSearchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
        // These start-up requests are sent in the background, so the test waits for them instead
        // of asserting at once.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.path.equals("/app/clientinfo")));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.path.equals("/app/notice0")));

        PhoneScheduleSearchActivity home = open(next);
        String text = visibleText(home.getWindow().getDecorView());
        // Today's date must appear, and the pattern requires a lunar line followed by the weekday
        // in brackets.
        assertTrue(text, text.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(text, text.matches("(?s).*农历 .+   （星期.）.*"));
        TextView start = home.findViewById(R.id.txtStartStation);
        assertEquals("请选择", start.getText().toString());
        assertEquals(home.getResources().getColor(R.color.text_hint), start.getCurrentTextColor());
        assertTrue(start.getPaint().isFakeBoldText());
        assertTrue(AppConfig.screenWidth > 0 && AppConfig.screenHeight > 0);
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        // Any version above the installed one should prompt the update.
        version().addProperty("version", "2.1");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.新增车站查询\n2.修正已知问题",
                ((TextView) dialog.findViewById(R.id.update_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_later).getVisibility());

        // Choosing later still continues to the home screen.
        dialog.findViewById(R.id.update_later).performClick();
        assertEquals(PhoneScheduleSearchActivity.class.getName(),
                shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateHidesLaterAndInstallsTheDownload() {
        version().addProperty("version", "2.1");
        // With version 2.1, this importanttip value is expected to make the update forced, hiding
        // the later button and its divider.
        version().addProperty("importanttip", "99");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_later).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_divider).getVisibility());

        dialog.findViewById(R.id.update_now).performClick();
        Intent install = nextStarted(logo);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is expected to be 204800 bytes: 204800 / 1048576 is about 0.195, shown as
        // 0.20M, with the progress bar full.
        assertEquals(204800, new java.io.File(install.getData().getPath()).length());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.update_progress)).getProgress());
        assertEquals("0.20M", ((TextView) dialog.findViewById(R.id.update_total)).getText().toString());
    }

    @Test
    public void startsOnADeviceWithoutMobileData() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // a saved user is logged in at start and his orders are asked for
        VipUser user = new VipUser();
        user.setUserid("u42");
        MyApplication.getDataStore().save(user);
        // Called directly to rerun the start with the saved user in place.
        app.onAfterCreateApplication();
        assertTrue(AppConfig.isLogin);
        waitFor(() -> server.requests.stream().anyMatch(
                r -> r.path.equals("/order/userorders/0") && "u42".equals(r.params.get("userid"))));
        // nor one without Wi-Fi
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // No assertion follows; the second start only has to complete without throwing.
        app.onAfterCreateApplication();
    }

    @Test
    public void aSavedMemberIsAMemberWhicheverStoreAnswersLast() {
        VipUser user = new VipUser();
        user.setUserid("u42");
        MyApplication.getDataStore().save(user);
        // the start asks the orders of the saved member's store and of bus365.db, which holds no member
        TAIConfig member = MyApplication.getDataStore();
        // The second store is opened by name so that both stores can be fed to OrderCallback
        // directly.
        TAIConfig none = TAPreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication(), "bus365.db", true);
        // Both orders are tried: member then empty, and empty then member, must each leave isVip
        // true.
        for (TAIConfig[] order : new TAIConfig[][] { { member, none }, { none, member } }) {
            // Cleared before each round so the assertion proves that round set it.
            AppConfig.isVip = false;
            for (TAIConfig store : order) {
                new OrderCallback(store).onSuccess(new java.util.ArrayList<Object>());
            }
            assertTrue(AppConfig.isVip);
        }
        // Cleared so later tests start as non-members.
        AppConfig.isVip = false;
    }
}
