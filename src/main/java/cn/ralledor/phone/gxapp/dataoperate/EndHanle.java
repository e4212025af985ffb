/*
 * Shared base for network callers that turns server replies into Handler messages and toasts.
 * Subclasses store their running task in future so that cancel can stop it. The commit methods
 * post a readable reply under the caller's success code. Otherwise they fall back to
 * failMessageHanle, which treats the text as an array of error entries.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.hbphone.MyApplication;

import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求结束后的公共处理
 */
public abstract class EndHanle {
    
    /**
     * Stops only the task last stored in future; earlier tasks on the same object are unaffected.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
    }
	
	protected  Future<?> future; 

	private JSONObject jo;
	
	/**
	 * 通知关闭加载框
	 * @param handler
	 */
	public void dialogDismiss(Handler handler,String msg) {
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = 2;
		handler.sendMessage(message);
	}
	
	public void dialogShow(Handler handler,String msg) {
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = 1;
		handler.sendMessage(message);
	}
    public void toastNetError(){
		MyApplication.toast("网络堵塞");
	}
    
    public void toastServerError(){
		MyApplication.toast(isErr);
	}
    
    private  final int isOK = 100;
	private  final int isErr = 200;



    
    /**
     * A missing message or success key throws and routes the reply to failMessageHanle; otherwise
     * the message text is both posted and toasted.
     */
    protected void commitMessageHanler(Handler handler, String result, int isokhandle,int isErrhandle) {
		JSONObject jo;
		try {
			jo = new JSONObject(result);
			String message = jo.getString("message");
			String orderstatus = jo.getString("success");
			Message message2 = Message.obtain();
			message2.obj = message;
			message2.what = isokhandle;
			handler.sendMessage(message2);
			MyApplication.toast(message);
		} catch (JSONException e) {
			failMessageHanle(handler, result, isErrhandle);
		}
	}
    protected void commitMessageHanlerArry(Handler handler, String result, int isokhandle,int isErrhandle) {
		JSONArray array;
		try {
			array = new JSONArray(result);
			// Only the last element survives the loop, so for a two-element array the second one's
			// fields are used.
			for (int i = 0; i < array.length(); i++) {
				jo = (JSONObject) array.get(i);
			}
			String message = jo.getString("message");
			String orderstatus = jo.getString("success");
			Message message2 = Message.obtain();
			// Unlike commitMessageHanler, this posts the success string, and it toasts only when
			// that string is "false".
			message2.obj = orderstatus;
			message2.what = isokhandle;
			handler.sendMessage(message2);
				if("false".equals(orderstatus)){
					MyApplication.toast(message);
				}
		} catch (JSONException e) {
			failMessageHanle(handler, result, isErrhandle);
		}
	}
    
    
    
	/**
	 * Joins every element's message, each followed by a space:
	 * [{"key":"a","message":"x"},{"key":"b","message":"y"}] gives "x y ". Any parse error,
	 * including a non-array reply or a missing key, yields "服务器错误".
	 */
	public String failMessageHanle(Handler handler,String resultmap , int isok){

		String mMessage = null;
		JSONArray jsonArray;
		JSONObject jsonObject;
		try {
			jsonArray = new JSONArray(resultmap);
			mMessage = "";
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
			   String key=jsonObject.getString("key");
			   mMessage +=  jsonObject.getString("message")+" ";
			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			mMessage = "服务器错误";
			return mMessage;
		}finally{
			Message message = Message.obtain();
			message.obj = mMessage;
			message.what = isok;
			handler.sendMessage(message);
		}
		return mMessage;
	}
	
	
	/**
	 * 弹出一个Toast代表 获取服务器数据失败
	 */
	public void getMessageServiceFail(Handler handler,String msg){
		MyApplication.toast("服务器错误");
	}
}
