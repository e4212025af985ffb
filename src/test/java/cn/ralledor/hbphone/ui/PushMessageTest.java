/*
 * Exercises the push-message flow from a delivered broadcast through to the screens. A broadcast
 * reaches the push receiver, which stores a PushMessage row, posts a notification and sends the
 * count broadcast. The message then appears on the more page's unread counter, in the message
 * centre and on the detail page. Every test starts from an empty PushMessage table, so stored(),
 * which sorts by id descending, always returns the newest message first. The remaining tests cover
 * help, about, the settings page's update check and the notification service's binder, using the
 * open, nextStarted, waitFor and visibleText helpers inherited from AppTestBase.
 */
package cn.ralledor.hbphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ralledor.hbphone.AppTestBase;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.PushMessage;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.server.NotificationBinder;
import cn.ralledor.hbphone.server.NotificationServer;
import cn.ralledor.hbphone.view.ListViewCompat;
import cn.ralledor.stub.server.RoutesStations;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Push messages, message centre, more, help, about and settings.
 */
public class PushMessageTest extends AppTestBase {

    /**
     * Broadcasts sent to this application run their receivers only when the main looper is idled,
     * so every send below is followed by an idle before anything is asserted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noMessages() {
        // Registers the route and station data on the shared test server before each test.
        RoutesStations.register(server);
        SqliteHandler db = new SqliteHandler(PushMessage.class);
        // The where clause "1=1" matches every row, so the table is emptied and unread counts
        // begin at zero.
        db.delete("1=1");
        db.close();
    }

    /** What the push service stand-in broadcasts for a pass-through message. */
    private void push(String text, String custom) {
        // Sends the pass-through message action with the body text and the custom JSON, then idles
        // the looper so the receiver has stored the row before the caller reads the table.
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, text)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, custom));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static List<PushMessage> stored() {
        // A new handler is opened for each call; with "id desc" ordering, get(0) is always the
        // most recently stored message.
        return new SqliteHandler(PushMessage.class).query(false, null, "id desc", null);
    }

    @Test
    public void pushIsBoundStoredAndNotified() {
        // The bind callback carries a channel id; the receiver records onBind and channelId in the
        // data store, as the asserts just below check.
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, FrontiaPushMessageReceiver.METHOD_BIND)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, "ch-1"));
        // The custom JSON's title and createtime become the stored title and push time, while the
        // body text is kept as the content.
        push("春运加班车已开售", "{\"title\":\"购票通知\",\"createtime\":\"2026-12-01 08:00:00\"}");
        assertTrue(MyApplication.getDataStore().getBoolean("onBind", false));
        assertEquals("ch-1", MyApplication.getDataStore().getString("channelId", ""));
        PushMessage m = stored().get(0);
        assertEquals("购票通知", m.getTitle());
        assertEquals("2026-12-01 08:00:00", m.getPushTime());
        // A first value of 1 marks the message unread; the message-centre test shows it dropping
        // to 0 once the detail page opens.
        assertEquals(1, m.getFirst());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification exists, so the bind broadcast posts none and only the message
        // does.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "cn.ralledor.hbphone.count".equals(i.getAction())));

        // A tapped notification is also stored as the newest row, and it opens PushMessageActivity
        // showing the description.
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "退票提醒")
                .putExtra(FrontiaPushMessageReceiver.EXTRA_DESCRIPTION, "您的退票已办理"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("退票提醒", stored().get(0).getTitle());
        PushMessageActivity shown = open(opened);
        assertTrue(visibleText(shown.getWindow().getDecorView()).contains("您的退票已办理"));
        // custom content with no creation time is stored all the same
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "车次变更")
                .putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":2}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("车次变更", stored().get(0).getTitle());
        // the other version's receiver stores a tapped notification in the same table
        new cn.ralledor.phone.app.tool.PushMessageReceiver().onReceive(app, new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "改签提醒"));
        assertEquals("改签提醒", stored().get(0).getTitle());
        // An empty custom JSON object still yields a stored row with the intent's title.
        new cn.ralledor.phone.app.tool.PushMessageReceiver().onReceive(app, new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "晚点提醒").putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{}"));
        assertEquals("晚点提醒", stored().get(0).getTitle());
    }

    @Test
    public void messageCentreListsReadsAndDeletes() {
        // Pushed in this order, the second message gets the higher id and is listed first.
        push("第一条", "{\"title\":\"旧消息\"}");
        push("第二条", "{\"title\":\"新消息\"}");
        MoreContentActivity more = open(new Intent(app, MoreContentActivity.class));
        TextView entry = (TextView) more.findViewById(R.id.tv_more_message);
        // Both messages are still unread, so the more page's entry counts two.
        waitFor(() -> "消息中心(2条未读)".equals(entry.getText().toString()));

        ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(app, MessageCenterActivity.class)).setup();
        MessageCenterActivity centre = c.get();
        ListViewCompat list = (ListViewCompat) centre.findViewById(R.id.lv_messagecenter);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A ListView creates its child rows only after measure and layout; 480 by 800 pixels is
        // enough room for both rows, so getChildAt and visibleText can see them.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(visibleText(list).startsWith("新消息"));
        // Position 0 is the newest message, so the detail intent carries the second push's body as
        // content.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = nextStarted(centre);
        assertEquals("第二条", detail.getStringExtra("content"));
        PushDetailActivity read = open(detail);
        // Opening the detail page marks the message read, first goes to 0, and the more page still
        // open behind it refreshes to a count of one unread.
        waitFor(() -> stored().get(0).getFirst() == 0);
        waitFor(() -> "消息中心(1条未读)".equals(entry.getText().toString()));
        read.findViewById(R.id.push_share).performClick();
        // The share button hands "pushMsg" as shareFriend to the share page, which ShareTest
        // drives on its own.
        assertEquals("pushMsg", nextStarted(read).getStringExtra("shareFriend"));

        // Row 1 is the older message; its delete button removes that row from the table, leaving
        // only the newest.
        list.getChildAt(1).findViewById(R.id.messagecenter_list_item_delete_bt).performClick();
        assertEquals(1, stored().size());
        assertEquals("新消息", stored().get(0).getTitle());
        centre.findViewById(R.id.title_btn_left).performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aSidewaysSlideOpensTheDeleteButtonNotTheMessage() {
        push("第一条", "{\"title\":\"旧消息\"}");
        MessageCenterActivity centre = open(new Intent(app, MessageCenterActivity.class));
        ListViewCompat list = (ListViewCompat) centre.findViewById(R.id.lv_messagecenter);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // A left drag from x 300 to x 100 (200 pixels) with no tap in between should slide the row
        // open rather than count as a click.
        touch(list, MotionEvent.ACTION_DOWN, 300);
        touch(list, MotionEvent.ACTION_MOVE, 250);
        touch(list, MotionEvent.ACTION_MOVE, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
        // After release the row is scrolled by exactly the delete button's width, so the button is
        // fully shown, and no activity was started.
        assertEquals(row.findViewById(R.id.messagecenter_list_item_delete_bt).getWidth(), row.getScrollX());
        assertNull(shadowOf(centre).getNextStartedActivity());
        // a tap still opens the message
        touch(list, MotionEvent.ACTION_DOWN, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
        assertEquals("第一条", shadowOf(centre).getNextStartedActivity().getStringExtra("content"));
    }

    private static void touch(View view, int action, int x) {
        // Down and event times are both 0, and y is fixed at 30 near the top of the list, so every
        // event falls on the first row.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 30, 0));
        if (action == MotionEvent.ACTION_UP) {
            // After an up, the looper is run on for one second so that any settling scroll or
            // delayed click has finished before the caller asserts.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    @Test
    public void helpOpensTheTopicPageAndAboutShowsTheVersion() {
        HelpActivity help = open(new Intent(app, HelpActivity.class));
        // The refund-ticket button starts the web help page with helptag 3, and that page puts its
        // topic HTML into the WebView through loadDataWithBaseURL.
        help.findViewById(R.id.btn_help_refundticket).performClick();
        Intent topic = nextStarted(help);
        assertEquals(3, topic.getIntExtra("helptag", 0));
        WebHelpActivity page = open(topic);
        WebView web = (WebView) page.findViewById(R.id.wv_help);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("退票"));

        AboutBus365Activity about = open(new Intent(app, AboutBus365Activity.class));
        assertTrue(visibleText(about.findViewById(R.id.more_aboutbus365_version)).contains("版本:V2.0"));
    }

    @Test
    public void settingsKeepTheSwitchesAndCheckForUpdate() {
        StyleConfigActivity s = open(new Intent(app, StyleConfigActivity.class));
        // The auto-update switch starts on (a missing value reads as true), so one click stores
        // onOroff as false.
        s.findViewById(R.id.btn_autoUpdate).performClick();
        assertEquals(false, MyApplication.getDataStore().getBoolean("onOroff", true));
        s.findViewById(R.id.tv_checkupdate).performClick();
        // With the server reporting the app's own version, the update check ends in the up-to-date
        // toast.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsOfferANewerVersionAndInstallIt() {
        JsonObject version = server.data("version").getAsJsonObject();
        // Raising the server's version to 10.0 makes the check offer the update dialog; the
        // version is set back to 2.0 in finally so that later tests see the current version even
        // if an assert fails.
        version.addProperty("version", "10.0");
        try {
            StyleConfigActivity s = open(new Intent(app, StyleConfigActivity.class));
            s.findViewById(R.id.tv_checkupdate).performClick();
            waitFor(() -> s.dialog != null && s.dialog.isShowing());
            s.dialog.findViewById(R.id.update_now).performClick();
            Intent install = nextStarted(s);
            // Tapping update now downloads the package and starts an install intent with the
            // Android package MIME type, pointing at a file of 204800 bytes.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(204800, new File(install.getData().getPath()).length());
        } finally {
            version.addProperty("version", "2.0");
        }
    }

    @Test
    public void notificationServerGivesItsBinder() {
        NotificationServer service = Robolectric.buildService(NotificationServer.class).create().get();
        // onBind returns a NotificationBinder whose getService hands back the very service
        // instance that was created.
        IBinder binder = service.onBind(new Intent(app, NotificationServer.class));
        assertNotNull(binder);
        assertEquals(service, ((NotificationBinder) binder).getService());
    }
}
