/*
 * Queries the phone parameter service with a GET carrying a code parameter, and turns the JSON
 * reply into handler messages: 3 carries the result and 4 carries a failure text from
 * failMessageHanle. Most requests go to UrlConfig.MAIN_HOST + UrlConfig.phoneparam, while
 * getDynamicHtml uses its own path. Some replies also fill shared state in AppLiveData. All
 * requests go through the single ndi field, so ndi.isCancelled reflects the latest request on this
 * object, which need not be the one whose callback is running.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.bean.Dynamichtml;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.Description;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneparaminfoServer extends Phoneparaminfo {
	NetDataInteraction ndi = new NetDataInteraction();

	
	/**
	 * Posts the paramvalue of the first array element as code 3, or "" when the array is empty. A
	 * reply that is not an array or lacks paramvalue goes to failMessageHanle with code 4, while a
	 * network failure only shows a toast.
	 */
	public void getPhoneFlashURL(final String code, final BaseHandler<String> handler) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("code", code));
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST + UrlConfig.phoneparam, mList, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				if (!ndi.isCancelled()) {
					try {
						String phoneurl = "";
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray.length() > 0) {
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							phoneurl = jsonObject.getString("paramvalue");
						}
						
						Message msg = Message.obtain();
						msg.obj = phoneurl;
						msg.what = 3;
						handler.sendMessage(msg);
					} catch (Exception e) {
						System.out.println(e.getMessage());
						failMessageHanle(handler, result, 4);
					}
				}
				
			}
			
			@Override
			public void netBefore() {
				
			}
		});
		
	}
	
	/**
	 * Wraps the code in a parameter list and delegates to the overriding overload below.
	 */
	public void getPhoneparaminfo(String code,final BaseHandler<String> handler) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("code", code));
		getPhoneparaminfo(mList,handler);
	}

	/**
	 * Scans every element of the reply and acts only on codes 104 (share data) and 102
	 * (description list plus update time); other codes are ignored. An exception stops the scan
	 * with earlier elements' effects already applied, and code 4 is then posted.
	 */
	@Override
	protected void getPhoneparaminfo(List<NameValuePair> mList,final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST+UrlConfig.phoneparam, mList, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				//提示网络堵塞
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				if (!ndi.isCancelled()) {
					try {
						JSONArray jsonarray = new JSONArray(result);
						for(int i = 0;i<jsonarray.length();i++){
							JSONObject jsonObject = jsonarray.getJSONObject(i);
							String code = jsonObject.getString("code");
							if("104".equals(code)){
								// The 104 description is itself JSON text, so it is parsed a
								// second time. Content is des followed directly by href, with no
								// separator.
								String descriptionStr = jsonObject.getString("description");
								JSONObject shareobj=new JSONObject(descriptionStr);
								AppLiveData.shareBean.setTitle(shareobj.getString("title"));
								AppLiveData.shareBean.setContent(shareobj.getString("des")+shareobj.getString("href"));
								AppLiveData.shareBean.setShareurl(shareobj.getString("href"));
							}else if("102".equals(code)){
								// netIsOkPhoneparaminfo posts 222 before it returns, so the
								// handler sees 222 first and then 3 carrying the update time.
								String updatetime = netIsOkPhoneparaminfo(jsonObject.toString(),handler);
								Message msg = Message.obtain();
								msg.obj = updatetime;
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						System.out.println(e.getMessage());
						failMessageHanle(handler, result, 4);
					}
				}
			}

			@Override
			public void netBefore() {

			}
		});
		
	}
	
	/**
	 * funcation   服务器请求成功后解析方法
	 * */
	private String netIsOkPhoneparaminfo(String result,Handler handler) throws JSONException {
		//每次加载先清空数据
		AppLiveData.dpList.clear();
		// dpList was emptied just above, so a failure from here on leaves it holding only the
		// entries added before the failure.
		JSONObject jsonobj = new JSONObject(result);
		String desc = jsonobj.getString("description");
		//先把desc里面的单引号替换为双引号
		desc = desc.replace("'", "\"");
		// The description text uses single quotes, and every one of them was swapped for a double
		// quote above so that JSONArray can parse it. For example,
		// [{'img':'a','title':'t','url':'u'}] yields one entry whose image is IMAGEURLHOST +
		// "a.png".
		JSONArray description = new JSONArray(desc);
		
		for(int j = 0;j<description.length();j++){
			JSONObject dptitemobj = description.getJSONObject(j);
			Description  dp = new Description();
				// img, title and url are required and throw when missing; des, show, sharetitle
				// and shareshow are copied only when present.
				String imag = dptitemobj.getString("img");
					dp.setImage(UrlConfig.IMAGEURLHOST+imag+".png");
				dp.setTitle(dptitemobj.getString("title"));
				dp.setUrl(dptitemobj.getString("url"));
				if(dptitemobj.has("des")){
					dp.setDes(dptitemobj.getString("des"));
				}
				if(dptitemobj.has("show")){
					dp.setShow(dptitemobj.getString("show"));
				}
				if(dptitemobj.has("sharetitle")){
					dp.setSharetitle(dptitemobj.getString("sharetitle"));
				}
				if(dptitemobj.has("shareshow")){
					dp.setShareShow(dptitemobj.getString("shareshow"));
				}
				AppLiveData.dpList.add(dp);
		}
		String updatetime = jsonobj.getString("updatetime");
		AppLiveData.paramvalue=jsonobj.getString("paramvalue");
		// Posted only after dpList and paramvalue have both been filled.
		handler.sendEmptyMessage(222);
		return updatetime;
	}
	
	
	/**
	 * 获得动态更新的html样式内容
	 */
	public void getDynamicHtml(String code,final BaseHandler<List<Dynamichtml>> handler) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("code", code));
		// UrlConfig.ISMOCK is appended directly to the path. On success the parsed list is posted
		// as code 3, a JSON error goes to failMessageHanle with code 4, and a network failure
		// posts nothing.
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST + "dynamichtml" + UrlConfig.ISMOCK, mList, new NetDataHandle() {

			@Override
			public void noDataHanle() {
			}

			@Override
			public void netSuccessHanle(String result) {
				try {
					handler.obtainMessage(3, netIsOkToDynamichtml(result)).sendToTarget();
				} catch (JSONException e) {
					failMessageHanle(handler, result, 4);
				}
			}

			@Override
			public void netBefore() {
			}
		});
	}
	
	/**
	 * 功能：  请求成功后的动态html数据解析
	 * @param result
	 * @throws JSONException
	 */
	private List<Dynamichtml> netIsOkToDynamichtml(String result) throws JSONException {
		// Expects an object holding a dynamichtmls array whose entries have all five fields. An
		// empty array yields an empty list, and a missing field throws to the caller.
		List<Dynamichtml> dynamichtmls = new ArrayList<Dynamichtml>();
		JSONObject jsonobj = new JSONObject(result);
		JSONArray htmldataarray = jsonobj.getJSONArray("dynamichtmls");
		if(htmldataarray!=null&&htmldataarray.length()>0){
			for(int i = 0 ; i<htmldataarray.length(); i++){
				Dynamichtml dynamichtml = new Dynamichtml();
				JSONObject htmlobj = (JSONObject) htmldataarray.get(i);
				dynamichtml.setCode(htmlobj.getString("code"));
				dynamichtml.setDescription(htmlobj.getString("description"));
				dynamichtml.setFuncname(htmlobj.getString("funcname"));
				dynamichtml.setHtmldata(htmlobj.getString("htmldata"));
				dynamichtml.setUpdatetime(htmlobj.getString("updatetime"));
				dynamichtmls.add(dynamichtml);
			}
		}
		return dynamichtmls;
	}
	

	public void getBusAgreement(String code,final BaseHandler<String[]> handler) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("code", code));
	}

	/**
	 * Wraps the code in a parameter list and delegates to the overload below.
	 */
	public void getUpdateparams(String code, final BaseHandler<String> handler) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("code", code));
		getUpdateparams(mList, handler);
	}

	/**
	 * Always answers the handler: the first element's description as code 3, or "" as code 4 on
	 * network failure, an empty array or any parse error.
	 */
	@Override
	protected void getUpdateparams(List<NameValuePair> mList,final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST + UrlConfig.phoneparam, mList, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				// 数据加载失败
				Message msg = Message.obtain();
				msg.obj = "";
				msg.what = 4;
				handler.sendMessage(msg);
			}
			
			@Override
			public void netSuccessHanle(String result) {
				try {
					JSONArray jsonarray = new JSONArray(result);
					JSONObject jsonobject = (JSONObject) jsonarray.get(0);
					String description = jsonobject.getString("description");
					Message msg = Message.obtain();
					msg.obj = description;
					msg.what = 3;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// 数据加载失败
					Message msg = Message.obtain();
					msg.obj = "";
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void netBefore() {
				
			}
		});
	}

	/**
	 * Parses the reply the same way as getUpdateparams, but failures are only logged and the
	 * handler receives no message.
	 */
	public void getOneParams(String code,final BaseHandler<String> handler) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("code", code));
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST + UrlConfig.phoneparam, mList, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				
			}
			
			@Override
			public void netSuccessHanle(String result) {
				try {
					JSONArray jsonarray = new JSONArray(result);
					JSONObject jsonobject = (JSONObject) jsonarray.get(0);
					String description = jsonobject.getString("description");
					Message msg = Message.obtain();
					msg.obj = description;
					msg.what = 3;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Logger.e("getOneParams", e.getMessage());
				}
			}
			
			@Override
			public void netBefore() {
				
			}
		});
	}


	
}
