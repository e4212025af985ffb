/*
 * Runs the lottery-related requests: the draw result, the share link, the winners list, the coupon
 * query and the share reward. Each has a public overload that packs its arguments as form
 * name/value pairs and calls a protected override of Lottery. The override sends them through the
 * shared ndi with a NetDataHandle callback. Each callback shows a progress dialog before the
 * request and dismisses it when a reply or no-data signal arrives. It then posts to the caller's
 * Handler: what 3 carries the parsed payload, and what 4 carries a failure. When no data comes
 * back, a network-error toast is shown.
 */
package cn.ralledor.phone.coach.festicity.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.Laureates;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.festicity.config.SpringConfig;
import cn.ralledor.phone.coach.festicity.dataoperate.Lottery;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryServer extends Lottery{
	/**
	 * One interaction object serves every request of this instance, and callbacks check its
	 * isCancelled flag; CouponDataHandle reads the same field.
	 */
	NetDataInteraction ndi = new NetDataInteraction();
	/**
	 * Packs orderno, userid and deviceid as form pairs and hands them to the protected override,
	 * which performs the request.
	 */
	public void getLotteryResult(String orderno, String userid, String deviceid, final BaseHandler<String> handler){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("orderno", orderno));
		nameValuePairs.add(new BasicNameValuePair("userid", userid));
		nameValuePairs.add(new BasicNameValuePair("deviceid", deviceid));
		
		getLotteryResult(nameValuePairs, handler);
	}

	@Override
	protected 
	void getLotteryResult(List<NameValuePair> nameValuePairs, final Handler handler) {
		
		// The strategy is posted with what 3; a reply without one is a failure (what 4).
		ndi.sendRequestRunnable(1, UrlConfig.MAIN_HOST+UrlConfig.getLottery,
				nameValuePairs, new NetDataHandle() {

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "更新数据中");
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String result) {
						System.out.println("抽奖结果"+result);
						dialogDismiss(handler, "更新数据中");
						// The dialog is dismissed before this check, so a cancelled request still
						// closes it but posts nothing.
						if (ndi.isCancelled()) {
							return;
						}
						try {
							
							 // Throws JSONException when the reply is not a JSON object or lacks a
							 // strategylottery key; the catch then reports it as what 4.
							 String strategylottery = netIsOkHandleGetLotteryResult(result);
							Message message = Message.obtain();
							message.obj = strategylottery;
							message.what = 3;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							failMessageHanle(handler, result, 4);
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "更新数据中");
					}
				});
	}

	
	/**
	 * Packs userid and orderno and delegates to the protected getShareURL, which posts a ShareBean
	 * on success.
	 */
	public void getShareURL(String userid, String orderno, final BaseHandler<ShareBean> handler){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid", userid));
		nameValuePairs.add(new BasicNameValuePair("orderno", orderno));
		
		getShareURL(nameValuePairs, handler);
	}
	@Override
	protected void getShareURL(List<NameValuePair> nameValuePairs, final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST+UrlConfig.findShare,
				nameValuePairs, new NetDataHandle() {

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "获取分享链接中...");
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String jsonStr) {
						dialogDismiss(handler, "获取分享链接中...");
						if (ndi.isCancelled()) {
							return;
						}
						try {

							
							JSONObject jObject = new JSONObject(jsonStr);

							// Only status "0000" counts as success; any other status posts the
							// server's message text as what 4 and builds no ShareBean.
							if ("0000"
									.equals(jObject.getString("status"))) {

								ShareBean mShareBean=new ShareBean();
								String activename = jObject.getString("activename");
								mShareBean.setActivename(activename);
								String shareurl = jObject.getString("shareurl");
								mShareBean.setShareurl(shareurl);
								String activedescription = jObject.getString("activedescription");
								// activedescription arrives as a JSON-encoded string, so it is
								// parsed a second time to read title and content. A missing key at
								// either level throws and ends in the catch.
								JSONObject jsactivedescription = new JSONObject(activedescription);
								String title = jsactivedescription.getString("title");
								mShareBean.setTitle(title);
								String content = jsactivedescription.getString("content");
								mShareBean.setContent(content);
								
								
								Message message = Message.obtain();
								message.what = 3;
								message.obj = mShareBean;
								handler.sendMessage(message);

							}
							else{
								Message message = Message.obtain();
								message.what = 4;
								message.obj = jObject.getString("message");
								handler.sendMessage(message);
							}

						} catch (Exception e) {
							// Any parse failure, including a missing message field in the
							// non-success branch, is handed to failMessageHanle with the raw reply
							// as what 4.
							failMessageHanle(handler, jsonStr, 4);
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "获取分享链接中...");
					}
				});
	}

	
	public void checkLottery(String userid, final BaseHandler<List<Laureates>> handler){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid", userid));
		
		checkLottery(nameValuePairs, handler);
	}
	@Override
	protected void checkLottery(List<NameValuePair> nameValuePairs, final Handler handler) {
		// Unlike the other requests here, this one is joined to HOST rather than MAIN_HOST.
		ndi.sendRequestRunnable(0, UrlConfig.HOST+UrlConfig.lotteryDynamic,
				nameValuePairs, new NetDataHandle() {

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "获取中奖名单中");
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String jsonStr) {
						dialogDismiss(handler, "获取中奖名单中");
						if (ndi.isCancelled()) {
							return;
						}
						try {

							// The whole reply must be a JSON array; the resulting list is posted
							// as it is.
							List<Laureates> lotteryresults = netIsOKHandleCheckLottery(jsonStr);

							Message message = Message.obtain();
							message.what = 3;
							message.obj = lotteryresults;
							handler.sendMessage(message);

						} catch (Exception e) {
							failMessageHanle(handler, jsonStr, 4);
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "获取中奖名单中");
					}
				});
	}

	/**
	 * Gson maps each array element to a Laureates object. A body that is not such an array makes
	 * Gson throw, and checkLottery turns that into what 4.
	 */
	private List<Laureates> netIsOKHandleCheckLottery(String jsonStr) {
		Gson gson = new Gson();

		return gson.fromJson(jsonStr,
				new TypeToken<List<Laureates>>() {
				}.getType());
	}

	/**
	 * Returns only the strategylottery field; the rest of the reply is ignored.
	 */
	private String netIsOkHandleGetLotteryResult(String jsonStr) throws JSONException {
	
		JSONObject jsonObject = new JSONObject(jsonStr);
		return jsonObject.getString("strategylottery");
	}
	
	public void getMyCoupon(String deviceid,String userid,String type,BaseHandler<String> handler){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("deviceid", deviceid));
		nameValuePairs.add(new BasicNameValuePair("userid", userid));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		getMyCoupon(nameValuePairs, handler);
	}
	
	@Override
	protected void getMyCoupon(List<NameValuePair> nameValuePairs,
			Handler couponHandler) {
		// Passes this instance to CouponDataHandle so its callbacks reuse the dialog, toast and
		// failure helpers and the same ndi cancellation flag.
		ndi.sendRequestRunnable(1, UrlConfig.MAIN_HOST + SpringConfig.QUERYCOUPON_URL,
				nameValuePairs, new CouponDataHandle(this, couponHandler));
	}
	
	public void shareSuccess(String shareurl, BaseHandler<String> handler){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("shareurl", shareurl));
		shareSuccess(nameValuePairs, handler);
	}
	
	@Override
	protected void shareSuccess(List<NameValuePair> nameValuePairs, final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST+UrlConfig.shareSuccess,
				nameValuePairs, new NetDataHandle() {

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "获取红包中...");
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String jsonStr) {
						dialogDismiss(handler, "获取红包中...");
						// There is no cancellation check in this callback: the reply is parsed and
						// posted whenever it arrives.
						Logger.i("shareSuccess", "shareSuccess:" + jsonStr);
						try {
							JSONObject jObject = new JSONObject(jsonStr);
							if ("0000".equals(jObject.getString("status"))) {
								// getDouble throws when couponamount is missing or not numeric,
								// which leads to what 4.
								Double couponamount = jObject.getDouble("couponamount");
								// The amount is truncated toward zero and posted as a string: 5.8
								// becomes 5 and is sent as "5".
								int couponamounti = couponamount.intValue();
								Message message = Message.obtain();
								message.what = 3;
								message.obj =  couponamounti + "";
								handler.sendMessage(message);
							}else {
								Message message = Message.obtain();
								// A non-"0000" status sends the server's message as what 4 instead
								// of an amount.
								message.what = 4;
								message.obj = jObject.getString("message");
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							failMessageHanle(handler, jsonStr, 4);
						}
					}
					
					@Override
					public void netBefore() {
						dialogShow(handler, "获取红包中...");
					}
				});
	}
	
}
