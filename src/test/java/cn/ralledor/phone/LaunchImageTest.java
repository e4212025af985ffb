/*
 * Checks LogoActivity's launch image. On its first launch it shows the bundled flash drawable,
 * loads the activity codes and settings into AppLiveData and starts DownService with the name of a
 * new image. Running that service saves flash1.jpg in the files directory and records its length
 * and update time in PHONEPARAMINFO. The next LogoActivity then shows the downloaded image instead
 * of the bundled one.
 */
package cn.ralledor.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import cn.ralledor.hbphone.R;
import cn.ralledor.phone.app.service.DownService;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.ui.LogoActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchImageTest extends PhoneTestBase {

    @Test
    public void activityCodesThenANewLaunchImageIsDownloadedAndShownNextTime() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ImageView image = logo.findViewById(R.id.iv_logo);
        assertEquals(R.drawable.flash, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The activity codes arrive in the background, and DownService starts only after them, so
        // the started service shows that they are loaded.
        until(() -> shadowOf(logo).peekNextStartedService() != null);
        assertTrue(AppLiveData.registeractivity && AppLiveData.shareactivity && !AppLiveData.lotteryactivity);
        assertEquals("出行购票平台", AppLiveData.shareBean.getTitle());
        assertEquals(1, AppLiveData.dpList.size());
        assertEquals(1, AppLiveData.viewpagerPictures.size());

        Intent service = shadowOf(logo).getNextStartedService();
        assertEquals("flash_20150120.jpg", service.getStringExtra("imgURL"));
        // The service is run directly with flags 0 and start id 1, because Robolectric does not
        // run services that an activity starts.
        Robolectric.buildService(DownService.class, service).create().startCommand(0, 1);
        SharedPreferences prefs = logo.getSharedPreferences(LogoActivity.PHONEPARAMINFO, 0);
        File flash = new File(logo.getFilesDir(), "flash1.jpg");
        until(() -> prefs.getLong(LogoActivity.UPDFILEL, 0) > 0);
        // The stored length must equal the saved file's size, and polling on it shows the download
        // has been written.
        assertEquals(flash.length(), prefs.getLong(LogoActivity.UPDFILEL, 0));
        assertEquals("2015-01-20 08:00:00", prefs.getString(LogoActivity.UPDATETIME, ""));

        LogoActivity again = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ImageView shown = again.findViewById(R.id.iv_logo);
        // The bundled drawable is no longer shown, so the second launch uses the image that was
        // saved.
        assertNotEquals(R.drawable.flash, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }
}
