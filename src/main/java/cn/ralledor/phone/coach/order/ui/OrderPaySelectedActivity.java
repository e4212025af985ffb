/*
 * Lets the user pick a payment channel for an order passed in the intent, asks PayServer for that
 * channel's parameters, launches the matching payment SDK, and reports the outcome back to the
 * server. A list click stores PAYTYPESELECTED and payTypeId, then calls ps.pay.
 * PayHandler.getPayParamsSuccess switches on PAYTYPESELECTED to start the SDK, so both fields must
 * be set by a click before parameters arrive. SDK outcomes come back through onActivityResult,
 * onResume (via AppLiveData.PAY_RESULT) or the handler itself, and are posted to the handler as
 * messages 7 or 8. paySuccess calls ps.notifyReturn, whose callbacks open PayResultActivity with a
 * Return code and finish this page.
 */
package cn.ralledor.phone.coach.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.CcbPayInfo;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.WayOfPay;
import cn.ralledor.phone.alipay.MobileSecurePayer;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.ccbpay.CcbPayHelper;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.adapter.PayTypeAdapter;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.order.dataoperate.PayHandler;

import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.wangyin.wepay.TradeInfo;
import com.wangyin.wepay.TradeResultInfo;
import com.wangyin.wepay.WePay;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付方式Activity
 *
 */
public class OrderPaySelectedActivity extends BaseActivity {
	
	private Orders orders;
	private ArrayList<WayOfPay> wayOfPay_list;
	private ListView listview_paytype;
	private PayTypeAdapter adapter;
	private ProgressDialog pd;
	private PayServer ps;
	/******** 所有支付方式Id *********/
	/** 支付宝支付 ****/
	public static final int PAYWAY_ZFB = 1;
	/** 银联支持 *****/
	public static final int PAYWAY_YLZX = 2;
	
	/** 建行支付 *****/
	public static final int PAYWAY_JH = 4;
	/** 建行银联支持 *****/
	public static final int PAYWAY_JH_YL = 5;
	
	/** 微信支付 *****/
	public static final int PAYWAY_WX = 6;
	/** 京东支付 ****/
	public static final int PAYWAY_JD = 9;
	 /**翼支付**/
    public static final int PAYWAY_YZF = 10;
    /**
             * 银联钱包定单;
     */
    public static final int PAYWAY_YLWTZ = 12;
    /**
             * 银联钱包签名
     */
    public static final int PAYWAY_YLQQD = 13;
	/**
	 * Built with a null app id when the activity object is constructed; genPayReq registers the
	 * appId taken from each server payload before sending.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
/**
 * Replaced on every WeChat payment by the object Gson builds in genPayReq.
 */
PayReq req;
    /**
     * Bound to this activity at construction and reused for every Bestpay attempt.
     */
    private PaymentTask yzfTask = new PaymentTask(this);

	@Override
	public void onCreateFinish() {
		setTitle("订单支付", R.drawable.back, 0);
		ps = new PayServer();
		pd = new ProgressDialog(this, ps);
		Intent intent = getIntent();
		orders = (Orders) intent.getSerializableExtra("Orders");	
		wayOfPay_list = (ArrayList<WayOfPay>) intent.getSerializableExtra("WayOfPaylist");
		
		// With a null or empty list only a toast appears and no adapter or click listener is set,
		// so no payment can be started.
		if (wayOfPay_list != null && wayOfPay_list.size()>0) {
			// ViewHolder.class is handed to the adapter together with the row layout.
			adapter = new PayTypeAdapter(this , R.layout.cutom_paytype_item , wayOfPay_list , ViewHolder.class, this);
			listview_paytype.setAdapter(adapter);
			listview_paytype.setOnItemClickListener(itemClickListener);
		}else {
			MyApplication.toast("获取支付工具异常");
		 }

	}

	@Override
	protected void onResume() {
		super.onResume();
		// PAY_RESULT is a static shared value that other code sets when a WeChat payment
		// completes.
		String extra = AppLiveData.PAY_RESULT;
		if(extra != null && extra.equalsIgnoreCase("success")){
			// Cleared before posting, so later resumes do not post the same success again.
			AppLiveData.PAY_RESULT = null;
			sendMessage(7, "微信支付成功");
		}
	}
	
	@Override
	public void setListenerAction(View v) {
		
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			WayOfPay way = wayOfPay_list.get(position);
			// The switch in getPayParamsSuccess uses this trade code, while the server request
			// below gets the item's id instead.
			PAYTYPESELECTED = way.getPaytradename();
			payTypeId = way.getId();
			
			/**********有优惠券，就进行优惠券的余下金额支付 ***********/
			if(AppLiveData.COUPONPRICE != 0&& AppLiveData.COUPONID != 0){
				String couponId = String.valueOf(AppLiveData.COUPONID);
				ps.pay(orders.getOrderno(), couponId,String.valueOf(payTypeId), handler);
			}else{
				Logger.d("zyq","支付列表  订单号:"+orders.getOrderno()+" 手机号"+orders.getPassengerphone());
				ps.pay(orders.getOrderno(), String.valueOf(payTypeId), handler);
			}
		}
	};
	
	public static class ViewHolder {
		public ImageView iv_left_paytype;
		public TextView tv_head_paytype;
		public TextView tv_bottom_paytype;
		public TextView tv_activite_tip;
	}
	
	private PayHandler handler = new PayHandler() {
		
		@Override
		protected void dialogShow(String msg) {
			pd.show(msg);
		}
		
		@Override
		protected void dialogDissmiss(String msg) {
			try {
				pd.dismiss(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void paySuccess(String strRet) {
			// 已付款：结束支付页，它的倒计时不再取消这张订单
			for (Activity activity : activitys) {
				if (activity instanceof PayActivity) {
					activity.finish();
				}
			}
			ps.notifyReturn(String.valueOf(payTypeId), orders.getOrderno(), strRet, handler);			
		}
		
		@Override
		public void payFail(String strRet) {
			if (!StringUtil.isNullOrEmpty(strRet)) {
				MyApplication.toast(strRet);
			}
		}
		
		@Override
		public void getPayParamsSuccess(String param) {
			// Stays "" if the reply is not JSON or has no "param" key, and the switch below still
			// runs with that empty value.
			String payParam = "";
			try {
				JSONObject jsonObject = new JSONObject(param);
				payParam = jsonObject.getString("param");//支付参数，传给各支付控件
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			// Codes 2 and 12, and any other code with no case, fall through to default and launch
			// nothing.
			switch (PAYTYPESELECTED) {
			case PAYWAY_ZFB:
				
				MobileSecurePayer msp = new MobileSecurePayer();
				try {
					// The parameter string is URL-decoded as UTF-8 first; this handler receives
					// the Alipay result, and 11 is passed along with it.
					msp.pay(OrderPaySelectedActivity.this, URLDecoder.decode(payParam, "UTF-8"), this,11);
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(8);
				}
				break;
			case PAYWAY_WX: //微信支付
				// Without WeChat installed only a toast is shown and nothing is posted to the
				// handler.
				if(msgApi.isWXAppInstalled()){
					try {
							genPayReq(payParam);
					} catch (Exception e) {
						e.printStackTrace();
						sendMessage(8);//支付失败
					}
					
				}else{
					MyApplication.toast("该手机没有安装微信客户端");
				}
				break;
			case PAYWAY_JH: //建行
				try {
					// The CCB branches parse the whole reply again, because they need remark and
					// extra as well as param. A missing key throws JSONException, which is only
					// logged, so nothing starts and nothing is posted.
					JSONObject jo = new JSONObject(param);
					String sparam = jo.getString("param");
					String remark = jo.getString("remark");
					String extra = jo.getString("extra");
					CcbPayInfo payInfo = new CcbPayInfo(sparam, remark, extra);
					CcbPayHelper.startPay(OrderPaySelectedActivity.this, payInfo);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;
			case PAYWAY_JH_YL://建行银联支持
				try {
					JSONObject jo = new JSONObject(param);
					String sparam = jo.getString("param");
					String remark = jo.getString("remark");
					String extra = jo.getString("extra");
					CcbPayInfo payInfo = new CcbPayInfo(sparam, remark, extra);
					CcbPayHelper.startPay(OrderPaySelectedActivity.this, payInfo);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			case PAYWAY_JD:
				try {
					// The JD result comes back through onActivityResult with request code 1.
					TradeInfo tradeInfo = genJDPayReq(payParam);
					String msg = WePay.pay(OrderPaySelectedActivity.this, tradeInfo,//支付结束后，走onActivityResult
							1);
					System.out.println("msg:" + msg +">>>>");
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case PAYWAY_YZF: //翼支付
                if (yzfTask != null) {
                    yzfTask.pay(payParam);
                }
                break;
			case PAYWAY_YLQQD:
                // Stays 0 if startPay throws, so a failed start never triggers the plugin install
                // prompt. A return of 2 or -1 does.
                int ret2=0;
                try {
                    ret2 = UPPayAssistEx.startPay(OrderPaySelectedActivity.this, null, null, payParam, "00");//00为 生产环境，01为测试环境

                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(8);//支付失败
                }
                if (ret2 == 2
                        || ret2 == -1) {
                    // 需要重新安装控件
                    UPPayAssistEx.installUPPayPlugin(OrderPaySelectedActivity.this);
                }
                break;
                default:
				break;
			}
		}
		
		// Posts a bare message code to the same handler field, with no obj, unlike the activity's
		// two-argument sendMessage.
		private void sendMessage(int what) {
			Message msg = Message.obtain();
			msg.what = what;
			handler.sendMessage(msg);
		}
		
		@Override
		public void getPayParamsFail(String msg) {
			MyApplication.toast(msg);
		}
		
		@Override
		protected void notifyReturnFail() {
			// Return code 2, with the order received in the intent.
			Intent intent = new Intent(OrderPaySelectedActivity.this, PayResultActivity.class);
			intent.putExtra("Orders", orders);
			intent.putExtra("Return", 2);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}
		
		@Override
		protected void notifyReturnSuccess(Object obj) {
			// Only the success path passes the Orders the server returned instead of the one
			// received in the intent.
			Intent intent = new Intent(OrderPaySelectedActivity.this, PayResultActivity.class);
			intent.putExtra("Orders", (Orders)obj);
			intent.putExtra("Return", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

		@Override
		protected void notifyReturnWebFail() {
			// Return code 3 here, 1 for a network error with "网络堵塞" as strRet, 0 for success and 2
			// for a plain failure.
			Intent intent = new Intent(OrderPaySelectedActivity.this, PayResultActivity.class);
			intent.putExtra("Orders", orders);
			intent.putExtra("Return", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}
		
		@Override
		protected void notifyReturnNetError() {
			Intent intent = new Intent(OrderPaySelectedActivity.this, PayResultActivity.class);
			intent.putExtra("Orders", orders);
			intent.putExtra("Return", 1);
			intent.putExtra("strRet", "网络堵塞");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

        /**
		 * 京东支付回调Token到后台
         */
		@Override
		public void backJDtoken() {
			// Reports the JD payment to the server with a fixed success text as strRet, the same
			// way paySuccess does.
			ps.notifyReturn(String.valueOf(payTypeId), orders.getOrderno(), "京东支付成功", handler);
		}
	};
	private int payTypeId;
	/** 所选中支付工具  0默认值**/
	private int PAYTYPESELECTED = 0;

	private void genPayReq(String json) {

		// Turns single quotes into double quotes so Gson can parse the payload: {'appId':'a'}
		// becomes {"appId":"a"}. Apostrophes inside values are changed too.
		String s = json.replace("'", "\"");
		req = new PayReq();
		Gson gson = new Gson();

		req= gson.fromJson(s, PayReq.class);
		msgApi.registerApp(req.appId);
		msgApi.sendReq(req);
	}

	/**
	 * 京东app支付
     */
	private TradeInfo genJDPayReq(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, TradeInfo.class);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // No result data, or no extras in it, is treated as a failed payment.
        if(data==null || data.getExtras()==null){
            sendMessage(8, "支付失败");
            return;
        }
        // The result extras are checked in a fixed order: the UnionPay "pay_result" key first,
        // then the Bestpay "result" key, and only then the JD reply.
        String unionPayResult = data.getExtras().getString("pay_result");//success 成功   fail失败   cancel取消
        if(!StringUtils.isEmpty(unionPayResult)){
            if(unionPayResult.equalsIgnoreCase("success")){
                sendMessage(7, unionPayResult);
            }else if(unionPayResult.equalsIgnoreCase("fail")){
                sendMessage(8, "支付失败");
            }else if(unionPayResult.equalsIgnoreCase("cancel")){
                sendMessage(8, "你取消了支付");
            }else{
                sendMessage(8, "支付异常");
            }
        }else if(data.getExtras().getString("result")!=null){
            String yzfResult = data.getExtras().getString("result");
            Logger.d("OrderPaySelectedActivity", "支付结果：翼支付-"+resultCode+":"+yzfResult);//resultCode ，-1-支付成功 0-支付失败 1-网络请求错误 512-其他错误
            // Example: resultCode -1 with result "ok" posts 7 with "ok". Codes 0, 1 and 512 post 8
            // with the same text, and any other code posts nothing.
            switch (resultCode){
                case -1:
                    sendMessage(7, yzfResult);
                    break;
                case 0:
                    sendMessage(8, yzfResult);
                    break;
                case 1:
                    sendMessage(8, yzfResult);
                    break;
                case 512:
                    sendMessage(8, yzfResult);
                    break;
            }
        }else if(requestCode==1 && resultCode==0 && data!=null && data.getExtras()!=null){//京东支付返回值
			//payResult--封装了交易的结果
			TradeResultInfo tradeResultInfo = (TradeResultInfo) data.getExtras().getSerializable("payResult");
			if(tradeResultInfo != null){
				// Status 1 sends the JD token to the server, 0 posts a cancel message, and any
				// other status posts a failure message.
				if(tradeResultInfo.resultStatus == 1){
					callbackJDpayToken(tradeResultInfo);
				}else if(tradeResultInfo.resultStatus == 0){
					sendMessage(8, "支付取消");
				}else{
					sendMessage(8, "支付失败");
				}
			}else{
				sendMessage(8, "支付失败");
			}
		}



		}

	/**
	 * Posts a message code with a payload (a result string or a toast text) to the shared
	 * PayHandler.
	 */
	public void sendMessage(int what,Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 回调Token到后台
	 * @param tradeResultInfo
	 */
	private void callbackJDpayToken(TradeResultInfo tradeResultInfo) {
		Gson gson = new Gson();
		String orderno = orders.getOrderno();
		// The full result is serialized only for the log line. The server receives just the token
		// and the order number.
		String tokenStr = gson.toJson(tradeResultInfo, TradeResultInfo.class);
		String token = tradeResultInfo.token;
		Logger.d("OrderPaySelectedActivity", "callbackJDpayToken：" +tokenStr + "orderno" + orderno );
		ps.callbackJDtoken(token,orderno,handler);
	}


}
