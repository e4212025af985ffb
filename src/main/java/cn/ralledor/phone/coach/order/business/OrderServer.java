/*
 * Builds each order request from alternating key and value strings and sends it through one
 * NetDataInteraction to MAIN_HOST plus the path. The reply is turned into a Handler message. The
 * shared send method shows the dialog before the request and dismisses it when any reply arrives.
 * A JSON object whose success is false becomes what 4 with its message; anything else is returned
 * raw or parsed by Gson into the requested type. findPrepareData wraps the caller's handler so the
 * schedule rules are stored before the caller sees the result.
 */
package cn.ralledor.phone.coach.order.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.KeyValue;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;
import cn.ralledor.phone.coach.order.bean.Refundinfo;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.gxapp.dataoperate.EndHanle;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Order requests: the schedule's rules, the check before ordering and the order itself, lookup by
 * phone and number, review, refund. Results go to the handler with what 3,
 * failures with what 4 (the server's message).
 */
public class OrderServer extends EndHanle {

	/**
	 * One NetDataInteraction serves every request of this server. Each send stores its future in
	 * the inherited future field, replacing the previous one.
	 */
	NetDataInteraction ndi = new NetDataInteraction();

	/** One order by contact phone and order number; 3 with Orders. */
	public void findNoVipOrders(Handler handler, String phone, String orderNo) {
		// The first argument to send is the method code handed to sendRequestRunnable; this class
		// uses 1 everywhere except 0 for the refund check.
		send(1, UrlConfig.findOrdersByPhone, handler, "查询中", Orders.class, "phone", phone, "orderno", orderNo);
	}

	/** 3 with the server's text ("调用成功" when saved). */
	public void commitOrderReview(String userId, String orderno, int serve, int punctuality, int buysatisfy,
			int ridesatisfy, Handler handler) {
		// Scores are sent as decimal strings, so serve 5 becomes the parameter value "5".
		send(1, UrlConfig.commitOrderReview, handler, "提交中", String.class, "userid", userId, "orderno", orderno,
				"serve", "" + serve, "punctuality", "" + punctuality, "buysatisfy", "" + buysatisfy,
				"ridesatisfy", "" + ridesatisfy);
	}

	/** Whether a ticket can be refunded and for how much; 3 with Refundinfo. */
	public void checkTicketStatus(String orderno, String ticketId, Handler handler) {
		send(0, UrlConfig.checkRefundCondition, handler, "查询中", Refundinfo.class, "orderno", orderno,
				"ticketid", ticketId);
	}

	/** Refunds with the fee shown; 3 with Refundinfo (issame false when the fee has changed). */
	public void refundTicket(String orderno, String ticketId, String refundcost, Handler handler) {
		send(1, UrlConfig.refundTicket, handler, "退票中", Refundinfo.class, "orderno", orderno, "ticketid", ticketId,
				"refundcost", refundcost);
	}

	/** Asks again for a refund left in progress; 3 with "true" when done. */
	public void refundFailProcess(String orderno, String ticketId, Handler handler) {
		send(1, UrlConfig.refundFailProcess, handler, "退票中", String.class, "orderno", orderno, "ticketid", ticketId);
	}

	/** The schedule's ticket rules and insurance, kept in AppLiveData and the settings; 3 with isInsure. */
	public void findPrepareData(WebScheduleVo vo, final BaseHandler<String> handler) {
		// The wrapper runs on the main looper and calls the caller's handleMessage directly with
		// the same message, so AppLiveData and the settings are written before the caller reacts.
		send(1, UrlConfig.getbaoxian, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3) {
					// Only a success replaces msg.obj, turning the parsed JsonObject into the
					// isInsure string the BaseHandler<String> expects. Failure and dialog messages
					// pass through unchanged.
					msg.obj = savePrepareData((JsonObject) msg.obj);
				}
				handler.handleMessage(msg);
			}
		}, "获取班次信息中", JsonObject.class, "scheduleid", vo.getId(), "stationcode", vo.getStationcode());
	}

	/** 3 with the reply text unless the server refuses (4 with its message). */
	public void checkOrder(String userName, String userId, String scheduleId, String planId, String seattype,
			List<OftenUse> riders, OrderContactPerson person, String cityUrl, String cityIp, String deviceId,
			Handler handler) {
		// Check and create share the leading parameters from orderParams and differ only in the
		// trailing pairs passed as more.
		send(1, UrlConfig.checkonorderinfo, handler, "检查订单中", String.class, orderParams(userName, userId,
				scheduleId, planId, seattype, riders, person, "cityurl", cityUrl, "cityip", cityIp, "deviceid", deviceId));
	}

	/** Stores the order; 3 with Orders. */
	public void createOrder(int getinsure, String userName, String userId, String scheduleId, String planId,
			String seattype, List<OftenUse> riders, OrderContactPerson person, String clientInfo, Handler handler) {
		send(1, UrlConfig.buyticketUrl, handler, "提交订单中", Orders.class, orderParams(userName, userId, scheduleId,
				planId, seattype, riders, person, "getinsure", "" + getinsure, "clientinfo", clientInfo));
	}

	private static String[] orderParams(String userName, String userId, String scheduleId, String planId,
			String seattype, List<OftenUse> riders, OrderContactPerson person, String... more) {
		// riders and person go out as JSON strings made by Gson, so two riders become one
		// parameter holding a two-element array.
		String[] head = { "username", userName, "userid", userId, "scheduleid", scheduleId, "centerscheduleplanid",
				planId, "seattype", seattype, "riders", new Gson().toJson(riders), "contact", new Gson().toJson(person) };
		// copyOf pads head with nulls up to the full length, and arraycopy then fills those slots;
		// for example, 14 head entries plus the 6 extras of checkOrder give 20 entries, which is
		// 10 pairs.
		String[] all = java.util.Arrays.copyOf(head, head.length + more.length);
		System.arraycopy(more, 0, all, head.length, more.length);
		return all;
	}

	/**
	 * Reads each key with get(...).getAsString(), so every listed key must be present in the
	 * reply. The returned value is the isInsure just stored.
	 */
	private static String savePrepareData(JsonObject jo) {
		AppLiveData.isInsure = jo.get("isinsure").getAsString();
		AppLiveData.getTicketTypes = jo.get("gettickettypes").getAsString();
		AppLiveData.scheduleType = jo.get("scheduletype").getAsString();
		AppLiveData.sellThenRefundZi = jo.get("sellthenrefundzi").getAsString();
		AppLiveData.refundBeforeStartZi = jo.get("refundbeforestartzi").getAsString();
		cn.ralledor.hbphone.storage.AppConfig config = MyApplication.getConfig();
		// premium, mustbuyinsur and maxpassener go to the persistent settings instead of
		// AppLiveData. maxpassener uses the KeyValue constant so that readers of the setting share
		// the key.
		config.setString("premium", jo.get("premium").getAsString());
		config.setString("mustbuyinsur", jo.get("mustbuyinsur").getAsString());
		config.setString(KeyValue.maxpassener, jo.get("maxpassener").getAsString());
		return AppLiveData.isInsure;
	}

	private void send(int method, String path, final Handler handler, final String msg, final Class<?> type,
			String... keyValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Reads the arguments two at a time. A trailing key without a value is skipped, and no
		// arguments give an empty parameter list.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		future = ndi.sendRequestRunnable(method, UrlConfig.MAIN_HOST + path, params, new NetDataHandle() {
			@Override
			public void noDataHanle() {
				// Every callback path dismisses first, so the dialog opened in netBefore is closed
				// before any message is sent.
				dialogDismiss(handler, msg);
				toastNetError();
			}

			@Override
			public void netSuccessHanle(String body) {
				dialogDismiss(handler, msg);
				Message message = Message.obtain();
				try {
					// Only a body that starts like a JSON object is checked for a refusal; plain
					// text and arrays go straight to the conversion below.
					if (body.trim().startsWith("{")) {
						JSONObject jo = new JSONObject(body);
						// success is compared as text, so a JSON false and the string "false" both
						// count as a refusal. A missing success gives an empty string and is not a
						// refusal.
						if ("false".equals(jo.optString("success"))) {
							message.what = 4;
							message.obj = jo.optString("message");
							handler.sendMessage(message);
							return;
						}
					}
					// String requests get the body unchanged; other types are parsed by Gson, and
					// a parse error falls into the catch below.
					message.obj = type == String.class ? body : new Gson().fromJson(body, type);
					message.what = 3;
					handler.sendMessage(message);
				} catch (Exception e) {
					// A JSON or Gson failure hands the raw body to failMessageHanle with code 4.
					failMessageHanle(handler, body, 4);
				}
			}

			@Override
			public void netBefore() {
				dialogShow(handler, msg);
			}
		});
	}
}
