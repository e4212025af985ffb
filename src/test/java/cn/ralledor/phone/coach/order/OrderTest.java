/*
 * Walks the coach order flow against the test server. It searches schedules from a start city to a
 * station, opens OrderActivity from the first result, picks or enters passengers, revises the
 * contact, submits, and pays with a coupon. order() is the entry point for every test and stores
 * the controller that pick() uses to pause and resume the order screen so it shows riders chosen
 * elsewhere. Before each test the order and festival data are reloaded, the sold counts emptied,
 * the login flag lowered and the shared rider list cleared. After each test the pay result goes
 * back to cancel.
 */
package cn.ralledor.phone.coach.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.AppTestBase;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.fragment.LoginFragment;
import cn.ralledor.hbphone.ui.AddRiderActivity;
import cn.ralledor.hbphone.ui.SearchSchedulerActivity;
import cn.ralledor.phone.app.util.HttpRequestUntil;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.ui.AppendRiderActivity;
import cn.ralledor.phone.coach.order.ui.OrderActivity;
import cn.ralledor.phone.coach.order.ui.PayActivity;
import cn.ralledor.phone.coach.order.ui.UpdateRiderActivity;
import cn.ralledor.phone.coach.order.view.ContactReviseActivity;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;
import cn.ralledor.phone.coach.order.ui.OrderPaySelectedActivity;
import cn.ralledor.phone.coach.order.ui.PayResultActivity;
import cn.ralledor.phone.user.ui.MyCouponActivity;
import cn.ralledor.stub.server.RoutesOrders;
import cn.ralledor.stub.server.RoutesFestival;

import com.google.gson.JsonObject;
import com.unionpay.UPPayAssistEx;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The order screen: from the schedule list to the order on the server. */
public class OrderTest extends AppTestBase {
    /**
     * Tomorrow's date in ISO form, used as the travel day and, with the dashes removed, inside the
     * sold-count key.
     */
    private static final String DAY = LocalDate.now().plusDays(1).toString();
    /**
     * The order screen last opened by order(); pick() cycles its lifecycle so the screen redraws
     * the riders.
     */
    private ActivityController<OrderActivity> controller;

    @Before
    public void fresh() throws Exception {
        freshData("orders", "festival");
        RoutesOrders.register(server);
        RoutesFestival.register(server);
        // An empty sold map means no seats are sold on any schedule, so the remaining-ticket check
        // passes until a test puts a count in.
        server.data("search").getAsJsonObject().add("sold", new JsonObject());
        AppConfig.isLogin = false;
        // AppLiveData.riders is static and would otherwise keep the previous test's passengers.
        AppLiveData.riders.clear();
    }

    @After
    public void payStandIns() {
        UPPayAssistEx.payResult = "cancel";
    }

    /**
     * Saves a member with a name and phone and raises the login flag; calling it again with
     * another id, as the passenger test does, switches the user for the next order screen.
     */
    private static void login(String userid) {
        VipUser user = new VipUser();
        user.setUserid(userid);
        user.setRealname("张三");
        user.setPhonenum("13800138000");
        MyApplication.getDataStore().save(user);
        AppConfig.isLogin = true;
    }

    /** Searches the schedules to the station, chooses the first, and opens the order screen. */
    private OrderActivity order(String citycode, String reach) {
        AppConfig.startCity = new CityMessage();
        // The city code becomes the first part of the sold-count key, for example 420100 + WY01 +
        // the date.
        AppConfig.startCity.setCitycode(citycode);
        AppConfig.startCity.setStartname("武汉");
        AppConfig.startCity.setUrl("wuhan.app-host.example");
        AppConfig.reachCity = new CityMessage();
        AppConfig.reachCity.setCityname(reach);
        SearchSchedulerActivity list = Robolectric.buildActivity(SearchSchedulerActivity.class,
                new Intent().putExtra("dataday", DAY)).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_schedule);
        waitFor(() -> lv.getCount() > 0);
        // Clicking the first schedule must start OrderActivity with that schedule in the intent.
        shadowOf(lv).performItemClick(0);
        Intent next = nextStarted(list);
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(OrderActivity.class, next).setup();
        // When logged in, the order screen loads through NetDataInteraction futures; the test
        // waits until each is absent or done and then idles the looper so the results reach the
        // views before any assertion.
        if (AppConfig.isLogin) {
            waitFor(() -> NetDataInteraction.list.stream().allMatch(f -> f.get() == null || f.get().isDone()));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    /** Picks the saved passengers at these rows, unticking insurance for those in noInsurance. */
    private static ListView picker(OrderActivity a) {
        a.findViewById(R.id.tv_add_rider_1).performClick();
        AddRiderActivity picker = open(nextStarted(a));
        ListView lv = (ListView) picker.findViewById(R.id.lv_passengers);
        // The picker list is measured and laid out by hand at 480 by 2000 pixels so its rows exist
        // as children; otherwise getChildAt returns null.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 2000);
        return lv;
    }

    /**
     * Ticks the select box on each given row, then the insurance box on the noInsurance rows. The
     * layout after notifyDataSetChanged rebuilds the rows so the unticked state can be asserted.
     * OK must finish the picker, and pause-resume makes the order screen redraw its riders.
     */
    private void pick(OrderActivity a, int[] rows, int... noInsurance) {
        ListView lv = picker(a);
        AddRiderActivity picker = (AddRiderActivity) lv.getContext();
        for (int r : rows) {
            lv.getChildAt(r).findViewById(R.id.cb_select).performClick();
        }
        for (int r : noInsurance) {
            lv.getChildAt(r).findViewById(R.id.cb_safe).performClick();
        }
        ((android.widget.BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
        lv.layout(0, 0, 480, 2000);
        for (int r : noInsurance) {
            assertFalse(((CheckBox) lv.getChildAt(r).findViewById(R.id.cb_safe)).isChecked());
        }
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue(picker.isFinishing());
        controller.pause().resume();
    }

    private void submit(OrderActivity a) {
        a.findViewById(R.id.btn_create_order).performClick();
    }

    @Test
    public void theChosenScheduleWithItsRules() {
        login("1001");
        OrderActivity a = order("420100", "宜昌东站");
        // Station, fare 120.00, 07:30 departure and schedule WY01 all come from the first search
        // result for this station.
        assertEquals("武汉傅家坡客运站", text(a, R.id.tv_start));
        assertEquals("宜昌东站", text(a, R.id.tv_end));
        assertTrue(text(a, R.id.tv_price).startsWith("120.00"));
        assertTrue(text(a, R.id.tv_bus_start_time).contains(DAY) && text(a, R.id.tv_bus_start_time).contains("07:30"));
        assertEquals("班次：WY01", text(a, R.id.tv_banci));
        assertEquals("1", AppLiveData.isInsure);
        // The premium is saved to config as text with two decimals, and the flag 1 marks insurance
        // as offered.
        assertEquals("2.00", MyApplication.getConfig().getString("premium", null));
        assertEquals("张三", text(a, R.id.ed_contact_name));
    }

    @Test
    public void theContactIsRevised() {
        login("1001");
        OrderActivity a = order("420100", "宜昌东站");
        a.findViewById(R.id.ll_contact).performClick();
        Intent next = nextStarted(a);
        // The contact screen receives the current contact as a list with the phone number at index
        // 2.
        assertEquals("13800138000", next.getStringArrayListExtra("melist").get(2));
        ContactReviseActivity c = open(next);
        type(c.getWindow().getDecorView(), R.id.ed_name, "王五");
        type(c.getWindow().getDecorView(), R.id.ed_card, "110101197003078014");
        type(c.getWindow().getDecorView(), R.id.ed_email, "wang");
        c.findViewById(R.id.btn_save).performClick();
        // An address without @ is refused, and the screen stays open until a valid one is saved.
        toast("邮箱格式不正确");
        type(c.getWindow().getDecorView(), R.id.ed_email, "wang@example.com");
        c.findViewById(R.id.btn_save).performClick();
        assertTrue(c.isFinishing());
        assertEquals("王五", text(a, R.id.ed_contact_name));
        // Saving copies the name and ID card back into the order screen's contact fields.
        assertEquals("110101197003078014", text(a, R.id.tv_contact_card));
    }

    @Test
    public void passengersArePickedEditedAddedAndRemoved() {
        login("1001");
        OrderActivity a = order("420100", "宜昌东站");
        // Rows 0 and 1 of member 1001's saved passengers become two rider rows.
        pick(a, new int[] { 0, 1 });
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.ll_riders);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).performClick();
        Intent edit = nextStarted(a);
        // Tapping a rider row opens the editor with that rider's index, 0 for the first.
        assertEquals(0, edit.getIntExtra("rider", -1));
        UpdateRiderActivity u = open(edit);
        type(u.getWindow().getDecorView(), R.id.ed_phone, "13700137000");
        u.findViewById(R.id.btn_save).performClick();
        waitFor(u::isFinishing);
        // The edited phone number is stored on the server in the first saved passenger.
        assertEquals("13700137000", server.data("passengers").getAsJsonArray().get(0).getAsJsonObject().get("phonenum").getAsString());
        // Pause-resume redraws the rider rows after the editor closes.
        controller.pause().resume();
        // Removal needs the btn_del_wait tap before btn_del, and it leaves one rider.
        rows.getChildAt(1).findViewById(R.id.btn_del_wait).performClick();
        rows.getChildAt(1).findViewById(R.id.btn_del).performClick();
        assertEquals(1, AppLiveData.riders.size());
        ListView lv = picker(a);
        lv.getChildAt(1).findViewById(R.id.rl_edit).performClick();
        UpdateRiderActivity d = open(nextStarted((AddRiderActivity) lv.getContext()));
        // Deleting a saved passenger from the picker's edit screen leaves two on the server.
        d.findViewById(R.id.btn_delete).performClick();
        waitFor(d::isFinishing);
        assertEquals(2, server.data("passengers").getAsJsonArray().size());

        // a user without saved passengers types a new one, kept on the server
        login("1003");
        a = order("420100", "宜昌东站");
        a.findViewById(R.id.tv_add_rider_1).performClick();
        Intent add = nextStarted(a);
        assertEquals(AppendRiderActivity.class.getName(), add.getComponent().getClassName());
        AppendRiderActivity n = open(add);
        type(n.getWindow().getDecorView(), R.id.ed_name, "王五");
        type(n.getWindow().getDecorView(), R.id.ed_card, "110101197003078015");
        type(n.getWindow().getDecorView(), R.id.ed_phone, "13500135000");
        n.findViewById(R.id.btn_save).performClick();
        // This ID number differs only in its last digit from the one accepted next, so the check
        // covers the final digit.
        toast("请输入正确的身份证号!");
        type(n.getWindow().getDecorView(), R.id.ed_card, "110101197003078014");
        n.findViewById(R.id.btn_save).performClick();
        waitFor(n::isFinishing);
        assertEquals(1, AppLiveData.riders.size());
        // The new passenger is stored third on the server, after the two left over from member
        // 1001.
        assertEquals("王五", server.data("passengers").getAsJsonArray().get(2).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void insuranceUntickedIsNotCharged() {
        login("1001");
        OrderActivity a = order("420100", "宜昌东站");
        // Riders 0 and 1 with insurance unticked on row 1 give 242.00, that is two fares of 120.00
        // plus one 2.00 premium; the order in the pay intent carries the same premium and total.
        pick(a, new int[] { 0, 1 }, 1);
        assertEquals("242.00", text(a, R.id.tv_order_total).trim());
        submit(a);
        Intent pay = nextStarted(a);
        Orders o = (Orders) pay.getSerializableExtra("Orders");
        assertEquals("2.00", o.getPremium());
        assertEquals("242.00", o.getTotalprice());
    }

    @Test
    public void compulsoryInsuranceLocksTheInsuranceBoxOnly() {
        login("1001");
        // For this station insurance is compulsory: the passenger can still be selected, but the
        // insurance box is disabled.
        ListView lv = picker(order("420100", "十堰客运站"));
        assertTrue(lv.getChildAt(0).findViewById(R.id.cb_select).isEnabled());
        assertFalse(lv.getChildAt(0).findViewById(R.id.cb_safe).isEnabled());
    }

    @Test
    public void protocolPagesComeFromTheServer() throws Exception {
        login("1001");
        OrderActivity a = order("420100", "宜昌东站");
        a.findViewById(R.id.tv_agreement).performClick();
        Intent page = nextStarted(a);
        assertEquals("汽车票委托预订协议", page.getStringExtra("title"));
        WebView wv = (WebView) open(page).findViewById(R.id.wv_browse);
        assertEquals("http://www.app-host.example/public/www/CoachNote.html", shadowOf(wv).getLastLoadedUrl());
        // Fetching the url extra directly must return the agreement text, so the page content is
        // served by the server.
        assertTrue(HttpRequestUntil.getRequest(page.getStringExtra("url"), null).contains("委托预订"));
    }

    @Test
    public void submittingChecksThenCreatesTheOrder() {
        OrderActivity a = order("420100", "宜昌东站");
        // Before login the order screen shows LoginFragment in its content area; after
        // setMsg(null, 50) the wait expects 1001's two saved passengers in oftenUses.
        assertTrue(a.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LoginFragment);
        login("1001");
        a.setMsg(null, 50);
        waitFor(() -> AppLiveData.oftenUses.size() == 2);
        submit(a);
        // Submitting with no rider is refused.
        toast("至少添加一位乘车人");
        pick(a, new int[] { 0 });
        // Copying the first rider trips the duplicate-name check; removing the copy leaves one
        // rider again.
        AppLiveData.riders.add(new OftenUse(AppLiveData.riders.get(0)));
        submit(a);
        toast("乘车人用户名不能重复!");
        AppLiveData.riders.remove(1);
        // With 45 seats recorded as sold under this key, the server's remaining-ticket check
        // fails; emptying the map lets the next submit through.
        server.data("search").getAsJsonObject().getAsJsonObject("sold").addProperty("420100WY01" + DAY.replace("-", ""), 45);
        submit(a);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("检查订单异常:余票不足"));
        server.data("search").getAsJsonObject().add("sold", new JsonObject());
        submit(a);
        Intent pay = nextStarted(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        Orders o = (Orders) pay.getSerializableExtra("Orders");
        // The stored order totals 122.00, the 120.00 fare plus the 2.00 premium, and the sold
        // count then reads 1 for the one rider.
        assertEquals("122.00", RoutesOrders.viewOf(server, o.getOrderno()).get("totalprice").getAsString());
        assertTrue(((java.util.List<?>) pay.getSerializableExtra("WayOfPaylist")).size() > 0);
        assertEquals(1, server.data("search").getAsJsonObject().getAsJsonObject("sold").get("420100WY01" + DAY.replace("-", "")).getAsInt());
    }

    @Test
    public void theNewOrderIsPaidWithACouponForTheAmountThePayScreenShows() {
        login("1002");
        OrderActivity a = order("420100", "宜昌东站");
        pick(a, new int[] { 0 });
        submit(a);
        ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class, nextStarted(a)).setup();
        PayActivity p = c.get();
        assertEquals("3.00", text(p, R.id.tv_shoudandijian)); // 1002's first order
        // The coupon button is enabled only after the coupons arrive, so the test waits before
        // clicking.
        waitFor(() -> p.findViewById(R.id.img_btn_selectcoupon).isEnabled());
        p.findViewById(R.id.img_btn_selectcoupon).performClick();
        MyCouponActivity coupons = open(nextStarted(p));
        ((ListView) coupons.findViewById(R.id.lv_coupon)).performItemClick(null, 0, 0);
        // Pause-resume lets the pay screen pick up the coupon chosen in MyCouponActivity.
        c.pause().resume();
        assertEquals("114.50", text(p, R.id.acture_price)); // 122.00 less 3.00 and the 4.50 coupon
        p.findViewById(R.id.btn_pay).performClick();
        OrderPaySelectedActivity s = open(nextStarted(p));
        // Set before the pay type is chosen so the payment reports success; payStandIns() resets
        // it afterwards.
        UPPayAssistEx.payResult = "success";
        ((ListView) s.findViewById(R.id.listview_paytype)).performItemClick(null, 2, 0);
        assertEquals(PayResultActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        assertTrue(UPPayAssistEx.orders.get(UPPayAssistEx.orders.size() - 1).contains("&amount=114.50&"));
        // The third coupon in the festival data is marked used once payment succeeds.
        assertTrue(server.data("festival").getAsJsonObject().getAsJsonArray("coupons").get(2).getAsJsonObject().has("used"));
    }
}
