/*
 * Checks two helpers: InitAppnameUtil loads the app name from the platform settings, and ExitUtil
 * closes every screen on a second back press. The order-list screen is also checked on the way:
 * its title, its hidden right button and the coach-order entry.
 */
package cn.ralledor.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.ui.VipFindOrderActivity;
import cn.ralledor.phone.app.util.ExitUtil;
import cn.ralledor.phone.app.util.InitAppnameUtil;
import cn.ralledor.phone.ui.OrderListAllActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ExitAndAppNameTest extends PhoneTestBase {

    @Test
    public void theAppNameComesFromThePlatformSettings() {
        // The first call starts the name lookup; the same call is then polled until the loaded
        // name comes back.
        InitAppnameUtil.getInstance().getAppname(null);
        until(() -> "出行购票平台".equals(InitAppnameUtil.getInstance().getAppname(null)));
    }

    @Test
    public void aSecondBackWithinTwoSecondsClosesEveryScreen() {
        OrderListAllActivity screen = Robolectric.buildActivity(OrderListAllActivity.class).setup().get();
        assertEquals("我的订单", ((TextView) screen.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_right).getVisibility());
        screen.findViewById(R.id.ll_order_coach).performClick();
        assertEquals(VipFindOrderActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The first call only shows the press-again toast; a second call within two seconds
        // finishes the screen.
        ExitUtil.Exit(screen);
        assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ExitUtil.Exit(screen);
        assertTrue(screen.isFinishing());
    }
}
