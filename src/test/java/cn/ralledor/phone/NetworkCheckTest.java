/*
 * Checks how the app reacts when the device has no active network, using Robolectric's
 * ConnectivityManager shadow. The setup has no mobile network and a Wi-Fi network that exists but
 * is disconnected. The test confirms that NetworkUtil reports no connection and that opening a
 * screen shows the settings prompt. It also checks that CheckNetworkStateUtil's shared tipDialog
 * sends the user to system settings and then closes.
 */
package cn.ralledor.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import cn.ralledor.hbphone.util.NetworkUtil;
import cn.ralledor.phone.app.util.CheckNetworkStateUtil;
import cn.ralledor.phone.ui.OrderListAllActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkCheckTest extends PhoneTestBase {

    @Test
    public void noNetworkOnADeviceWithoutMobileDataOffersTheSettings() {
        OrderListAllActivity screen = Robolectric.buildActivity(OrderListAllActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // A null mobile entry models the device without mobile data named in the test.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtil.isConnected(screen));
        // each hbphone screen offers the settings on opening
        Robolectric.buildActivity(OrderListAllActivity.class).setup();
        assertEquals("当前没有可用的网络，是否去设置网络？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        assertFalse(CheckNetworkStateUtil.checkNetworkState(screen));
        assertTrue(CheckNetworkStateUtil.tipDialog.isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the one that leads to settings; idling the main looper lets the
        // click's work run before the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(CheckNetworkStateUtil.tipDialog.isShowing());
        // nor wifi
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(CheckNetworkStateUtil.checkNetworkState(screen));
    }
}
