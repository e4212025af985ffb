/*
 * Shows the invite-friends screen and sends one share text to whichever service button is tapped.
 * onCreateFinish picks that text from the "shareFriend" extra: the default string, the purchase
 * string put in front of it for buySucess, or the pushMsgContent extra for pushMsg.
 * setListenerAction passes the text to ShareUtils for Sina, QQ, QQ Weibo, QQ friend and
 * friend-circle shares. For WeChat it starts WXEntryActivity with the share kind as extras, and
 * for the info button it copies a text with a download link to the clipboard. The WeChat click
 * relies on wxapi, which onCreateFinish sets.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.phone.app.tool.ShareUtils;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.hbphone.wxapi.WXEntryActivity;

import com.ta.annotation.TAInject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 邀请好友页面
 */
public class ShareToActivity extends BaseActivity {

	/**
	 * Value of the "shareFriend" extra. Null and the text "null" both mean a plain share, and it
	 * is read again on the WeChat and clipboard clicks to choose extras and prefixes.
	 */
	private String shareExtra;
	/**
	 * Text passed to every ShareUtils call. For pushMsg it is whatever pushMsgContent holds, which
	 * is null when that extra is absent.
	 */
	private String willContent;
    //微信分享
	private IWXAPI wxapi;

	/**
	 * None of the buttons are read in this class; their clicks reach setListenerAction and are
	 * told apart by view id.
	 */
	@TAInject
	private Button btn_sina_share;
	@TAInject
	private Button btn_phone_info;
	@TAInject
	private Button btn_qq_share;
	@TAInject
	private Button btn_qq_weibo;
	@TAInject
	private Button btn_qq_friend;
	
	@TAInject
	private Button btn_myfriend;
	@TAInject
	private Button btn_weixin_share;

	@Override
	public void onCreateFinish() {
		setTitle(getString(R.string.title_share_friend),R.drawable.back,R.drawable.home);
		//默认的分享内容
		willContent = getString(R.string.weibo_content);

		Intent intent = getIntent();
		shareExtra = intent.getStringExtra("shareFriend");
		// The empty branch keeps the default text for a missing extra or the literal "null". Any
		// other unknown value also keeps the default, but it is logged.
		if(shareExtra==null||"null".equals(shareExtra))
			;
		else{
			//购票成功
			if("buySucess".equals(shareExtra)){
				// Example: for buySucess the result is the purchase string followed directly by
				// the default string, with no separator between them.
				willContent = getString(R.string.myweibo_content) + willContent;
			}else if("pushMsg".equals(shareExtra)){
				//推送消息
				willContent = intent.getStringExtra("pushMsgContent");
			}
			
			Logger.f("需要分享的内容："+willContent);
		}

		// The WeChat client object is built and registered once for each creation; the WeChat
		// click only uses it to check that the app is installed.
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		wxapi.registerApp("YOUR_WEIXIN_APP_ID");
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
			case R.id.btn_sina_share:
				//新浪分享
				ShareUtils.sinaShare(this, willContent);
				break;
			case R.id.btn_qq_share:
				//QQ分享
				ShareUtils.qqShare(this, willContent);
				break;
			case R.id.btn_qq_weibo:
				//QQ微博分享
				ShareUtils.qqWeiboShare(this, willContent);
				break;
			case R.id.btn_qq_friend:
				//QQ好友分享
				ShareUtils.qqFriendShare(this, willContent);
				break;
			case R.id.btn_myfriend:
				//朋友圈分享
				ShareUtils.pengYouShare(this, willContent);
				break;
			case R.id.btn_weixin_share:
				//微信分享
				if(wxapi.isWXAppInstalled()){
					// WXEntryActivity receives the share kind through "weixinfen" (and the push
					// text). Other shareExtra values start it with no kind set.
					Intent intent = new Intent(this,WXEntryActivity.class);
					// The plain kind shareputong is sent only for a missing or "null" extra.
					if (shareExtra == null || "null".equals(shareExtra)) {
						intent.putExtra("weixinfen", "shareputong");
					} else {
						// 购票成功
						if ("buySucess".equals(shareExtra)) {
							intent.putExtra("weixinfen",  "buySucess");
						} else if ("pushMsg".equals(shareExtra)) {
							// 推送消息
							intent.putExtra("weixinfen", "pushMsg");
							// Only the pushMsg kind also passes the text itself, under
							// weixintongzhi.
							intent.putExtra("weixintongzhi", willContent);
						}
					}
					startActivity(intent);
				}else{
					MyApplication.toast("请安装微信应用");
				}
				break;				
			
			case R.id.btn_phone_info:
				//复制分享内容到剪贴板
				String copyText = getResources().getString(
						R.string.weibo_content)
						+ UrlConfig.HOST + "public/phoneClient/BUS365.apk";
				// The clipboard text is the default text plus the download link. For buySucess the
				// purchase text goes in front, and for pushMsg the push text (willContent).
				if (shareExtra == null || "null".equals(shareExtra))
					;
				else {
					// 购票成功
					if ("buySucess".equals(shareExtra)) {
						copyText = getString(R.string.myweibo_content) + copyText;
					} else if ("pushMsg".equals(shareExtra)) {
						// 推送消息
						copyText = willContent
								+ copyText;
					}

				}
				// The android.text ClipboardManager's setText replaces the clipboard contents with
				// this plain text.
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(copyText);

				MyApplication.toast("复制成功");
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the home screen. Returning true consumes the key, so this activity
		// is not finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ShareToActivity.this,PhoneScheduleSearchActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
