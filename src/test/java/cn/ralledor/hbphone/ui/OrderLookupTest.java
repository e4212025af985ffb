/*
 * Checks the order-finding screens against the order data that OrdersTestSupport reloads before
 * each test. Each test opens its screen with start and acts through typed text and clicks. It then
 * checks either the intent the screen starts or the order record the server holds afterward. The
 * order numbers and user id 1001 used here must therefore exist in that data.
 */
package cn.ralledor.hbphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.Orders;

import org.junit.Test;

/**
 * Finding orders: search by phone and number, the member's orders by tab, unpaid orders with
 * their time left and cancel, the order detail with the refund and its rule.
 */
public class OrderLookupTest extends OrdersTestSupport {

    @Test
    public void searchByPhoneAndNumberOpensTheOrder() {
        SearchOrderActivity a = start(SearchOrderActivity.class);
        type(a, R.id.et_ordernum_search, "2026121300005");
        type(a, R.id.et_phonenum_search, "13900139000");
        a.findViewById(R.id.tv_search_order).performClick();
        // The first phone number does not belong to this order, so the search only shows a toast;
        // the matching number opens the detail with the order under "orders".
        waitForToast("没有找到该订单，请核对订单号和手机号");
        type(a, R.id.et_phonenum_search, "13700137000");
        a.findViewById(R.id.tv_search_order).performClick();
        Intent detail = nextStarted(a);
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2026121300005", ((Orders) detail.getSerializableExtra("orders")).getOrderno());
    }

    @Test
    public void searchChecksTheOrderNumberAndPhoneFirst() {
        SearchOrderActivity a = start(SearchOrderActivity.class);
        // Both inputs below must be refused before any request goes out, so the request count must
        // be the same at the end.
        int requests = server.requests.size();
        // Seven digits is one short of the 8 to 16 the check accepts.
        type(a, R.id.et_ordernum_search, "1234567");
        type(a, R.id.et_phonenum_search, "13700137000");
        a.findViewById(R.id.tv_search_order).performClick();
        waitForToast("请输入8-16位纯数字订单号");
        type(a, R.id.et_ordernum_search, "2026121300005");
        // Ten digits, one short of a mobile number.
        type(a, R.id.et_phonenum_search, "1370013700");
        a.findViewById(R.id.tv_search_order).performClick();
        waitForToast("手机号码格式不正确");
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void memberOrdersFollowTheCheckedTabAndOpenTheDetail() {
        loginAs("1001");
        VipFindOrderActivity a = start(VipFindOrderActivity.class);
        ListView list = (ListView) a.findViewById(R.id.orderiteminfo);
        // The adapter is set only after the load, so the wait also guards against null. The
        // default tab lists two orders, and beforeorderinfo leaves one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        a.findViewById(R.id.beforeorderinfo).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("2020061000003", ((Orders) list.getAdapter().getItem(0)).getOrderno());
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted(a);
        assertEquals("2020061000003", ((Orders) detail.getSerializableExtra("orders")).getOrderno());
    }

    @Test
    public void unpaidChooserOpensTheUnpaidOrders() {
        cn.ralledor.phone.ui.UnfinishOrderListActivity a = start(cn.ralledor.phone.ui.UnfinishOrderListActivity.class);
        a.findViewById(R.id.ll_nopay_coach).performClick();
        assertEquals(UnfinishedOrderActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void unpaidOrderShowsItsTimeLeftAndCancelsAfterAsking() {
        loginAs("1001");
        UnfinishedOrderActivity a = start(UnfinishedOrderActivity.class);
        TextView left = (TextView) a.findViewById(R.id.tv_timeleft);
        // Accepts 13 or 14 minutes, so a minute boundary passing during the test still matches.
        waitFor(() -> left.getText().toString().matches("1[34]:\\d\\d"));
        a.findViewById(R.id.noorderpaymoney).performClick();
        // Button 1 is the negative button, which here confirms the cancel; the server then marks
        // the order 4.
        pressDialogButton(1);
        waitFor(a::isFinishing);
        assertEquals("4", serverOrder("2026121500001").get("orderStatus").getAsString());
    }

    @Test
    public void continuingAnUnpaidOrderOpensThePayPageWithItsChannels() {
        loginAs("1001");
        UnfinishedOrderActivity a = start(UnfinishedOrderActivity.class);
        // The two buttons appear only after the order loads. The pay intent uses the key "Orders"
        // with a capital O and carries four pay channels.
        waitFor(() -> a.findViewById(R.id.btn_twobutton).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.continuepaymoney).performClick();
        Intent pay = nextStarted(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2026121500001", ((Orders) pay.getSerializableExtra("Orders")).getOrderno());
        assertEquals(4, ((java.util.List) pay.getSerializableExtra("WayOfPaylist")).size());
    }

    @Test
    public void refundAsksWithTheFeeThenMarksTheTicketRefunded() {
        MyOrderDetailActivity a = start(MyOrderDetailActivity.class, "orders", order("2026121400002"));
        TextView refund = (TextView) a.findViewById(R.id.order_tui);
        assertTrue(refund.isEnabled());
        refund.performClick();
        // A ProgressDialog is also an AlertDialog, so the wait skips it and stops at the question
        // that shows the fee.
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && !(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        pressDialogButton(1);
        waitFor(() -> "已退".contentEquals(refund.getText()));
        // After the refund, the ticket state on the server becomes "0".
        assertEquals("0", serverOrder("2026121400002").getAsJsonArray("ticket").get(0).getAsJsonObject()
                .get("state").getAsString());
    }

    @Test
    public void aDepartedTicketCannotBeRefunded() {
        MyOrderDetailActivity a = start(MyOrderDetailActivity.class, "orders", order("2020061000003"));
        a.findViewById(R.id.order_tui).performClick();
        waitForToast("距发车不足2小时或已发车，不能退票");
        // The refused refund leaves the ticket state at "1".
        assertEquals("1", serverOrder("2020061000003").getAsJsonArray("ticket").get(0).getAsJsonObject()
                .get("state").getAsString());
    }
}
