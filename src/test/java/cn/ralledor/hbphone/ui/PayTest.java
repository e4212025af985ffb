/*
 * Covers paying for an order, from the pay page and its countdown through cancel and the pay
 * result page. payFor opens PayActivity with an order from OrdersTestSupport and the pay ways from
 * the server's "paygateways" data. payWithCcb then plays back the reply of the page it starts.
 * Results are checked through the order status the server stores ("1", "2", "4"), the started
 * intents, and whether the page finishes.
 */
package cn.ralledor.hbphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.CcbPayInfo;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.WayOfPay;
import cn.ralledor.phone.ccbpay.ccbpayActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Paying: the CCB pay page with its countdown, the pay stand-in's answers, cancel with the
 * daily limit, and the pay result page.
 */
public class PayTest extends OrdersTestSupport {

    private static PayActivity payFor(Orders order) {
        // A TypeToken keeps the element type that erasure would drop, so Gson builds WayOfPay
        // items instead of maps.
        ArrayList<WayOfPay> ways = new Gson().fromJson(server.data("paygateways"),
                new TypeToken<ArrayList<WayOfPay>>() {
                }.getType());
        return open(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("Orders", order).putExtra("WayOfPaylist", ways));
    }

    /** Presses pay and answers the CCB pay page the way its stand-in does. */
    private static void payWithCcb(PayActivity a, String answer) {
        a.findViewById(R.id.btn_pay).performClick();
        // The array lets the lambda hand the captured start out of the wait loop.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        // Also takes the plain started intent, so a later nextStarted returns the result page
        // instead of the pay page.
        shadowOf(a).getNextStartedActivity();
        assertEquals(ccbpayActivity.class.getName(), started[0].intent.getComponent().getClassName());
        assertTrue(((CcbPayInfo) started[0].intent.getSerializableExtra("CbInfo")).getParam().contains("amount=196.00"));
        // "success" is returned as RESULT_OK, and any other answer as RESULT_CANCELED; in both
        // cases the answer travels in "pay_result".
        shadowOf(a).receiveResult(started[0].intent, "success".equals(answer) ? Activity.RESULT_OK
                : Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", answer));
    }

    @Test
    public void payingThroughCcbTellsTheServerAndOpensTheResult() {
        PayActivity a = payFor(order("2026121500001"));
        assertTrue(((TextView) a.findViewById(R.id.tv_timeCount)).getText().toString().matches("1[34]:\\d\\d"));
        assertNull(a.findViewById(R.id.cancel_btn_pay)); // its own layout, not the other version's
        // ccbpayActivity.payResult is answered as a cancel, so a toast shows and the status stays
        // "1"; only the later success moves it to "2".
        payWithCcb(a, ccbpayActivity.payResult);
        waitForToast("您取消了支付");
        assertEquals("1", serverOrder("2026121500001").get("orderStatus").getAsString());
        payWithCcb(a, "success");
        Intent result = nextStarted(a);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("2", serverOrder("2026121500001").get("orderStatus").getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCountdownEndsThePage() {
        Orders order = order("2026121500001");
        // With three seconds left, four seconds of main looper time run the countdown to 00:00,
        // and the page then finishes.
        order.setExpiretime("3");
        PayActivity a = payFor(order);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("00:00", ((TextView) a.findViewById(R.id.tv_timeCount)).getText().toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancellingAsksFirstAndKeepsTheDailyLimit() {
        loginAs("1002");
        // The cancel count is keyed by user id and the current yyyy-MM-dd, so setting it to 3
        // blocks today's cancel and setting it to 2 allows one more.
        String today = "1002|" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        server.data("cancels").getAsJsonObject().addProperty(today, 3);
        PayActivity a = payFor(order("2026121500004"));
        a.findViewById(R.id.title_btn_left).performClick();
        pressDialogButton(1);
        waitForToast("一天内只能取消3次订单，今天已不能再取消");
        server.data("cancels").getAsJsonObject().addProperty(today, 2);
        a.findViewById(R.id.title_btn_left).performClick();
        pressDialogButton(1);
        waitFor(a::isFinishing);
        assertEquals("4", serverOrder("2026121500004").get("orderStatus").getAsString());
    }

    @Test
    public void theResultPageShowsTheIssuedTicketsAndOpensTheOrder() {
        // interval is static, so the value 20 stays set for later tests in the same run.
        IssueTicketThread.interval = 20;
        PayResultActivity a = start(PayResultActivity.class, "Orders", order("2026121400002"));
        waitFor(() -> a.findViewById(R.id.btn_upordercenter) != null);
        assertTrue(visibleText(a.findViewById(R.id.ff_over)).contains("2026121400002"));
        assertNull(a.findViewById(R.id.tv_success_sharefr));
        a.findViewById(R.id.btn_upordercenter).performClick();
        Intent detail = nextStarted(a);
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is opened with OrderTAG 22.
        assertEquals(22, detail.getIntExtra("OrderTAG", 0));
    }

    @Test
    public void anUnpaidOrderShowsThePayExceptionWithCancel() {
        IssueTicketThread.interval = 20;
        PayResultActivity a = start(PayResultActivity.class, "Orders", order("2026121500001"));
        waitFor(() -> a.findViewById(R.id.btn_cancleorder) != null);
        a.findViewById(R.id.btn_cancleorder).performClick();
        // Button 1 confirms cancelling the unpaid order; the server then marks it "4" and the page
        // finishes.
        pressDialogButton(1);
        waitFor(a::isFinishing);
        assertEquals("4", serverOrder("2026121500001").get("orderStatus").getAsString());
    }
}
