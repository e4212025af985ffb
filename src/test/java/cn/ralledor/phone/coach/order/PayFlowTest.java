/*
 * Drives the order payment screens under Robolectric. Each test turns the server's JSON view of an
 * order (RoutesPay.payView) into an Orders bean and opens PayActivity with it and the server's pay
 * gateway list. From there it clicks through to OrderPaySelectedActivity, PayResultActivity or the
 * cancel dialog. Outcomes are read from views, from the intents each activity starts, from toasts,
 * from what WXAPIFactory and UPPayAssistEx hold, and from the order's orderStatus as the server
 * reports it afterwards. The tests share the inherited server and several static fields (login
 * flag, coupon price and id, UPPayAssistEx.payResult), which the @Before and @After methods reset
 * so that no test depends on another having run first.
 */
package cn.ralledor.phone.coach.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.AppTestBase;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.bean.WayOfPay;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.hbphone.wxapi.WXEntryActivity;
import cn.ralledor.hbphone.wxapi.WXPayEntryActivity;
import cn.ralledor.phone.alipay.MobileSecurePayer;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.order.ui.OrderDetailActivity;
import cn.ralledor.phone.coach.order.ui.OrderPaySelectedActivity;
import cn.ralledor.phone.coach.order.ui.PayActivity;
import cn.ralledor.phone.coach.order.ui.PayResultActivity;
import cn.ralledor.stub.server.RoutesOrders;
import cn.ralledor.stub.server.RoutesPay;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The other version's pay pages: pay page, coupons, channels, cancel, result. */
public class PayFlowTest extends AppTestBase {

    /**
     * Runs before each test. AppConfig.isLogin and the AppLiveData coupon fields are static, so a
     * login or the coupon price of 3 set by another test would otherwise carry over. RoutesOrders
     * is registered on the server after freshData, and status() queries the server through
     * RoutesOrders.viewOf.
     */
    @Before
    public void freshData() throws Exception {
        freshData("orders", "pay");
        RoutesOrders.register(server);
        AppConfig.isLogin = false;
        AppLiveData.COUPONPRICE = 0;
        AppLiveData.COUPONID = 0;
    }

    /**
     * The field is static like those reset before each test.
     * aChannelPaysThroughItsStandInAndPayingEndsTheCountdown sets it to "success", and without
     * this reset a later test would start from that answer.
     */
    @After
    public void payStandIns() {
        UPPayAssistEx.payResult = "cancel";
    }

    /**
     * Saves a VipUser holding only the user id and marks the app logged in. The cancel test needs
     * the id because the daily cancel count it plants in the server's "cancels" data is keyed by
     * "userid|date".
     */
    private static void login(String userid) {
        VipUser user = new VipUser();
        user.setUserid(userid);
        MyApplication.getDataStore().save(user);
        AppConfig.isLogin = true;
    }

    /**
     * Parses the pay view JSON for orderno into an Orders bean. A test may change the bean
     * (expiretime) before passing it to pay(), or change the JSON first, as
     * anOrderWithoutFirstOrderDataShowsItsTotal does.
     */
    private static Orders order(String orderno) {
        return new Gson().fromJson(RoutesPay.payView(server, orderno), Orders.class);
    }

    /**
     * Puts the Orders bean under "Orders" and the server's "paygateways" list under
     * "WayOfPaylist". The list is parsed with a TypeToken so that Gson builds WayOfPay elements
     * rather than generic maps. setup() takes the activity through create, start and resume before
     * the controller is returned.
     */
    private static ActivityController<PayActivity> pay(Orders order) {
        ArrayList<WayOfPay> ways = new Gson().fromJson(server.data("paygateways"), new TypeToken<ArrayList<WayOfPay>>() {
        }.getType());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("Orders", order)
                .putExtra("WayOfPaylist", ways);
        return Robolectric.buildActivity(PayActivity.class, i).setup();
    }

    /**
     * Reads a TextView's current text. If the id is not in the layout, findViewById gives null and
     * this throws, which fails the test.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asks the server for the order's current view and returns orderStatus as a string. The tests
     * expect "1" while nothing has happened, "2" after a payment answer, and "4" after a cancel or
     * after the countdown runs out.
     */
    private static String status(String orderno) {
        return RoutesOrders.viewOf(server, orderno).get("orderStatus").getAsString();
    }

    @Test
    public void thePayPageShowsTheOrderLessTheFirstOrderDiscountAndCancelsItWhenTimeIsUp() {
        Orders order = order("2026121500004");
        // The page counts down from this value. The 4 s idle below runs past 3, and the cancel
        // assertions that follow depend on that.
        order.setExpiretime("3");
        PayActivity a = pay(order).get();
        // The first-order discount of 3.00 comes off the 154.00 total that the same order shows
        // when the discount data is removed (next test): 154.00 − 3.00 = 151.00.
        assertEquals("3.00", text(a, R.id.tv_shoudandijian));
        assertEquals("151.00", text(a, R.id.acture_price));
        assertNull(a.findViewById(R.id.rb_ccb)); // its own layout, not the CCB twin's
        // The service fee tip is checked through waitFor rather than read at once, because it need
        // not be filled in when setup() returns.
        waitFor(() -> text(a, R.id.tv_shouxufeit_tip).startsWith("服务费每张¥2.00"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Expiry starts the schedule search page with the "daojishi" extra and leaves the server's
        // order at "4".
        Intent home = nextStarted(a);
        assertEquals(PhoneScheduleSearchActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("daojishi", home.getStringExtra("daojishi"));
        assertEquals("4", status("2026121500004"));
    }

    @Test
    public void anOrderWithoutFirstOrderDataShowsItsTotal() {
        JsonObject v = RoutesPay.payView(server, "2026121500004");
        // Without isEffective and amount the page applies no discount: 0.00 off and the full
        // 154.00 payable.
        v.remove("isEffective");
        v.remove("amount");
        PayActivity a = pay(new Gson().fromJson(v, Orders.class)).get();
        assertEquals("0.00", text(a, R.id.tv_shoudandijian));
        assertEquals("154.00", text(a, R.id.acture_price));
    }

    @Test
    public void theWeChatPayRequestReachesWeChatAndItsAnswerEndsOnTheResultPage() {
        ActivityController<PayActivity> c = pay(order("2026121500001"));
        // Pressing pay starts OrderPaySelectedActivity. The test builds that activity from the
        // started intent, because Robolectric records started activities but does not launch them.
        c.get().findViewById(R.id.btn_pay).performClick();
        ActivityController<OrderPaySelectedActivity> s = Robolectric.buildActivity(OrderPaySelectedActivity.class,
                nextStarted(c.get())).setup();
        ((ListView) s.get().findViewById(R.id.listview_paytype)).performItemClick(null, 3, 0);
        // Position 3 is the channel that sends a WeChat PayReq. The request may go out after the
        // click returns, so the test waits until the last recorded request is a PayReq.
        waitFor(() -> !WXAPIFactory.sentRequests.isEmpty()
                && WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1) instanceof PayReq);
        PayReq req = (PayReq) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
        // The prepay id is "wx" followed by the order number, and the request's app id must be the
        // one most recently registered with WXAPIFactory.
        assertEquals("wx2026121500001", req.prepayId);
        assertEquals(req.appId, WXAPIFactory.registeredAppIds.get(WXAPIFactory.registeredAppIds.size() - 1));
        // Building WXPayEntryActivity with error code 0 delivers WeChat's answer. The selection
        // page is then paused and resumed so it handles that answer, and only after that is its
        // next started intent read.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)).setup();
        s.pause().resume();
        Intent result = nextStarted(s.get());
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("2", status("2026121500001"));
    }

    @Test
    public void aChannelPaysThroughItsStandInAndPayingEndsTheCountdown() {
        Orders order = order("2026121500001");
        // An expiry of 5 leaves time for both channel attempts. The 6 s idle at the end runs past
        // it to show that the order, once paid, is not cancelled after PayActivity is destroyed.
        order.setExpiretime("5");
        ActivityController<PayActivity> c = pay(order);
        c.get().findViewById(R.id.btn_pay).performClick();
        OrderPaySelectedActivity s = open(nextStarted(c.get()));
        ListView list = (ListView) s.findViewById(R.id.listview_paytype);
        View union = list.getAdapter().getView(2, null, list);
        // The row at position 2 draws its pay type label in the colour 0xffd32f2f.
        assertEquals(0xffd32f2f, ((TextView) union.findViewById(R.id.tv_bottom_paytype)).getCurrentTextColor());
        list.performItemClick(null, 1, 0); // Alipay: its stand-in answers cancelled
        waitFor(() -> "你取消了支付".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled Alipay answer leaves the order unpaid at "1".
        assertEquals("1", status("2026121500001"));
        // With UPPayAssistEx answering "success", position 2 leads straight to PayResultActivity
        // with Return 0 and the order at "2". PayActivity must already be finishing by then.
        UPPayAssistEx.payResult = "success";
        list.performItemClick(null, 2, 0);
        Intent result = nextStarted(s);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("Return", -1));
        assertEquals("2", status("2026121500001"));
        assertTrue(c.get().isFinishing());
        c.destroy();
        // Idling past the expiry of 5 after destroy must leave the status at "2" rather than a
        // cancel's "4".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("2", status("2026121500001"));
    }

    @Test
    public void aPayScreenAnsweringWithoutExtrasIsAFailedPayment() {
        ActivityController<PayActivity> c = pay(order("2026121500001"));
        c.get().findViewById(R.id.btn_pay).performClick();
        OrderPaySelectedActivity s = open(nextStarted(c.get()));
        ((ListView) s.findViewById(R.id.listview_paytype)).performItemClick(null, 0, 0); // CCB
        // Position 0 starts a screen for a result. Answering it with RESULT_CANCELED and an Intent
        // with no extras must produce the failed-payment toast.
        shadowOf(s).receiveResult(nextStarted(s), Activity.RESULT_CANCELED, new Intent());
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingAsksFirstAndKeepsTheDailyLimit() {
        login("1002");
        // Key of the planted cancel count: the user id, "|" and today's date as yyyy-MM-dd in
        // Locale.CHINA.
        String today = "1002|" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // A count of 3 for today reaches the limit the dialog names. Confirming must therefore be
        // refused with a toast, and the order stays at "1".
        server.data("cancels").getAsJsonObject().addProperty(today, 3);
        PayActivity a = pay(order("2026121500004")).get();
        a.findViewById(R.id.cancel_btn_pay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("一天内3次"));
        // The negative button is the one that goes ahead with the cancel, as the second round
        // shows by reaching "4".
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "一天内只能取消3次订单，今天已不能再取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", status("2026121500004"));
        // With today's count back at 0, the same confirmation now cancels the order.
        server.data("cancels").getAsJsonObject().addProperty(today, 0);
        a.findViewById(R.id.cancel_btn_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "4".equals(status("2026121500004")));
    }

    @Test
    public void theResultPageShowsThePaidOrderOnceAndItsLinks() {
        // The coupon price of 3 is set before the result page opens. ff_over must then show 121.00
        // for this order.
        AppLiveData.COUPONPRICE = 3;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("Orders", order("2026121400002")).putExtra("Return", 0);
        PayResultActivity a = Robolectric.buildActivity(PayResultActivity.class, i).setup().get();
        waitFor(() -> a.findViewById(R.id.tv_success_price) != null);
        assertTrue(visibleText(a.findViewById(R.id.ff_over)).contains("121.00"));
        // Idling 11 s runs the page's timed steps. Afterwards ff_over must still hold exactly one
        // child, so the paid order is shown once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, ((FrameLayout) a.findViewById(R.id.ff_over)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_right).getVisibility()); // home, after 5 s
        // This page has no order-center button. The order detail link must open
        // OrderDetailActivity with OrderTAG 22.
        assertNull(a.findViewById(R.id.btn_upordercenter));
        a.findViewById(R.id.btn_order_detail).performClick();
        Intent detail = nextStarted(a);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(22, detail.getIntExtra("OrderTAG", 0));
        // Sharing goes through the share dialog's WeChat friend entry, which must start
        // WXEntryActivity carrying a ShareBean with the exact share URL checked below.
        a.findViewById(R.id.tv_success_sharefr).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.ll_shared_weixinfriend).performClick();
        Intent share = nextStarted(a);
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://www.app-host.example/101", ((ShareBean) share.getSerializableExtra("shareactivity")).getShareurl());
        assertFalse(MobileSecurePayer.result.contains("9000"));
    }
}
