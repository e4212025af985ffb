/*
 * Requests the platform configuration from UrlConfig.HOST + "platconf" and posts the value field
 * of the array's second element (index 1) to the handler as code 3. Network failures post nothing,
 * and parse errors are only printed, so in both cases the caller gets no reply.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.UrlConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitServer extends Init {
	
	private NetDataInteraction ndi = new NetDataInteraction();
//查询APPNAME
	@Override
	public void selectappname(final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.HOST + "platconf", null,
				new NetDataHandle() {
					
					@Override
					public void noDataHanle() {	
					}
					@Override
					public void netBefore() {
					}

					@Override
					public void netSuccessHanle(String result) {
						try {
							JSONArray jsonArray = new JSONArray(result);
							JSONObject jsonobj = jsonArray.getJSONObject(1);
							String appname = jsonobj.getString("value");
							Message message = Message.obtain();
							message.obj = appname;
							message.what = 3;
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
