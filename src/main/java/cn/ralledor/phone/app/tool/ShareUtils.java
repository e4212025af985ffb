/*
 * Offers static helpers that share the app through social services. Four of them build a web share
 * address around the caller's text and open it through getShareViewMethod with a VIEW intent.
 * qqFriendShare instead fills a Bundle and hands it to the QQ SDK on a background thread through
 * doShareToQQ. That path shares the static mQQShare, which qqFriendShare must set before
 * doShareToQQ runs.
 */
package cn.ralledor.phone.app.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.phone.coach.config.UrlConfig;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareUtils {
    /**
     * Set anew by each qqFriendShare call and read later by the thread that doShareToQQ starts.
     */
    private static QQShare mQQShare;

    public static void qqShare(Context context, String qqsharetitle) {
        /**
         * qq空间分享方法
         */
        String qqZoneUrl = "http://sns.qzone.qq.com/cgi-bin/qzshare/"
                + "cgi_qzshare_onekey?showcount=1&url=http%3A%2F%2Fwww.coachtickets.example&desc="
                + qqsharetitle + "&summary=" + qqsharetitle
                + "&title=出行购票平台&site="
                + "&pics=http://www.coachtickets.example/public/images/logo.png";

        // The caller's text is placed in both the desc and summary parameters.
        getShareViewMethod(qqZoneUrl, context);
    }

    public static void sinaShare(Context context, String title) {
        /**
         * 新浪微博分享
         */

        String mUrl = UrlConfig.HOST + "public/phoneClient/BUS365.apk";
        // A non-null configured address replaces the built one entirely, so the title and download
        // link are then ignored.
        String weiboUrl = UrlConfig.weibo;
        if (weiboUrl == null) {
            weiboUrl = "http://service.weibo.com/share/share.php?url=" + mUrl
                    + "&ralateUid=YOUR_WEIBO_UID&title=" + title
                    + "&pic=http://www.coachtickets.example/public/images/logo.png";

        }
        getShareViewMethod(weiboUrl, context);
    }

    public static void qqWeiboShare(Context context, String titleWeiBo) {
        /**
         * qq微博分享方法
         */
        String qqWeiBoUrl = "http://share.v.t.qq.com/index.php?c=share&a=index"
                + "&url=http://www.coachtickets.example/public/phoneClient/CoachTickets.apk"
                + "&appkey=YOUR_QQ_WEIBO_APP_KEY&pic=http://www.coachtickets.example/public/images/logo.png"
                + "&assname=coachtickets" + "&title=" + titleWeiBo;
        // The title is appended as the last query parameter after the fixed link, key and image.
        getShareViewMethod(qqWeiBoUrl, context);
    }

    public static void qqFriendShare(Context context, String contentShare) {
        QQAuth mQQAuth = QQAuth
                .createInstance("YOUR_QQ_APP_ID", context);
        mQQShare = new QQShare(context,
                mQQAuth.getQQToken());
        // The same text serves as both the target link and the summary in the bundle.
        String mYQQcontent = "http://www.coachtickets.example网上也可以订汽车票了！Android客户端：http://www.coachtickets.example/public/phoneClient/CoachTickets.apk";
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "出行购票平台");
        params.putString("targetUrl", mYQQcontent);
        params.putString("summary", mYQQcontent);
        params.putString("imageUrl",
                "http://www.coachtickets.example/public/images/logo.png");
        params.putString("appName",
                "CoachTickets");
        // mQQShare has been assigned just above, which doShareToQQ depends on.
        doShareToQQ(params, context);
    }

    public static void pengYouShare(Context context, String pengyoutitle) {
        /**
         * 腾讯朋友分享方法
         */
        String pengyouUrl = "http://sns.qzone.qq.com/cgi-bin/qzshare/"
                + "cgi_qzshare_onekey?to=pengyou" + "&url=http%3A%2F%2Fwww.coachtickets.example&desc="
                + pengyoutitle + "&summary=" + pengyoutitle
                + "&title=出行购票平台&site="
                + "&pics=http://www.coachtickets.example/public/images/logo.png";
        // Same form as the QQ Zone share, with an added to=pengyou parameter.
        getShareViewMethod(pengyouUrl, context);
    }

    public static void getShareViewMethod(String url, Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The new-task flag allows starting the activity from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        // If no installed app handles the VIEW intent, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(intent);
    }

    private static void doShareToQQ(final Bundle params, Context context) {
        // The context must be an Activity; any other context fails this cast on the caller's
        // thread, before the background thread starts.
        final Activity activity = (Activity) context;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reads the static mQQShare when the thread runs, not when doShareToQQ was called.
                mQQShare.shareToQQ(activity, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onComplete(Object response) {
                    }

                    @Override
                    public void onError(UiError e) {
                        // Every SDK error shows the same prompt to install QQ, while cancel and
                        // completion do nothing.
                        MyApplication.toast("请先安装qq客户端");
                    }
                });
            }
        }).start();
    }
}
