/*
 * Checks the share page with a pushed message, and the WeChat entry screen that it leads to. The
 * share page reads shareFriend and pushMsgContent. Its WeChat button passes these on as weixinfen
 * and weixintongzhi, its SMS button opens an empty smsto address with the text as the body, and
 * its QQ button copies the text plus a download link to the clipboard. WXEntryActivity, started
 * with those two extras, sends a timeline request through WXAPIFactory and shows a toast for the
 * reply code it later receives.
 */
package cn.ralledor.hbphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import cn.ralledor.hbphone.AppTestBase;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The share page and the WeChat entry.
 */
public class ShareTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sharePageSendsThePushedTextEachWay() {
        // "pushMsg" as shareFriend tells the page to share the text given in pushMsgContent.
        ShareToActivity share = open(new Intent(app, ShareToActivity.class)
                .putExtra("shareFriend", "pushMsg").putExtra("pushMsgContent", "加班车通知"));
        share.findViewById(R.id.btn_weixin_share).performClick();
        Intent wx = nextStarted(share);
        assertEquals("pushMsg", wx.getStringExtra("weixinfen"));
        assertEquals("加班车通知", wx.getStringExtra("weixintongzhi"));
        share.findViewById(R.id.btn_phone_info).performClick();
        Intent sms = nextStarted(share);
        // The SMS intent has no recipient, only the smsto scheme, so the user chooses one.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("加班车通知", sms.getStringExtra("sms_body"));
        share.findViewById(R.id.btn_qq_share).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with the pushed message and ends with the app's download path.
        assertTrue(copied, copied.startsWith("加班车通知") && copied.endsWith("public/phoneClient/GLCHX.apk"));
    }

    @Test
    public void wechatEntrySendsToTheTimelineAndShowsTheReply() {
        ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtra("weixinfen", "pushMsg")
                        .putExtra("weixintongzhi", "加班车通知")).setup();
        c.get().findViewById(R.id.btn_wexinshare_quan).performClick();
        // The toast is shown once the request has been handed to WXAPIFactory.
        waitFor(() -> "正在分享到微信朋友圈".equals(ShadowToast.getTextOfLatestToast())); // sent, and told so
        // WXAPIFactory records every sent request in sentRequests, so the last entry is the one
        // sent by this click.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
        // Scene 1 is the timeline scene used by the btn_wexinshare_quan button.
        assertEquals(1, req.scene);
        assertTrue(req.message.description.startsWith("加班车通知"));
        // The reply arrives as a new intent, and an error code of -2 gives the cancelled toast.
        c.newIntent(new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2));
        waitFor(() -> "分享被取消".equals(ShadowToast.getTextOfLatestToast()));
    }
}
