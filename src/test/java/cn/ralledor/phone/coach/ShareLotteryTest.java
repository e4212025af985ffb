/*
 * Covers sharing and the lottery. It fetches a share link and claims its reward through the QQ
 * page, and shares through the generic share page and the Weibo page. It also follows the choice
 * sheet into the WeChat entry activity and draws a prize for an order. Tencent, WeiboShareSDK and
 * WXAPIFactory record requests in static lists, so tests read the last entry or count from a size
 * taken beforehand. Static AppLiveData flags decide what the screens offer and are set before the
 * screen that reads them opens.
 */
package cn.ralledor.phone.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.hbphone.wxapi.WXEntryActivity;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.festicity.business.LotteryServer;
import cn.ralledor.phone.coach.festicity.ui.DrawLottryActivity;
import cn.ralledor.phone.coach.festicity.ui.ShareToActivity;
import cn.ralledor.phone.coach.festicity.ui.ShareToChoiceActivity;
import cn.ralledor.phone.coach.festicity.ui.ShareToWeiboActivity;
import cn.ralledor.phone.coach.festicity.ui.ShareToQqActivity;
import cn.ralledor.phone.coach.festicity.ui.SuccessSharedActivity;

import cn.ralledor.phone.ui.SpecialCarAcitvity;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.Tencent;

import static org.robolectric.Shadows.shadowOf;

import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.phone.coach.order.ui.PayResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Share link and reward, the choice sheet into WeChat, and the lottery (the other version's pages). */
public class ShareLotteryTest extends MemberTestBase {

    @Test
    public void qqShareOfAnOrderGivesOneReward() {
        AppLiveData.shareactivity = true;
        Got<ShareBean> got = new Got<ShareBean>();
        new LotteryServer().getShareURL("1001", "2026121400002", got);
        waitFor(() -> got.value != null);
        ShareBean[] bean = { (ShareBean) got.value };
        assertTrue(bean[0].getShareurl().endsWith(".html"));
        // The link ends in .html, and appending 104 gives the exact URL the QQ page must pass on
        // as targetUrl.
        bean[0].setShareurl(bean[0].getShareurl() + "104");
        ShareToQqActivity qq = start(ShareToQqActivity.class, "shareactivity", bean[0]);
        assertEquals(bean[0].getShareurl(), Tencent.requests.get(Tencent.requests.size() - 1).getString("targetUrl"));
        // Completing the QQ callback claims the reward: the success page shows the 5-yuan coupon
        // and the festival data then holds four coupons.
        Tencent.deliverComplete("ok");
        Intent next = nextStarted(qq);
        assertEquals(SuccessSharedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(visibleText(open(next).getWindow().getDecorView()).contains("恭喜获得5元优惠券"));
        assertEquals(4, festival().getAsJsonArray("coupons").size());
        // Sharing the same link again is refused with the already-claimed toast, so one share
        // earns one reward.
        start(ShareToQqActivity.class, "shareactivity", bean[0]);
        Tencent.deliverComplete("ok");
        waitForToast("该分享已领过红包");
        Got<String> coupons = new Got<String>();
        new LotteryServer().getMyCoupon("dev", "1001", "3", coupons);
        waitFor(() -> coupons.value != null);
        // The coupon query for 1001 returns a JSON array as text; two entries are expected.
        assertEquals(2, com.google.gson.JsonParser.parseString((String) coupons.value).getAsJsonArray().size());
    }

    @Test
    public void sharePageAndWeiboPageShare() {
        ShareToActivity share = start(ShareToActivity.class, "shareFriend", "pushMsg");
        share.findViewById(R.id.btn_weixin_share).performClick();
        assertEquals("pushMsg", nextStarted(share).getStringExtra("weixinfen"));
        AppLiveData.isBuySuccess = false; // no reward asked: the toast stays
        // Counting from the size before launch isolates the single request this Weibo page sends
        // during setup.
        int before = WeiboShareSDK.requests.size();
        ActivityController<ShareToWeiboActivity> w = Robolectric.buildActivity(ShareToWeiboActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareToWeiboActivity.class)).setup();
        assertEquals(before + 1, WeiboShareSDK.requests.size());
        // The result arrives as a new intent with error code 0, after which the page must toast
        // success and finish.
        w.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 0));
        waitForToast("分享成功");
        assertTrue(w.get().isFinishing());
        // The special-car screen only has its title checked.
        SpecialCarAcitvity car = start(SpecialCarAcitvity.class, "x", "");
        assertEquals("专线", ((TextView) car.findViewById(R.id.title_txt)).getText().toString());
    }

    @Test
    public void choiceSharesToTheWeChatTimeline() {
        ShareBean bean = new ShareBean();
        bean.setTitle("春运");
        bean.setContent("回家的车票");
        bean.setShareurl("123");
        ShareToChoiceActivity c = start(ShareToChoiceActivity.class, "shareactivity", bean);
        c.findViewById(R.id.ll_shared_weixinquan).performClick();
        // The choice sheet hands off through this intent, and launching WXEntryActivity with it
        // makes it send the message request.
        Intent wx = nextStarted(c);
        int before = WXAPIFactory.sentRequests.size();
        ActivityController<WXEntryActivity> e = Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        waitFor(() -> WXAPIFactory.sentRequests.size() > before);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
        // The timeline choice is expected to give scene 1; the page URL is built from the share
        // code 123 plus .html, and the description comes from the content, not the title.
        assertEquals(1, req.scene);
        assertEquals("http://www.app-host.example/public/www/123.html", req.message.mediaObject.webpageUrl);
        assertEquals("回家的车票", req.message.description);
        // A later intent with a request extra makes the entry activity move on to the schedule
        // search screen.
        e.newIntent(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_REQ, "t1"));
        assertEquals(PhoneScheduleSearchActivity.class.getName(), nextStarted(e.get()).getComponent().getClassName());
    }

    @Test
    public void anOrderIsDrawnOnce() {
        DrawLottryActivity d = start(DrawLottryActivity.class, "orderno", "2020061000003");
        ListView winners = (ListView) d.findViewById(R.id.lv_laureates);
        // The winners list starts with one entry; the draw must add one, listed first with a
        // masked phone number and the prize.
        waitFor(() -> winners.getAdapter() != null && winners.getAdapter().getCount() == 1);
        d.findViewById(R.id.btn_draw).performClick();
        waitFor(() -> "5元优惠券".equals(((TextView) d.findViewById(R.id.tv_prize)).getText().toString()));
        waitFor(() -> winners.getAdapter().getCount() == 2);
        assertTrue(winners.getAdapter().getItem(0).toString().startsWith("138****8000  5元优惠券"));
        AppLiveData.lotteryactivity = true;
        AppLiveData.shareactivity = false; // the lottery alone: with sharing too, the button shares
        PayResultActivity r = open(new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("Orders", order("2020061000003")).putExtra("Return", 0));
        // The share button is looked up only once the pay result screen has built its layout.
        waitFor(() -> r.findViewById(R.id.tv_success_sharefr) != null);
        r.findViewById(R.id.tv_success_sharefr).performClick();
        // The flag is cleared again because AppLiveData is static and MemberTestBase does not
        // reset it.
        AppLiveData.lotteryactivity = false;
        Intent draw = shadowOf(r).getNextStartedActivityForResult().intent;
        DrawLottryActivity again = open(draw);
        again.findViewById(R.id.btn_draw).performClick();
        // A second draw for the same order is refused; the expected text ends with a space.
        waitForToast("该订单已抽过奖 ");
        again.findViewById(R.id.btn_order).performClick();
        // The draw screen's result is handed to PayResultActivity by hand, since Robolectric does
        // not route results between activities; the pay result then starts an activity carrying
        // the same order.
        shadowOf(r).receiveResult(draw, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("2020061000003", ((Orders) nextStarted(r).getSerializableExtra("orders")).getOrderno());
    }
}
