/*
 * Wraps the payment-related order requests of a coach-ticket app. Each public method packs its
 * arguments into name-value pairs and passes them to a protected override. The override sends one
 * request through the shared NetDataInteraction ndi, with a NetDataHandle callback. Most callbacks
 * show a progress dialog before the request, dismiss it on reply, parse the JSON and report to the
 * caller's Handler by message code (3 success, 9 payment parameters, 12 no poll reply, 13 paid, 14
 * not paid, 16 token callback done). unfinishOrder may rewrite the shared UrlConfig.HOST, from
 * which the gateway, payment, result and fee requests build their URLs when they are called.
 */
package cn.ralledor.phone.coach.order.business;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.WayOfPay;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.phone.coach.order.bean.PayUnfinishOrder;
import cn.ralledor.phone.coach.order.dataoperate.Pay;
import cn.ralledor.phone.coach.order.dataoperate.PayOrderHandler;
import cn.ralledor.hbphone.bean.Ticket;
import cn.ralledor.phone.config.GlobalUrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PayServer extends Pay {
	/**
	 * Every request in this class is sent through this one helper, and cancel and isCancelled act
	 * on it.
	 */
	private NetDataInteraction ndi = new NetDataInteraction();


	/**
	 * Sends the order number, the phone as userid, ismock 0 and the ordertoken held in AppLiveData
	 * at call time; a good reply reaches handler as what 3 with a PayUnfinishOrder.
	 */
	public void unfinishOrder(String currentHost, String orderNo, String phone,
			BaseHandler<PayUnfinishOrder> handler) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderNo));
		list.add(new BasicNameValuePair("ismock", "0"));
		list.add(new BasicNameValuePair("userid", phone));
		list.add(new BasicNameValuePair("ordertoken", AppLiveData.orderToken));
		unfinishOrder(currentHost, list, handler);
	}

	@Override
	protected void unfinishOrder(final String currentHost, List<NameValuePair> list, final Handler handler) {
		ndi.sendRequestRunnable(0, currentHost + "applyorder/payunfinishorder/0", list, new NetDataHandle() {
			// 数据说明
			String dialog = "获取支付信息";

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialog);
				toastNetError();
			}

			@Override
			public void netSuccessHanle(String json) {
				// After cancel() the reply is dropped: the dialog stays and handler gets no
				// message.
				if(!ndi.isCancelled()){
					dialogDismiss(handler, dialog);

					try {
						JSONObject jsonObject = new JSONObject(json);
						PayUnfinishOrder puo = new PayUnfinishOrder();

						// isEffective and amount are optional, but remaintime, netname and
						// netaddress are required; a missing one throws JSONException into the
						// failure path with code 4.
						if (jsonObject.has("isEffective")) {
							puo.setIsEffective(jsonObject.getString("isEffective"));
						}
						if (jsonObject.has("amount")) {
							puo.setAmount(jsonObject.getString("amount"));
						}

						puo.setRemainTime(jsonObject.getString("remaintime"));
						//保存后台返回的netname参数
						String netname = jsonObject.getString("netname");

						// An empty netname falls back to GlobalUrlConfig.netnamestr.
						if (netname == null ||netname.equals("") ) {
							netname = GlobalUrlConfig.netnamestr ;
						}

						puo.setNetName(netname);

						String url = "http://" + netname + "/";
						if ((url.length() > 15) && !UrlConfig.HOST.equals(url)) {
							String nowurl = url;
							if (nowurl.substring(nowurl.length() - 2).equals(
									"//")) {
								nowurl = nowurl.substring(0, nowurl.length() - 1);
							}
							if (nowurl.indexOf("http://") > -1) {
								nowurl = nowurl.substring(7, nowurl.length());
							}
							UrlConfig.HOST = nowurl;
						}
						puo.setNetAddress(jsonObject.getString("netaddress"));

						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = puo;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						// Hands the raw reply and failure code 4 to failMessageHanle and toasts
						// the text it returns.
						String msg = failMessageHanle(handler, json, 4);
						MyApplication.toast(msg);
					}
				}
			}

			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
		});
	}

	/**
	 * Cancels by order number with the same fields as unfinishOrder; the result reaches the
	 * handler through commitMessageHanler.
	 */
	public void cancelOrderByNo(String currentHost, String orderNo,
			String phone, BaseHandler<String> handler) {
		ArrayList<NameValuePair> list2 = new ArrayList<NameValuePair>();
		list2.add(new BasicNameValuePair("orderno", orderNo));
		list2.add(new BasicNameValuePair("userid", phone));
		list2.add(new BasicNameValuePair("ismock", "0"));
		list2.add(new BasicNameValuePair("ordertoken", AppLiveData.orderToken));
		// 尝试取消订单接口
		cancelOrderByNo(currentHost, list2, handler);
	}

	@Override
	protected void cancelOrderByNo(String currentHost, List<NameValuePair> list, final Handler handler) {
		ndi.sendRequestRunnable(1,
				currentHost + "applyorder/cancelorderbyorderno", list,
				new NetDataHandle() {
					// 数据说明
					String dialog = "取消中";

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, dialog);
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String json) {
						dialogDismiss(handler, dialog);
						// commitMessageHanler gets the raw reply, with 3 as the success and 4 as
						// the failure code.
						commitMessageHanler(handler, json, 3, 4);
					}

					@Override
					public void netBefore() {
						dialogShow(handler, dialog);
					}
				});
	}

	/**
	 * Cancels by order id instead of order number, and sends no userid.
	 */
	public void cancelOrder(String currentHost, String orderId, final PayOrderHandler handler) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderid", orderId));
		list.add(new BasicNameValuePair("ismock", "0"));
		list.add(new BasicNameValuePair("ordertoken", AppLiveData.orderToken));


		cancelOrder(currentHost, list, handler);
	}
	@Override
	protected void cancelOrder(String currentHost, List<NameValuePair> list, final Handler handler) {
		ndi.sendRequestRunnable(1, currentHost + "applyorder/cancelorder", list, new NetDataHandle() {
			//数据说明
			String dialog = "订单已超时";

			@Override
			public void noDataHanle() {
				// Unlike the other calls, a missing reply sends failure code 4 to the handler
				// instead of a network toast.
				dialogDismiss(handler, dialog);
				handler.sendEmptyMessage(4);
			}

			@Override
			public void netSuccessHanle(String json) {
				dialogDismiss(handler, dialog);
				try {
					JSONObject jo = new JSONObject(json);
					// The value is discarded, but a reply without message throws and goes to
					// failMessageHanle. Otherwise only success equal to the text "true" gives 3,
					// anything else 4.
					jo.getString("message");
					handler.sendEmptyMessage("true".equals(jo.getString("success")) ? 3 : 4);
				} catch (JSONException e) {
					failMessageHanle(handler, json, 4);
				}
			}

			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
		});
	}

	@Override
	public void getWayId(final Handler handler) {
		// Takes no parameters and builds its URL from UrlConfig.HOST, not from a passed host.
		ndi.sendRequestRunnable(0, UrlConfig.HOST + "ticket/createPhoneGetways/0", null, new NetDataHandle() {
			//数据说明
			String dialog = "加载支付信息";

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialog);
				toastNetError();
			}
			@Override
			public void netSuccessHanle(String response) {
				dialogDismiss(handler, dialog);
				try{
					Gson gson = new Gson();
					// Gson maps the reply array to a list of WayOfPay; any exception, including
					// malformed JSON, goes to failMessageHanle with code 5 and a toast.
					ArrayList<WayOfPay> waysOfPay = gson.fromJson(response, new TypeToken<List<WayOfPay>>(){}.getType());
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = waysOfPay;
					handler.sendMessage(msg);
				}catch(Exception e){
					String msg = failMessageHanle(handler, response, 5);
					MyApplication.toast(msg);
				}
			}

			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
		});
	}

	/**
	 * Payment without a coupon; sends only orderno and gatewayid.
	 */
	public void pay(String orderno, String getPayWay,final Handler handler) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderno));
		list.add(new BasicNameValuePair("gatewayid",
				 getPayWay));

		pay(list, handler);
	}
	/**
	 * 实际支付跳转（带优惠券）
	 *
	 */
	public void pay(String orderno, String couponid, String getPayWay,
			Handler handler) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderno));
		list.add(new BasicNameValuePair("gatewayid",
				 getPayWay));
		list.add(new BasicNameValuePair("couponid",
				 couponid));

		pay(list, handler);
	}

	/**
	 * The reply must contain a param key, but the whole raw JSON string is forwarded as what 9. A
	 * missing key or unparsable reply goes to code 10 with a toast.
	 */
	@Override
	protected void pay(List<NameValuePair> list, final Handler handler) {
		ndi.sendRequestRunnable(1, UrlConfig.HOST + "ticket/createPhoneParam/0", list, new NetDataHandle() {
			//数据说明
			String dialog = "订单正在申请支付中,请稍候...";

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialog);
				toastNetError();

			}

			@Override
			public void netSuccessHanle(String json) {
				// Logged before the cancellation check, so a dropped reply still appears in the
				// log.
				Log.i("pay", json);
				if(!ndi.isCancelled()){
					dialogDismiss(handler, dialog);
					try {
						JSONObject jso = new JSONObject(json);
						jso.getString("param");
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = json;
						handler.sendMessage(msg);
					} catch (Exception e) {
						String msg = failMessageHanle(handler, json, 10);
						MyApplication.toast(msg);
					}
				}
			}

			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
		});
	}

	/**
	 * Polls the payment status of an order, sending callback as an empty value.
	 */
	public void checkTicketResult(String strorder,final Handler handler) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", strorder));
		list.add(new BasicNameValuePair("callback", ""));

		checkTicketResult(list, handler);
	}
	@Override
	protected void checkTicketResult(List<NameValuePair> list, final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.HOST + "ticket/checkTicketResult/0",list, new NetDataHandle() {
			//数据说明
			String dialog = "等待支付结果反馈";

			@Override
			public void noDataHanle() {
				// No dialog is ever shown for this poll, and a missing reply sends 12 rather than
				// a failure code.
				handler.sendEmptyMessage(12);

			}

			@Override
			public void netSuccessHanle(String strjson) {

				// 去掉返回内容外层的括号后再解析
				String strjsont = strjson.replace("(", "").replace(")", "");
				try {
					JSONObject joo = new JSONObject(strjsont);

					JSONObject data = new JSONObject(joo.getString("data"));

					// data is parsed again as its own object. Only status 3 sends 13 with no
					// object; any other status sends 14. A parse error goes to failMessageHanle
					// with 14 and a toast. The replace above removes every parenthesis, including
					// any inside values.
					int status = data.getInt("status");
					switch (status) {
					case 3:
						Message msg = Message.obtain();
						msg.what = 13;
						msg.obj = null;
						handler.sendMessage(msg);
						break;
					default:
						handler.sendEmptyMessage(14);
						break;
					}
				} catch (JSONException e) {
					String msg = failMessageHanle(handler, strjsont, 14);
					MyApplication.toast(msg);
				}
			}

			@Override
			public void netBefore() {
			}
		});
	}



	/**
	 * 跳转成功后
	 *
	 */
	public void notifyReturn(String gateWayId, String orderno,
			String returnMessage, Handler handler) {
		// signMsg carries returnMessage together with the gateway id and order number.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("gatewayid",
				 gateWayId));
		list.add(new BasicNameValuePair("orderno", orderno));
		list.add(new BasicNameValuePair("signMsg",
				 returnMessage));

		notifyReturn(list, handler);
	}
	/**
	 * Reports the gateway result and rebuilds the order from the reply. Only the top-level status
	 * "3" sends 13 with the Orders object; every other status, and any exception, sends 14.
	 */
	@Override
	protected void notifyReturn(List<NameValuePair> list, final Handler handler) {
		ndi.sendRequestRunnable(1, UrlConfig.HOST + "ticket/dealPhoneResult/0", list, new NetDataHandle() {
			//数据说明
			String dialog = "等待支付结果反馈";

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialog);
				handler.sendEmptyMessage(14);
			}

			@Override
			public void netSuccessHanle(String strjson) {
				dialogDismiss(handler, dialog);

				try {
					Orders ou = new Orders();
					JSONObject joo = new JSONObject(strjson);
					ou.setStatus(joo.getString("status"));
					JSONObject jo = joo.getJSONObject("order");
					ou.setId(jo.getLong("id"));
					ou.setPassengerphone(jo.getString("passengerphone"));
					ou.setInsurenum(jo.getInt("insurenum"));
					ou.setOrderno(jo.getString("orderno"));
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");


					// createtime is epoch milliseconds as text, formatted as yyyy-MM-dd HH:mm in
					// the device's default time zone. A non-numeric value throws
					// NumberFormatException, which the catch below turns into code 14.
					ou.setCreatetimenew(sdf.format(new Date(Long.valueOf(jo
							.getString("createtime")))));
					// Amounts are rendered with two decimals, e.g. 12.5 becomes "12.50".
					Double totalprice = jo.getDouble("totalprice");
					ou.setTotalprice(new DecimalFormat("0.00")
							.format(totalprice));
					ou.setDepartname(jo.getString("departname"));

					Double premium = jo.getDouble("premium");
					ou.setPremium(new DecimalFormat("0.00").format(premium));
					ou.setReachname(jo.getString("reachstation"));
					ou.setTicketcount((short) jo.getInt("ticketcount"));
					Double serviceprice = jo.getDouble("serviceprice");
					ou.setServiceprice(new DecimalFormat("0.00")
							.format(serviceprice));
					ou.setPaystatus(jo.getString("paystatus"));
					ou.setOrderStatus(jo.getString("status"));
					JSONArray array1 = jo.getJSONArray("orderDetails");
					ArrayList<Ticket> tickets = new ArrayList<Ticket>();
					// Replaces the ticketcount read above with the number of detail rows.
					ou.setTicketcount((short) array1.length());
					for (int j = 0; j < array1.length(); j++) {
						Ticket ticket = new Ticket();
						JSONObject jo1 = array1.getJSONObject(j);
						// Schedule, date, time and seat type are order-level fields written from
						// every row, so the last row's values are the ones kept.
						ou.setSchedulecode(jo1.getString("schedulecode"));
						ou.setDepartdate(jo1.getString("departdate"));
						// departtime is cut to HH:mm, e.g. "08:30:00" gives "08:30"; a value
						// shorter than five characters throws and ends in code 14.
						String departtime1 = jo1.getString("departtime")
								.substring(0, 5);
						ou.setDeparttime(departtime1);

						// A seat type that is the text "null" or empty is shown as 暂无.
						if ("null".equals(jo1.getString("seattype"))
								|| "".equals(jo1.getString("seattype"))
								|| jo1.getString("seattype") == null)
							ou.setSeattype("暂无");
						else
							ou.setSeattype(jo1.getString("seattype"));

						ticket.setUsername(jo1.getString("passengername"));
						ticket.setId(jo1.getString("id"));
						ticket.setSeatno((short) jo1.getInt("seatno"));
						ticket.setPassengephone(jo1.getString("passengerphone"));
						ticket.setState(jo1.getString("state"));
						ticket.setTickettypeval(jo1.getString("tickettype"));
						ticket.setStationprice(jo1.getDouble("stationprice"));
						ticket.setPrice(jo1.getDouble("price"));
						// A JSON null premium becomes 0.0 instead of failing in getDouble.
						if (!"null".equals(jo1.get("premium").toString())) {
							ticket.setPremium(jo1.getDouble("premium"));
						} else {
							ticket.setPremium(0.0);
						}
						ticket.setStateval(jo1.getString("stateval"));
						ticket.setIscanrefund(jo1.getBoolean("iscanrefund"));
						tickets.add(ticket);
					}
					ou.setTicket(tickets);
					if ("3".equals(ou.getStatus())) {
						Message msg = Message.obtain();
						msg.what = 13;
						msg.obj = ou;
						handler.sendMessage(msg);

					} else if ("2".equals(ou.getStatus())) {
						handler.sendEmptyMessage(14);
					} else if ("4".equals(ou.getStatus())) {
						handler.sendEmptyMessage(14);
					} else if ("5".equals(ou.getStatus())) {
						handler.sendEmptyMessage(14);
					} else if ("6".equals(ou.getStatus())) {
						handler.sendEmptyMessage(14);
					} else {
						handler.sendEmptyMessage(14);
					}
				} catch (Exception e) {
					// Unlike the other failures, no toast is shown here; the stack trace is
					// printed instead.
					failMessageHanle(handler, strjson, 14);
					e.printStackTrace();
				}

			}

			@Override
			public void netBefore() {
				dialogShow(handler, dialog);
			}
		});
	}

	/**
	 * Cancels through ndi; only unfinishOrder and pay check isCancelled and drop their replies.
	 */
	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		ndi.cancel(mayInterruptIfRunning);
	}

	/**
	 * Sends jdtoken and orderno to the fixed UrlConfig.callbackJDtoken address, which is not built
	 * from HOST.
	 */
	public void callbackJDtoken(String jdtoken, String orderno, Handler handler) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("jdtoken",
				jdtoken));
		list.add(new BasicNameValuePair("orderno",
				orderno));
		callbackJDtoken(list, handler);
	}

	/**
	 * Both outcomes send 16 and the reply body is only logged, so the handler learns that the call
	 * finished, not whether it succeeded.
	 */
	@Override
	protected void callbackJDtoken(List<NameValuePair> list, final Handler handler) {
		ndi.sendRequestRunnable(1, UrlConfig.callbackJDtoken,list, new NetDataHandle() {

			@Override
			public void noDataHanle() {
				Logger.d("payserver", "callbackJDtoken:noDataHanle");
				handler.sendEmptyMessage(16);
			}

			@Override
			public void netSuccessHanle(String strjson) {
				Logger.d("payserver", "callbackJDtoken:netSuccessHanle"+strjson);
				handler.sendEmptyMessage(16);
			}

			@Override
			public void netBefore() {
			}
		});
	}

	@Override
	protected void getOrderServiceFee(List<NameValuePair> list, Handler handler) {
		// Uses PayServerForwardHandle, so no dialog is shown, a missing reply sends nothing, and
		// the raw reply is forwarded as what 3.
		ndi.sendRequestRunnable(0, UrlConfig.HOST + UrlConfig.orderServiceFee, list,
				new PayServerForwardHandle(this, handler));
	}

	/**
	 * Sends orderno with the AppLiveData.orderToken current at call time.
	 */
	public void getOrderServiceFee(String orderno, BaseHandler<String> handler) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", orderno));
		list.add(new BasicNameValuePair("ordertoken", AppLiveData.orderToken));
		getOrderServiceFee(list, handler);
	}

}
