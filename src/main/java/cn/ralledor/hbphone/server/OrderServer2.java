/*
 * Order lookups: one order by phone and order number for non-members, a member's paged orders
 * filtered by state, and a member's unpaid orders. The member list reuses
 * ServerApi.orderListParams and the same endpoint as ServerApi.getOrderList, and both lists decode
 * to ArrayList of Orders.
 */
package cn.ralledor.hbphone.server;

import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单查询：按手机号与订单号、按会员与状态、会员未支付的订单
 */
public class OrderServer2 extends BaseServer {

    /**
     * 非会员按手机号与订单号查询一个订单；成功时送回 Orders
     */
    public void queryOrder(ResultHandler handler, String phone, String orderNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("orderno", orderNo);
        post("v1/order/quickSearchOrder/00", params, handler, Orders.class);
    }

    /**
     * 会员的订单，state "0" 已出行的，"1" 未出行的；成功时送回 ArrayList&lt;Orders&gt;
     */
    public void queryVipOrders(String vipid, String state, String page, String pageSize, ResultHandler handler) {
        // Unlike ServerApi.getOrderList, this passes a state, so the state key is included in the
        // form.
        post("order/userorders/0", ServerApi.orderListParams(vipid, state, page, pageSize), handler,
                new TypeToken<ArrayList<Orders>>() {
                }.getType());
    }

    /**
     * 会员未支付的订单（带剩余支付秒数）；成功时送回 ArrayList&lt;Orders&gt;
     */
    public void queryUnfinishedOrder(String userid, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        post("v1/order/unfinished/0", params, handler, new TypeToken<ArrayList<Orders>>() {
        }.getType());
    }
}
