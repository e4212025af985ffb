/*
 * Shows one order's details from the "orders" extra and then refreshes them from the server.
 * onCreateFinish binds the passed order: it fills the ticket list through GridViewAdapter, blanks
 * each ticket's free flag and writes the header fields in showOrder. It then asks OrderServer for
 * the same order by passenger phone and order number, and baseHandler repeats the same binding
 * steps with the returned Orders. The back button and the back key set RESULT_OK only when
 * AppLiveData.isBuySuccess is false, and the lottery link opens DrawLottryActivity for this order.
 */
package cn.ralledor.phone.coach.order.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.festicity.ui.DrawLottryActivity;
import cn.ralledor.phone.coach.order.adapter.GridViewAdapter;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.hbphone.bean.Ticket;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @function 订单详情
 */

public class OrderDetailActivity extends BaseActivity {

    @TAInject
    private LinearLayout grivd_main;

    @TAInject
    private TextView od_departstation, od_rechstation,
            od_ordercount, od_baoxiancount,
            od_ordernonew, od_ordertotal, od_timeordernostate, od_timeordernonew,
            od_departtime, od_ordercc, tv_choujiang;
    private View xuxian;
    private ListView ls_orderdetails;
    private GridViewAdapter viewAdapter;
    private ArrayList<Ticket> tickets;
    private Orders order;
    private OrderServer orderServer;
    private ScrollView orderdetial_scroll;
    private TextView tv_addschedule;
    private ProgressDialog progressDialog;


    @Override
    public void onCreateFinish() {
        setTitle(getString(R.string.title_order_detail), R.drawable.back, 0);
        // setLayerType needs API 11; the check as written applies it from API 12 up.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            //虚线视图使用软件图层绘制
            xuxian.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Without the extra, order stays null, nothing is bound and no refresh is requested.
        Serializable orderSerializable = getIntent().getSerializableExtra("orders");
        if (orderSerializable != null) {
            order = ((Orders) orderSerializable);
            tickets = order.getTicket();
            viewAdapter = new GridViewAdapter(this, order);
            ls_orderdetails.setAdapter(viewAdapter);
            clearFreeFlags();
            showOrder();
        }
        // progressDialog must exist before updateOrderInfor, because the request shows and hides
        // it through baseHandler.
        orderServer = new OrderServer();
        progressDialog = new ProgressDialog(this, orderServer);
        //向服务器请求刷新订单信息
        if (order != null) {
            String phone = order.getPassengerphone();
            String orderNo = order.getOrderno();
            updateOrderInfor(phone, orderNo);
        }
    }


    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.tv_choujiang:
                doDrawLottery();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // RESULT_OK is returned only while no purchase is flagged as successful; the back
                // key does the same.
                if (AppLiveData.isBuySuccess) {
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

        }
        // super.onClick runs after the switch for every view, so base handling still applies to
        // btn_left after finish.
        super.onClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending results so a late server reply cannot rebind the views of a destroyed
        // activity.
        this.baseHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        if (AppLiveData.isBuySuccess) {
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    //清空每张车票的免票标识
    public void clearFreeFlags() {
        // tickets must be non-null; it is set from the order just before each call. Each ticket's
        // flag becomes an empty string, not null.
        for (int i = 0; i < tickets.size(); i++) {
            Ticket ticket = tickets.get(i);
            ticket.setFreeflag("");

        }
    }

    /**
     * Writes the order's fields into the header views. It is called again on each successful
     * refresh, so every value set here overwrites the earlier one.
     */
    public void showOrder() {

        if (null != order) {
            //订单号
            od_ordernonew.setText(order.getOrderno());
            //发车时间
            od_departtime.setText(order.getDepartdate() + " " + order.getDeparttime());
            //始发站
            od_departstation.setText(order.getDepartname());
            //到站
            od_rechstation.setText(order.getReachname());
            od_departstation.getPaint().setFakeBoldText(true);
            od_rechstation.getPaint().setFakeBoldText(true);
            //车次
            od_ordercc.setText(order.getSchedulecode() + "次");
            //下单时间
            String createtime = order.getCreatetimenew();
            od_timeordernonew.setText(createtime);
            //订单总额
            od_ordertotal.setText(order.getTotalprice());
            //订单状态
            String state = order.getOrderStatus();
            MyApplication.initOrderState(state, od_timeordernostate);
            //是否已抽奖
            String flag = StringUtil.getString(order.getIslotter());
            // The lottery link shows only for a logged-in user whose order has islotter "0"; any
            // other value, including empty, hides it.
            if (AppConfig.isLogin && "0".equals(flag)) {
                tv_choujiang.setVisibility(View.VISIBLE);
            } else {
                tv_choujiang.setVisibility(View.GONE);
            }
            ArrayList<Ticket> tickets = order.getTicket();
            // Only the first ticket is checked, and the link is never hidden here, so once shown
            // it stays visible through later refreshes.
            if (tickets != null && tickets.size() > 0) {
                Ticket ticket = tickets.get(0);
                if (ticket.getIsaddschedule() == 1) {
                    tv_addschedule.setVisibility(View.VISIBLE);
                }
            }

            // Returns to the top after rebinding, so a refresh does not leave the view scrolled
            // partway down.
            orderdetial_scroll.smoothScrollTo(0, 0);
        } else {
            MyApplication.toast("没有详细信息");
        }
    }

    /**
     * Uses order without a null check; the link only becomes visible through showOrder with a
     * non-null order.
     */
    private void doDrawLottery() {
        Intent intent = new Intent(this, DrawLottryActivity.class);
        intent.putExtra("orderno", order.getOrderno());
        startActivity(intent);
    }


    /*****************************************
     * 刷新订单信息
     */
    private void updateOrderInfor(String userPhone, String orderNo) {
        // Both the phone and the order number must be non-empty; otherwise the screen keeps the
        // intent's data and makes no refresh.
        if (!StringUtil.isNullOrEmpty(userPhone)
                && !StringUtil.isNullOrEmpty(orderNo)) {
            orderServer.findNoVipOrders(baseHandler, userPhone, orderNo);
        }
    }


    /**
     * Created along with the activity instance, so it exists before onCreateFinish passes it to
     * findNoVipOrders.
     */
    private BaseHandler<Orders> baseHandler = new BaseHandler<Orders>() {
        @Override
        protected void dialogShow(String cust) {
            progressDialog.show(cust);
        }

        @Override
        protected void dialogDissmiss(String cust) {
            // Any exception from dismissing is printed and not rethrown.
            try{
                progressDialog.dismiss(cust);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected void mHandleMessage(Message msg) {

        }

        @Override
        protected void handleSuccessMessage(Orders orders) {
            // Replaces the intent's order with the server copy, then rebinds in the same order as
            // onCreateFinish. tickets must be set before clearFreeFlags.
            OrderDetailActivity.this.order = orders;
            tickets = order.getTicket();
            viewAdapter = new GridViewAdapter(OrderDetailActivity.this, order);
            ls_orderdetails.setAdapter(viewAdapter);
            clearFreeFlags();
            showOrder();
        }

        @Override
        protected void handleFailMessage(String msg) {

        }
    };


}
