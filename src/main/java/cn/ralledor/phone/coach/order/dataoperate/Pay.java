/*
 * Declares the payment requests as abstract methods with prebuilt name-value parameters and a
 * reply Handler. The unfinished-order and cancel requests also take the host to call as their
 * first argument. getWayId alone is public and takes only the handler.
 */
package cn.ralledor.phone.coach.order.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 支付相关请求（继续支付、取消订单、支付方式、支付参数、出票结果、支付回执、京东回调、服务费）
 */
public abstract class Pay extends EndHanle {

	protected abstract void unfinishOrder(String currentHost, List<NameValuePair> list, Handler handler);

	protected abstract void cancelOrderByNo(String currentHost, List<NameValuePair> list, Handler handler);

	protected abstract void cancelOrder(String currentHost, List<NameValuePair> list, Handler handler);

	public abstract void getWayId(Handler handler);

	protected abstract void pay(List<NameValuePair> list, Handler handler);

	protected abstract void checkTicketResult(List<NameValuePair> list, Handler handler);

	protected abstract void notifyReturn(List<NameValuePair> list, Handler handler);

	protected abstract void callbackJDtoken(List<NameValuePair> list, Handler handler);

	protected abstract void getOrderServiceFee(List<NameValuePair> list, Handler handler);
}
