/*
 * Sends the add, delete, update and list requests for saved passengers and hands the results to a
 * UI Handler. Each public method turns its arguments into form parameters and calls the matching
 * protected override. That override starts the request through one shared NetDataInteraction and
 * stores the returned task in the inherited future. The callbacks show a progress dialog before
 * the request, dismiss it when the reply arrives, and then post a result Message; network failures
 * show a toast instead. cancel forwards to the same interaction object, and the list request
 * checks it before posting.
 */
package cn.ralledor.phone.coach.order.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OftenUseChange;
import cn.ralledor.phone.coach.order.dataoperate.Passenger;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerServer extends Passenger{
	
	/**
	 * Every request and every cancel on this object goes through this one instance.
	 */
	NetDataInteraction ndi=new NetDataInteraction();

	/**
	 * The contact's vipid is sent as the owning user id; no id is sent, because the server assigns
	 * one.
	 */
	public void addPassenger(OftenUse oftenUse, BaseHandler<OftenUse> handler) {
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("passengerInfo.idnum", oftenUse.getCardid()));
		params.add(new BasicNameValuePair("passengerInfo.cardtype", oftenUse.getCardtype()));
		params.add(new BasicNameValuePair("passengerInfo.phonenum", oftenUse.getMobile()));
		params.add(new BasicNameValuePair("passengerInfo.name", oftenUse.getName()));
		params.add(new BasicNameValuePair("passengerInfo.userid", oftenUse.getVipid()));
		addPassenger(params, handler);
	}
	
	@Override
	protected void addPassenger(List<NameValuePair> params,final Handler handler){
		future = ndi.sendRequestRunnable(1, UrlConfig.createOftenuse, params, new NetDataHandle(){
			private final String msg="保存中";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, msg);
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String netEntity) {
				dialogDismiss(handler, msg);
				try {
					// The reply is parsed into a new contact that carries the server-assigned id,
					// and the receiver gets it as message.obj with what 3.
					OftenUse oftenUse=netIsOkHandleAddPassenger(netEntity, handler);
					Message message=Message.obtain();
					message.obj=oftenUse;
					message.what=3;
					handler.sendMessage(message);
				} catch (Exception e) {
					// Any exception here, including a missing key in the reply, becomes a what-4
					// message built from the raw reply.
					failMessageHanle(handler, netEntity, 4);
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, msg);
				
			}
		});
	}
	
	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		ndi.cancel(mayInterruptIfRunning);
	}

	/**
	 * piIds is sent unchanged; how several ids are joined is left to the caller.
	 */
	public void deletePassenger(String userid, String piIds, BaseHandler<String> handler) {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("piIds", piIds));
		list.add(new BasicNameValuePair("userId", userid));
		deletePassenger(list, handler);
	}
	
	@Override
	protected void deletePassenger(List<NameValuePair> params,
			Handler handler) {
		// Delete uses the reusable MyNetDataHandle rather than an inline callback; it posts 0x003
		// or 4 through commitMessageHanler.
		future = ndi.sendRequestRunnable(1, UrlConfig.deleteoften, params, 
				new MyNetDataHandle("删除中", handler));
	}
	
	public void updatePassenger(OftenUse o, BaseHandler<String> handler) {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("passengerInfo.idnum", o.getCardid()));
		// A null or empty card type is sent as "1", the same value that OftenUse starts with.
		list.add(new BasicNameValuePair("passengerInfo.cardtype", StringUtil.isNullOrEmpty(o.getCardtype())?"1":o.getCardtype()));
		list.add(new BasicNameValuePair("passengerInfo.phonenum", o.getMobile()));
		list.add(new BasicNameValuePair("passengerInfo.name", o.getName()));
		list.add(new BasicNameValuePair("passengerInfo.userid", o.getVipid()));
		// Unlike add, update sends the contact's id so the server can tell which record to change.
		list.add(new BasicNameValuePair("passengerInfo.id", o.getId()));
		updatePassenger(list, handler);
	}
	@Override
	protected void updatePassenger(List<NameValuePair> params,final Handler handler) {
		future = ndi.sendRequestRunnable(1, UrlConfig.updateOftenUse, params, new NetDataHandle(){
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "保存中");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String netEntity) {
				dialogDismiss(handler, "保存中");
				// The reply body is passed to commitMessageHanler with 3 and 4 as the what codes.
				commitMessageHanler(handler, netEntity, 3, 4);
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "保存中");
				
			}
		});
	}
	/**
	 * page and size are sent as the given strings without any check.
	 */
	public void findPassenger(String userid, String page, String pagesize,
			BaseHandler<OftenUseChange> handler) {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("page", page));
		list.add(new BasicNameValuePair("size", pagesize));
		list.add(new BasicNameValuePair("userId", userid));
		findPassenger(list, handler);
	
	}
	
	@Override
	protected void findPassenger(List<NameValuePair> params,
			Handler handler) {
		future = ndi.sendRequestRunnable(0, UrlConfig.findOftenUse, params, new NetDataHandle(){
			final String msg="刷新数据中";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, msg);
				toastNetError();
				
			}
			
			@Override
			public void netSuccessHanle(String netEntity) {
				dialogDismiss(handler, msg);
				// After cancel, the dialog is still dismissed, but no result Message is posted.
				if(!ndi.isCancelled()){
					try {
						OftenUseChange page=netIsOkHandleFindPassenger(netEntity, handler);
						Message message=Message.obtain();
						message.obj=page;
						message.what=0x003;
						handler.sendMessage(message);
					} catch (JSONException e) {
						// Only JSONException is caught here; 0x004 equals the 4 that the other
						// requests use.
						failMessageHanle(handler, netEntity, 0x004);
					}
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, msg);
			}
		});
	}
	
	
	/**
	 * getString throws JSONException for any missing key, so the reply must carry all seven keys
	 * or addPassenger posts what 4.
	 */
	private OftenUse netIsOkHandleAddPassenger(String netEntity,Handler handler)throws JSONException{
		OftenUse oftenUse=new OftenUse();
		JSONObject jsonobject=new JSONObject(netEntity);
		oftenUse.setCardid(jsonobject.getString("idnum"));
		oftenUse.setCardtype(jsonobject.getString("cardtype"));
		oftenUse.setEmail(jsonobject.getString("email"));
		oftenUse.setId(jsonobject.getString("id"));
		oftenUse.setMobile(jsonobject.getString("phonenum"));
		oftenUse.setName(jsonobject.getString("name"));
		oftenUse.setVipid(jsonobject.getString("userid"));
		return oftenUse;
	}
	
	private OftenUseChange netIsOkHandleFindPassenger(String netEntity,Handler handler)throws JSONException{
		OftenUseChange oftenUsechange=new OftenUseChange();
		JSONObject jsonobject=new JSONObject(netEntity);
		// pagecount is read even when the list is empty, so a reply without it fails as a whole.
		int pagecount=jsonobject.getInt("pagecount");
		JSONArray array=jsonobject.getJSONArray("pis");
		JSONObject jo;
		ArrayList<OftenUse> oftenUses=new ArrayList<OftenUse>();
		// An empty list yields only a message; the list and page count are not set in that case.
		if(array.length()==0){
			oftenUsechange.setMessage("暂无乘车人");
		}else{
			for(int i=0;i<array.length();i++){
				jo=array.getJSONObject(i);
				OftenUse ou=new OftenUse();
				// getString returns a JSON null as the text "null", so such an ID number is not
				// stored; the other fields are stored as returned.
				if(!"null".equals(jo.getString("idnum")))
				ou.setCardid(jo.getString("idnum"));
				ou.setId(jo.getString("id"));
				ou.setName(jo.getString("name"));
				ou.setCardtype(jo.getString("cardtype"));
				ou.setEmail(jo.getString("email"));
				ou.setMobile(jo.getString("phonenum"));
				// Every listed passenger starts insured (count and state "1"). The vipid is not
				// filled from this reply.
				ou.setPremiumcount("1");
				ou.setPremiumstate("1");
				
				oftenUses.add(ou);
			}
			oftenUsechange.setOftenUses(oftenUses);
			oftenUsechange.setCount(pagecount);
		}
		return oftenUsechange;
	}

	// 删除乘车人的NetDataHandle
	class MyNetDataHandle implements NetDataHandle {
		/**
		 * Either may be null. A null handler skips the dialog and the result message but not the
		 * network-error toast.
		 */
		private Handler handler;
		private String msg;

		@Override
		public void noDataHanle() {
			if(handler!=null){
				dialogDismiss(handler, msg);
			}
			toastNetError();
		}

		@Override
		public void netSuccessHanle(String netEntity) {
			if(handler!=null){
				dialogDismiss(handler, msg);
				// 0x003 and 4 are the same success and failure codes that the other requests use.
				commitMessageHanler(handler, netEntity, 0x003, 4);
			}
		}

		@Override
		public void netBefore() {
			if(handler!=null){
				dialogShow(handler, msg);
			}
		}

		public MyNetDataHandle(String msg, Handler handler) {
			super();
			this.handler = handler;
			this.msg = msg;
		}
	}
}
