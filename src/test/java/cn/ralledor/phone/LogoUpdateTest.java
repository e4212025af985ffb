/*
 * Drives the splash screen (LogoActivity) under Robolectric against the server's splash
 * parameters, where parameter 101's description holds the offered version, the importance level
 * and what to clear. Tests edit that JSON in place and restore() writes the defaults back after
 * each one. The first test follows the plain path to the schedule search screen. The second
 * follows the forced-update dialog with cache clearing and a download. The third asks
 * AppUpdateServer directly to compare two version strings.
 */
package cn.ralledor.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.UpdataInfo;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.phone.app.util.UpdateHandler;
import cn.ralledor.phone.gxapp.dataoperate.AppUpdateServer;
import cn.ralledor.phone.ui.LogoActivity;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LogoUpdateTest extends PhoneTestBase {

    /**
     * Tests rely on edits made through this object reaching the splash, which is why restore()
     * puts the default values back after every test.
     */
    private JsonObject info() {
        return param("101").getAsJsonObject("description");
    }

    /**
     * Runs after every test, even a failing one, so the version 10.0 and forced-update values set
     * below never reach a later test.
     */
    @After
    public void restore() {
        info().addProperty("version", "2.0");
        info().addProperty("importanttip", "0");
        info().addProperty("isclear", "");
    }

    @Test
    public void sameVersionGoesHomeAfterThreeSeconds() {
        // Read before launch so the assertion after setup can expect exactly one more start of
        // push work.
        int pushStarts = PushManager.startWorkCount;
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals("© 版本号2.0", ((TextView) logo.findViewById(R.id.version)).getText().toString());
        assertEquals(pushStarts + 1, PushManager.startWorkCount);
        // until() moves the main looper forward in 200 ms steps, so the three-second delay before
        // leaving the splash really elapses.
        until(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(PhoneScheduleSearchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
        // After a normal start the stored last-cleared version equals the current 2.0; getting the
        // default 1.0 would mean nothing was written.
        assertEquals("2.0", MyApplication.getConfig().getString("lastCleasrVersion", "1.0"));
    }

    @Test
    public void forcedUpdateClearsCachesOnceAndRejectsAForeignDownload() throws Exception {
        info().addProperty("version", "10.0");
        info().addProperty("importanttip", "99");
        info().addProperty("isclear", "cache");
        // A stored last-cleared version of 1.0 is older than the offered 10.0, and the old.tmp
        // file created next must be gone once the dialog shows.
        MyApplication.getConfig().setString("lastCleasrVersion", "1.0");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(cached.exists());
        assertEquals("1.新的启动图\n2.修正已知问题", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        // At importance level 99 the test requires the cancel image to be hidden, so the dialog
        // offers no way out.
        assertEquals(View.GONE, dialog.findViewById(R.id.img_cancel).getVisibility());
        // The size label is filled in later, so the test polls for it instead of asserting at
        // once.
        until(() -> "文件大小：0.20M".equals(((TextView) dialog.findViewById(R.id.update_total)).getText().toString()));

        // The download is expected to reach 100% and still be refused with the network-failure
        // toast; the dialog then closes and the splash goes on to the schedule search screen.
        dialog.findViewById(R.id.btn_update).performClick();
        until(() -> "下载失败,请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经下载：100%", ((TextView) dialog.findViewById(R.id.update_tex)).getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals(PhoneScheduleSearchActivity.class.getName(),
                shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theVersionFileOffersOneTenOverOneNine() {
        // The served version file is edited directly, and the finally block restores 2.0 because
        // restore() does not touch this object.
        JsonObject version = server.data("version").getAsJsonObject();
        version.addProperty("version", "1.10");
        // A one-element array lets the anonymous handler write its answer from inside a callback;
        // it stays null until a callback runs.
        String[] answer = new String[1];
        try {
            new AppUpdateServer(RuntimeEnvironment.getApplication(), new UpdateHandler() {
                public void gotoMainActivity() {
                    answer[0] = "failed";
                }

                public void noteUpdate(UpdataInfo info) {
                    answer[0] = info.getVersion();
                }

                public void equUpdate(UpdataInfo info) {
                    answer[0] = "latest";
                }
            }).updateChecked("1.9");
            until(() -> answer[0] != null);
            assertEquals("1.10", answer[0]);
        } finally {
            version.addProperty("version", "2.0");
        }
    }
}
