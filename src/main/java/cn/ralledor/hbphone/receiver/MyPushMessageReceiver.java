package cn.ralledor.hbphone.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.bean.PushMessage;
import cn.ralledor.hbphone.util.Logger;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.ta.util.config.TAIConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送消息处理receiver，errorCode为0表示成功。
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {

    /**
     * Obtained lazily on the first successful bind or unbind and reused afterwards.
     */
    private TAIConfig preferenceConfig;

    /**
     * 绑定请求的结果回调，绑定成功时记录绑定状态。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id
     * @param userId
     *            应用user id
     * @param channelId
     *            应用channel id
     * @param requestId
     *            向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        Log.v("mSystem", "绑定百度推送服务");
        if (errorCode == 0) {
            // 绑定成功
            if (preferenceConfig == null) {
                preferenceConfig = MyApplication.getInstance().getPreferenceConfig();
            }
            // The "onBind" key is set true here and set false in onUnbind after a successful
            // unbind.
            preferenceConfig.setBoolean("onBind",true);
            MyApplication.getDataStore().setString("userId", userId);
            MyApplication.getDataStore().setString("channelId", channelId);
        }
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        PushNotifier.store(context, message, customContentString);
    }

    /**
     * 接收通知点击的函数，将通知保存到本地数据库。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
		Log.v("xxxxx", "自定义内容格式:++++++++" + customContentString);
		PushMessage push_message=new PushMessage();
		JSONObject json = null;
		
		// Empty content, content that is not JSON and content with no "createtime" field all leave
		// the push time unset; the notification is saved either way.
		try {
			if(!TextUtils.isEmpty(customContentString)){
				json = new JSONObject(customContentString);
				String createtime=json.getString("createtime");//推送的创建时间
				Log.v("xxxxx", "服务器时间：" + createtime);
				push_message.setPushTime(createtime); 
				
			}
		} catch (JSONException e) {
			// 推送时间格式异常：推送时间不设
		} 
		
		push_message.setPushMsg(description);//推送的内容
		// The local time of the click, as text in the "yyyy-MM-dd HH:mm:ss" pattern.
		push_message.setDeleteTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));

		// Epoch milliseconds at the click, stored as a decimal string.
		push_message.setDetailTime(System.currentTimeMillis()+"");//本地存的时间戳

		push_message.setTitle(title);//设置标题
		push_message.setFirst(1);
		// A new SqliteHandler is opened for each click and closed right after the single insert.
		SqliteHandler sqliteHandler=new SqliteHandler(PushMessage.class);
		sqliteHandler.insert(push_message);
		sqliteHandler.close(); 
		PushNotifier.open(context, title, description);
    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    	Logger.log("onSetTags+++++++++++执行");
    	PushNotifier.addTags(sucessTags);

    }

    /**
     * delTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    

    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        Logger.log("onDelTags+++++++++++执行");
        PushNotifier.saveTags(tags);
    }

    /**
     * 解绑定的回调函数，解绑成功时记录绑定状态。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码，0表示成功
     * @param requestId
     *            请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    	// A failed unbind (non-zero errorCode) leaves the stored state unchanged.
    	Logger.log("onDelTags+++++++++++执行");
    	if (errorCode == 0) {
    		if (preferenceConfig == null) {
    			preferenceConfig = MyApplication.getInstance().getPreferenceConfig();
    		}
    		preferenceConfig.setBoolean("onBind",false);
    	}
    }
}
