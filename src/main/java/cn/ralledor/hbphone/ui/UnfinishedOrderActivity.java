/*
 * Shows the user's pending, unpaid order and lets them pay for it or cancel it. initData either
 * queries the unfinished order through OrderServer2, keeping the detail views hidden until
 * UnfinishedOrderQueryListener answers, or shows an order already held in unfinishedOrder.
 * showOrder fills in the header, starts a PayCountDownTimer for the payment window and lists one
 * row per ticket; showTimeLeft formats the time remaining. Paying and cancelling both go through
 * OrderServer with the stored order number and userid, so showOrder must have run before either
 * button acts.
 */
package cn.ralledor.hbphone.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.Ticket;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.common.GlobalParams;
import cn.ralledor.hbphone.server.OrderServer;
import cn.ralledor.hbphone.server.OrderServer2;
import cn.ralledor.hbphone.view.LoadingDialog;
import cn.ralledor.hbphone.view.LoadingDialog2;

import com.ta.annotation.TAInject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 未完成订单页面
 */
public class UnfinishedOrderActivity extends BaseActivity {

    @TAInject
    TextView tv_unfinished_tishi;
    @TAInject
    private TextView ordernonew;
    @TAInject
    private TextView departstation;
    @TAInject
    private TextView rechstation;
    @TAInject
    private TextView ordercc;
    @TAInject
    private TextView ordertotal;
    @TAInject
    private TextView continuepaymoney;
    @TAInject
    private TextView noorderpaymoney;
    @TAInject
    TextView tv_timeleft;
    private LinearLayout linearlayout001;
    private View item;
    private int time;
    private Timer timer = new Timer();
    @TAInject
    TextView tv_nomessage;
    private ArrayList tickets;
    Orders unfinishedOrder;
    /**
     * Handles pay and cancel requests, while orderServer handles the order lookup and drives
     * progressDialog.
     */
    OrderServer payServer;
    private OrderServer2 orderServer;
    @TAInject
    private TextView timeordernonew;
    @TAInject
    private TextView departtime;
    ScrollView sl_orderdetails;

    LoadingDialog progressDialog;
    LoadingDialog2 tipDialog;
    private VipUser user;
    private com.ta.util.config.TAIConfig config;
    String userid;
    LinearLayout btn_twobutton;
    /**
     * Held so that onDestroy can stop the countdown once the screen closes.
     */
    CountDownTimer downTime;
    Handler handler = new UnfinishedOrderHandler(this);

    @Override
    public final void initData() {
        setTitleBar(getString(R.string.title_order_pay), R.drawable.top_line_return, R.drawable.selector_bottom);

        config = MyApplication.getDataStore();
        user = (VipUser) config.getConfig(VipUser.class);

        orderServer = new OrderServer2();
        payServer = new OrderServer();
        progressDialog = new LoadingDialog(this, orderServer);
        // Reads VipUser from the data store again; if no user is stored this throws, as does
        // user.getUserid() in the query below.
        userid = ((VipUser) MyApplication.getDataStore().getConfig(VipUser.class)).getUserid();

        if (unfinishedOrder == null) {
            // Using invisible rather than gone keeps the layout's space while the query is in
            // flight.
            btn_twobutton.setVisibility(View.INVISIBLE);
            sl_orderdetails.setVisibility(View.INVISIBLE);
            tv_unfinished_tishi.setVisibility(View.INVISIBLE);

            orderServer.queryUnfinishedOrder(user.getUserid(), new UnfinishedOrderQueryListener(this));

        } else {
            showOrder(unfinishedOrder);
        }

    }

    @SuppressLint("SimpleDateFormat")
    public final void showOrder(Orders order) {
        // Stored so the pay and cancel actions later reuse this order's number.
        unfinishedOrder = order;

        ordernonew.setText("订  单  号: " + order.getOrderno());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setLenient(false);
        String paydate = order.getDepartdate();
        departtime.setText("乘车时间: " + paydate + " " + order.getDeparttime());
        timeordernonew.setText("订单时间: " + order.getCreatetimenew());
        departstation.setText(order.getDepartname());
        rechstation.setText(order.getReachname());
        ordercc.setText("班        次: " + order.getSchedulecode());

        // The payment time left arrives as a string; a non-numeric value throws
        // NumberFormatException before the timer starts.
        long timeleft = Long.parseLong(order.getPaytimeleft());
        downTime = new PayCountDownTimer(this, timeleft);
        downTime.start();

        tv_unfinished_tishi
                .setText(String.format(getString(R.string.unfinished_tishi), order.getPassengerphone(),order.getPassengeremail()));
        ordertotal.setText(Html.fromHtml("订单总额: <font color='red'>" + order.getTotalprice() + " </font>(含手续费" + order.getServiceprice() + ")"));
        tickets = order.getTicket();
        // Cleared first so that calling showOrder again does not duplicate the ticket rows.
        linearlayout001.removeAllViews();
        for (int i = 0; i < tickets.size(); i++) {
            item = LayoutInflater.from(this).inflate(R.layout.item_ticket, null);
            ((TextView) item.findViewById(R.id.tv_name)).setText(((Ticket) tickets.get(i)).getUsername());
            ((TextView) item.findViewById(R.id.tv_code)).setText(((Ticket) tickets.get(i)).getSeatno() + "");
            ((TextView) item.findViewById(R.id.tv_insurance)).setText(((Ticket) tickets.get(i)).getPremium() + "");
            TextView tv = ((TextView) item.findViewById(R.id.tv_ticketprice));
            tv.setText(((Ticket) tickets.get(i)).getStationprice() + "");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_yuan_yellow);
            // setCompoundDrawables draws nothing unless bounds are set, so they are fixed to the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            // The row's tag is the ticket id, so later handlers can identify the ticket from the
            // view.
            item.setTag(((Ticket) tickets.get(i)).getId());
            ((Ticket) tickets.get(i)).setFreeflag("NoRefund");
            linearlayout001.addView(item);
        }

    }

    /**
     * 以 分:秒 格式显示剩余支付时间
     */
    void showTimeLeft(long seconds) {
        // Each field is padded to two digits: 125 seconds gives "02" and "05", shown as "02:05".
        // 3600 seconds gives "60:00", because minutes are not carried into hours.
        DecimalFormat format = new DecimalFormat("00");
        String minutes = format.format(seconds / 60);
        String secs = format.format(seconds % 60);
        tv_timeleft.setText(minutes + ":" + secs);
    }

    /**
     * 取消当前未完成订单
     */
    void cancelOrder() {
        payServer.cancelOrder(unfinishedOrder.getOrderno(), userid, new CancelOrderListener(this));
    }

    @Override
    protected void onDestroy() {
        // Null if showOrder never ran, for example when the query found no order.
        if (downTime != null) {
            downTime.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
        case R.id.continuepaymoney:
            payServer.payOrder(unfinishedOrder.getOrderno(), userid, new ContinuePayListener(this));
            break;
        case R.id.noorderpaymoney:
            int total = GlobalParams.cancelTimesPerDay;
            // A daily limit of 0 is shown as 3; with cancelTimesPerDay set to 5, the text says 5.
            String message = "一天内" + (TextUtils.isEmpty(total + "") || total == 0 ? 3 : total) + "次申请车票成功后取消订单，当日将不能再在网站购票！";
            // Buttons and listeners pair by index: "关闭" runs CancelTipCloseListener and "确认" runs
            // CancelTipConfirmListener.
            tipDialog = new LoadingDialog2(this, "", message, new String[] { "关闭", "确认" }, new View.OnClickListener[] {
                    new CancelTipCloseListener(this), new CancelTipConfirmListener(this) });
            tipDialog.show();
            break;
        default:
            break;
        }
    }
}
