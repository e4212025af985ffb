package cn.ralledor.phone.app.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.PushMessage;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.ta.util.config.TAIConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Baidu push callbacks. It tracks bind state under the onBind key of config 0 and stores
 * clicked notifications.
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {

    private TAIConfig config;
    private Intent mIntent;
    private WindowManager windowManager;
    private View view;

    /**
     * 绑定请求的结果回调，绑定成功时记录绑定状态。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        Log.v("mSystem", "绑定百度推送服务");
        if (errorCode == 0) {
            // The config is fetched lazily on the first callback. onUnbind clears the same key.
            if (config == null) {
                config = MyApplication.getApplication().getConfig(0);
            }
            config.setBoolean("onBind", true);
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        Log.v("xxxxx", "自定义内容格式:++++++++" + customContentString);

        // Mind the argument order: description is passed as the message and title comes second.
        saveMessage(context, description, title, customContentString);
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码
     * @param sucessTags    设置成功的tag
     * @param failTags      设置失败的tag
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        // 打印
        Logger.f("onSetTags+++++++++++执行");
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context     上下文
     * @param errorCode   错误码
     * @param sucessTags  成功删除的tag
     * @param failTags    删除失败的tag
     * @param requestId   分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context     上下文
     * @param errorCode   错误码
     * @param tags        当前应用设置的所有tag。
     * @param requestId   分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        Logger.f("onDelTags+++++++++++执行");
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        Logger.f("onDelTags+++++++++++执行");

        // 解绑定百度结果
        if (errorCode == 0) {

            if (config == null) {
                config = MyApplication.getApplication().getConfig(0);
            }
            config.setBoolean("onBind", false);

        }
    }

    /**
     * Saves a clicked notification as a PushMessage row, marked as the first entry.
     */
    public void saveMessage(Context context, String message, String title,
                                String customContentString) {

        PushMessage pushMsg = new PushMessage();
        try {
            // Null or empty custom content leaves the push time unset, and the row is still saved.
            if (!TextUtils.isEmpty(customContentString)) {
                JSONObject jsonObject = new JSONObject(customContentString);
                // 消息服务器时间
                String time = jsonObject.getString("createtime");
                Log.v("xxxxx", "服务器时间：" + time);
                pushMsg.setPushTime(time);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing createtime also leaves the push time unset.
        }

        pushMsg.setPushMsg(message);

        // 消息显示时间(手机时间)
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // Local phone time, for example in the form yyyy-MM-dd HH:mm:ss with a 24-hour clock.
        String deleteTime = formatter.format(curDate);
        pushMsg.setDeleteTime(deleteTime);

        // Epoch milliseconds stored as a string. The clock is read a second time, so this can
        // differ slightly from deleteTime.
        pushMsg.setDetailTime(System.currentTimeMillis() + "");

        pushMsg.setTitle(title);

        // 设置成第一条
        pushMsg.setFirst(1);

        // 存储到数据库
        SqliteHanler<PushMessage> sqliteHanler = new SqliteHanler<PushMessage>(
                PushMessage.class);
        sqliteHanler.insertData(pushMsg);
        // Released right after the single insert because the handler is not reused.
        sqliteHanler.releaseSQLiteDatabase();

    }


}
