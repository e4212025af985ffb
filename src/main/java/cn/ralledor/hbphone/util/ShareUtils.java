/*
 * Every share method passes its text, or the default share text when the text is null, to the
 * matching method of cn.ralledor.phone.app.tool.ShareUtils. Several methods here are aliases under
 * other names, and SMS sharing instead opens the messaging app directly.
 */
package cn.ralledor.hbphone.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ralledor.hbphone.R;

/**
 * The hbphone names of the share targets; each link is built once, in the phone tree's
 * cn.ralledor.phone.app.tool.ShareUtils. Only the SMS share is made here.
 */
public class ShareUtils {

    private static String content(Context context, String text) {
        // Only null falls back to text_share_content; an empty string is shared as it is.
        return text == null ? context.getString(R.string.text_share_content) : text;
    }

    /** QQ空间 */
    public static void shareToQzone(Context context, String text) {
        cn.ralledor.phone.app.tool.ShareUtils.qqShare(context, content(context, text));
    }

    /** QQ好友 */
    public static void shareToQq(Context context) {
        shareToQqFriend(context, null);
    }

    public static void shareToQqFriend(Context context, String text) {
        cn.ralledor.phone.app.tool.ShareUtils.qqFriendShare(context, content(context, text));
    }

    /** 腾讯朋友 */
    public static void shareToPengyou(Context context, String text) {
        cn.ralledor.phone.app.tool.ShareUtils.pengYouShare(context, content(context, text));
    }

    public static void shareToMyFriend(Context context) {
        shareToPengyou(context, null);
    }

    /** 腾讯微博 */
    public static void shareToTent(Context context, String text) {
        cn.ralledor.phone.app.tool.ShareUtils.qqWeiboShare(context, content(context, text));
    }

    public static void shareToQqWeibo(Context context, String text) {
        shareToTent(context, text);
    }

    /** 新浪微博 */
    public static void shareToWeibo(Context context, String text) {
        cn.ralledor.phone.app.tool.ShareUtils.sinaShare(context, content(context, text));
    }

    public static void shareToSinaWeibo(Context context, String text) {
        shareToWeibo(context, text);
    }

    /** 短信：打开短信编辑界面，内容为分享文字 */
    public static void shareByPhoneMessage(Context context, String text) {
        // ACTION_SENDTO with an empty smsto: address opens the SMS editor with no recipient, and
        // sms_body fills in the message.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", content(context, text));
        // The new-task flag is needed when context is not an Activity, since an activity started
        // from any other context must start in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
