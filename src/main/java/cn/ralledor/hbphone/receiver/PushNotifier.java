/*
 * Static helpers for the push receiver. store saves an incoming message as unread, broadcasts the
 * count action and posts a notification that opens the message screen. open sends the same
 * broadcast and opens the screen directly. The tag methods keep a comma-joined tag list in the
 * data store.
 */
package cn.ralledor.hbphone.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.PushMessage;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.ui.PushMessageActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What MyPushMessageReceiver does around the stored messages: the count broadcast, the screen
 * that shows a message, the notification of a pass-through message and the saved tags.
 */
class PushNotifier {

    /**
     * The same action string that MyAppHandler broadcasts for what 200, so both reach the same
     * count receivers.
     */
    static final String ACTION_COUNT = "cn.ralledor.hbphone.count";
    private static final String CHANNEL = "push";

    /** A notification was tapped: the screens recount and the message opens. */
    static void open(Context context, String title, String content) {
        context.sendBroadcast(new Intent(ACTION_COUNT));
        // Starting an activity from a non-activity context such as a receiver needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(messageIntent(context, title, content).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * A pass-through message is stored unread and shown as a notification that opens it. The
     * custom content may give "title" and "createtime".
     */
    static void store(Context context, String message, String customContent) {
        String title = context.getString(R.string.app_name);
        // One arrival time used for pushTime (if no createtime is given) and for deleteTime, so
        // both show the same second.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        PushMessage msg = new PushMessage();
        msg.setPushTime(now);
        if (!TextUtils.isEmpty(customContent)) {
            try {
                JSONObject json = new JSONObject(customContent);
                // optString keeps the app name when "title" is missing; for example
                // {"createtime":"x"} changes only the push time.
                title = json.optString("title", title);
                msg.setPushTime(json.optString("createtime", now));
            } catch (Exception e) {
                // not JSON: the defaults stay
            }
        }
        msg.setTitle(title);
        msg.setPushMsg(message);
        msg.setDeleteTime(now);
        msg.setDetailTime(System.currentTimeMillis() + "");
        // New messages are always unread, so the count broadcast below includes them.
        msg.setFirst(1);
        SqliteHandler handler = new SqliteHandler(PushMessage.class);
        handler.insert(msg);
        // Closing gives the pooled connection back at once, since this handler is used only once.
        handler.close();
        // The broadcast is sent after the insert, so receivers counting rows already see the new
        // message.
        context.sendBroadcast(new Intent(ACTION_COUNT));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist only from API 26; creating one that already exists leaves it as it
            // is, so doing this on every message is harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // A time-based request code gives each message its own PendingIntent; with a shared code,
        // FLAG_UPDATE_CURRENT would put the newest extras into older notifications.
        PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                messageIntent(context, title, message), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(message)
                .setContentIntent(pi).setAutoCancel(true);
        // The id also comes from the time, so a new notification is added next to older ones and
        // does not replace them.
        nm.notify((int) System.currentTimeMillis(), builder.build());
    }

    private static Intent messageIntent(Context context, String title, String content) {
        Intent intent = new Intent(context, PushMessageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        return intent;
    }

    /** Tags set successfully join the saved ones. */
    static void addTags(List<String> tags) {
        // LinkedHashSet removes duplicates and keeps first-seen order: saved "a,b" plus [b, c]
        // gives "a,b,c".
        Set<String> all = new LinkedHashSet<String>();
        String saved = MyApplication.getDataStore().getString("tags", "");
        if (!TextUtils.isEmpty(saved)) {
            for (String t : saved.split(",")) {
                all.add(t);
            }
        }
        all.addAll(tags);
        MyApplication.getDataStore().setString("tags", TextUtils.join(",", all));
    }

    /** The listed tags replace the saved ones. */
    static void saveTags(List<String> tags) {
        // Overwrites the saved list; an empty list saves "".
        MyApplication.getDataStore().setString("tags", TextUtils.join(",", tags));
    }
}
