/*
 * Exercises the order lookup, the order detail with refund, the order review and the calendar
 * screens, using the fresh order and festival data from MemberTestBase. Each test starts a screen
 * with a single extra and acts through its views. It then checks the next started intent, a toast,
 * or the server's stored JSON read back through RoutesOrders and festival().
 */
package cn.ralledor.phone.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.SearchSchedulerActivity;
import cn.ralledor.phone.coach.order.ui.CanlendarActivity2;
import cn.ralledor.phone.coach.order.ui.OrderDetailActivity;
import cn.ralledor.phone.coach.order.ui.OrderReviewActivity;
import cn.ralledor.phone.coach.order.ui.SearchOrderActivity;
import cn.ralledor.stub.server.RoutesOrders;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The other version's order lookup, detail with refund, review, and date picker. */
public class FindOrderTest extends MemberTestBase {

    @Test
    public void searchValidatesThenOpensTheDetail() {
        SearchOrderActivity a = start(SearchOrderActivity.class, "x", "");
        ((EditText) a.findViewById(R.id.et_ordernum_search)).setText("1234567");
        ((EditText) a.findViewById(R.id.et_phonenum_search)).setText("13800138000");
        a.findViewById(R.id.tv_search_order).performClick();
        // The order number 1234567 has seven digits, below the 8 to 16 the toast asks for; the
        // 13-digit number set next is accepted.
        waitForToast("请输入8-16位纯数字订单号");
        ((EditText) a.findViewById(R.id.et_ordernum_search)).setText("2026121400002");
        a.findViewById(R.id.tv_search_order).performClick();
        Intent detail = nextStarted(a);
        // OrderTAG 55 and the schedule code WH2210 must match the server's stored view of order
        // 2026121400002.
        assertEquals(55, detail.getIntExtra("OrderTAG", 0));
        assertEquals("WH2210", ((Orders) detail.getSerializableExtra("orders")).getSchedulecode());
        OrderDetailActivity d = open(detail);
        // The detail screen fills in later, so the test polls the visible text until the schedule
        // code appears with its suffix.
        waitFor(() -> visibleText(d.getWindow().getDecorView()).contains("WH2210次"));
    }

    @Test
    public void detailRefundsATicket() {
        OrderDetailActivity d = start(OrderDetailActivity.class, "orders", order("2026121400002"));
        ListView list = (ListView) d.findViewById(R.id.ls_orderdetails);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.tv_od_tuipiao).performClick();
        // A ProgressDialog is also an AlertDialog, so the wait skips it and holds out for the
        // confirmation dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Success is judged on the server: the order's first ticket must reach state 0 after the
        // negative button is pressed.
        waitFor(() -> "0".equals(RoutesOrders.viewOf(server, "2026121400002").getAsJsonArray("ticket").get(0)
                .getAsJsonObject().get("state").getAsString()));
    }

    @Test
    public void reviewIsSavedOncePerOrder() {
        OrderReviewActivity r = start(OrderReviewActivity.class, "orderNo", order("2020061000003"));
        r.findViewById(R.id.btn_commit_review).performClick();
        // Submitting with no rating is refused with the no-comment message.
        waitForToast(r.getString(R.string.review_for_no_coment));
        ((RatingBar) r.findViewById(R.id.rating_bus)).setRating(4);
        r.findViewById(R.id.btn_commit_review).performClick();
        waitForToast("2020061000003 订单点评成功!");
        assertTrue(r.isFinishing());
        OrderReviewActivity again = start(OrderReviewActivity.class, "orderNo", order("2020061000003"));
        ((RatingBar) again.findViewById(R.id.rating_time)).setRating(2);
        again.findViewById(R.id.btn_commit_review).performClick();
        waitForToast("该订单已点评");
        // Two reviews were submitted but only one is stored; the second was answered with the
        // already-reviewed toast.
        assertEquals(1, festival().getAsJsonArray("reviews").size());
    }

    @Test
    public void aReviewWithoutItsOrderIsRefused() {
        // With a blank extra there is no order number, so the submit ends in the order-not-found
        // toast and the screen stays open.
        OrderReviewActivity r = start(OrderReviewActivity.class, "x", "");
        ((RatingBar) r.findViewById(R.id.rating_bus)).setRating(4);
        r.findViewById(R.id.btn_commit_review).performClick();
        waitForToast("订单不存在");
        assertFalse(r.isFinishing());
    }

    @Test
    public void calendarSendsTheChosenDayToTheScheduleList() {
        // A ten-day presale window gives the calendar clickable days; the first clickable view is
        // expected to be today, as the date assertion shows.
        AppConfig.presaleDays = 10;
        CanlendarActivity2 c = start(CanlendarActivity2.class, "mycanlendar", "SearchSchedulerActivity");
        firstClickable(c.findViewById(R.id.calendar_view)).performClick();
        Intent next = nextStarted(c);
        assertEquals(SearchSchedulerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                next.getStringExtra("dataday"));
        // The lunar label is expected to end with a closing parenthesis.
        assertTrue(next.getStringExtra("lunarday").endsWith(")"));
    }

    /**
     * Depth-first search that checks the view itself before its children in order, returning the
     * first view with a click listener or null when the subtree has none.
     */
    private static View firstClickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstClickable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
