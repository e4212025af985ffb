/*
 * Lets the user spread a share message by SMS, QQ, Weibo, WeChat or the clipboard. initData builds
 * the message once from the "shareFriend" extra and registers the WeChat API. setListenerAction
 * then sends willContent to the ShareUtils helper that matches the tapped button, or hands WeChat
 * sharing to WXEntryActivity. The shared fields willContent and shareExtra must therefore be set
 * by initData before any button is handled.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.util.Logger;
import cn.ralledor.hbphone.util.ShareUtils;
import cn.ralledor.hbphone.wxapi.WXEntryActivity;

import com.ta.annotation.TAInject;

public class ShareToActivity extends BaseActivity {
	private com.tencent.mm.sdk.openapi.IWXAPI wxapi;
	/**
	 * Text handed to most share targets; it starts as text_share_content and is rewritten in
	 * initData according to shareExtra.
	 */
	private String willContent;
	private String shareExtra;
	@TAInject
	private Button btn_phone_info;
	@TAInject
	private Button btn_qq_share;
	@TAInject
	private Button btn_myfriend;
	@TAInject
	private Button btn_weixin_share;
	@TAInject
	private Button btn_qq_friend;
	@TAInject
	private Button btn_qq_weibo;
	@TAInject
	private Button btn_sina_share;
	
	@Override
	public final void initData() {
		setTitleBar(getString(R.string.title_share_friend),
				R.drawable.top_line_return, R.drawable.selector_bottom);
		willContent=getString(R.string.text_share_content);
		Intent shareIntent = getIntent();
		shareExtra = shareIntent.getStringExtra("shareFriend");
		// A missing extra and the literal string "null" are treated the same and leave the default
		// text. "buySucess" puts text_friend_content before the default; "pushMsg" replaces it
		// with the "pushMsgContent" extra, which may itself be null.
		if ((shareExtra!=null) && (!"null".equals(shareExtra))) {		
			if(shareExtra.equals("buySucess")){
			
				willContent=getString(R.string.text_friend_content)+willContent;
			}else if( shareExtra.equals("pushMsg")){
				willContent=shareIntent.getStringExtra("pushMsgContent");
			}
			Logger.log("需要分享的内容："+willContent);
		}

		// 通过app的appid创建wxapi
		wxapi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxapi.registerApp("YOUR_WECHAT_APP_ID");

	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_qq_friend:
			ShareUtils.shareToQqFriend(this,willContent);
			break;
		case R.id.btn_phone_info:
			ShareUtils.shareByPhoneMessage(this,willContent);
			break;
		case R.id.btn_qq_weibo:
			ShareUtils.shareToQqWeibo(this,willContent);
			break;
		case R.id.btn_sina_share:
			ShareUtils.shareToSinaWeibo(this,willContent);
			break;
		case R.id.btn_myfriend:
			ShareUtils.shareToMyFriend(this);
			break;
		case R.id.btn_weixin_share:
			
			// WXEntryActivity gets the share kind in "weixinfen": "buySucess", "pushMsg" (with the
			// text in "weixintongzhi"), or "shareputong" when no extra came in. Any other extra
			// value sends no "weixinfen" at all.
			if (wxapi.isWXAppInstalled()) {
				Intent weinxinIntent = new Intent(this,WXEntryActivity.class);
				//普通分享到微信朋友圈

				if ((shareExtra!=null) && (!"null".equals(shareExtra))) {
					if(shareExtra.equals("buySucess")){
						weinxinIntent.putExtra("weixinfen", "buySucess");
					}else if( shareExtra.equals("pushMsg")){
						weinxinIntent.putExtra("weixinfen", "pushMsg");
						weinxinIntent.putExtra("weixintongzhi", willContent);
					}
				}else{
					
					weinxinIntent.putExtra("weixinfen", "shareputong");

				}
				startActivity(weinxinIntent);
			} else {
				MyApplication.postMessage("请安装微信应用");
			}
			break;
			
		case R.id.btn_qq_share:
			// The clipboard text is text_share_content followed by the APK link. For "buySucess"
			// or "pushMsg", willContent goes in front, so a purchase share holds
			// text_friend_content and text_share_content ahead of this text.
			String shareinfor = getResources().getString(R.string.text_share_content)+ServerConfig.baseUrl+"public/phoneClient/GLCHX.apk";
			if ((shareExtra!=null) && (!"null".equals(shareExtra))) {		
				if(shareExtra.equals("buySucess")){
					shareinfor =willContent+shareinfor;
				}else if( shareExtra.equals("pushMsg")){
					shareinfor =willContent+shareinfor;
				}
					
			}
			ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(shareinfor);
			MyApplication.postMessage("复制成功");
			break;
		}
	}



	/*
	 * 监听返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens PhoneScheduleSearchActivity and returns true, so the default back handling
		// never runs for this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ShareToActivity.this,PhoneScheduleSearchActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
