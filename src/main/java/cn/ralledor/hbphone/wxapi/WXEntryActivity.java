/*
 * Shares a webpage link to WeChat through the WeChat SDK and receives WeChat's callbacks. initData
 * builds the share text, URL and title from the intent extras and registers the static IWXAPI.
 * When a scene extra is present, it starts a share at once on the TaskExecutor; otherwise the two
 * buttons set shareScene and start the same ViewClickTask. shareWebpage sends its request through
 * that static wxapi. Results come back through handleIntent to onResp, which posts a status
 * message, or to onReq, which opens the schedule search screen.
 */
package cn.ralledor.hbphone.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.ui.BaseActivity;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.hbphone.util.TaskExecutor;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;

import com.ta.annotation.TAInject;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	@TAInject
	private Button btn_wexinshare_quan;
	@TAInject
	private Button btn_wexinshare_friend;

	
/**
 * 微信分享
 */
	private static IWXAPI wxapi;
	Bitmap bmp=null;
	String shareText;
	// The page shared: the client download link unless the caller sends a ShareBean.
	String shareUrl, shareTitle;
	private static final int WEIXIN=188;

	/**
	 * 分享链接
	 * @param url
	 * @param title
	 * @param description
	 * @param b
	 * @param sceneid
	 */
	public static void shareWebpage(String url, String title,
			String description,Bitmap b, int sceneid) {
		// wxapi is assigned only in initData, so an instance must have run initData before this is
		// called.
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = description;
		if (b!=null) {
			msg.thumbData=compressThumbnail(b);
		}
		SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
		// The current time in milliseconds, as a string, serves as the request's transaction id.
		wxReq.transaction = String.valueOf(System.currentTimeMillis());
		wxReq.message = msg;
		// In this class sceneid is 0 for friend and 1 for quan, matching the SDK's session and
		// timeline scenes.
		wxReq.scene = sceneid;
		wxapi.sendReq(wxReq);
	}


	
	/**
	 * Crops the top-left square whose side is the shorter dimension and scales it into a 120x120
	 * RGB_565 JPEG at quality 100. For example, a 300x200 bitmap gives the source rectangle
	 * 0,0,200,200, which is shrunk to 120x120.
	 */
	private static byte[] compressThumbnail(Bitmap bitmap) {
		byte[] bt = null;
		Bitmap thumb = Bitmap.createBitmap(120, 120,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumb);
		int x = 0, y = 0;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			x = bitmap.getWidth();
			y = bitmap.getWidth();
		} else {
			x = bitmap.getHeight();
			y = bitmap.getHeight();
		}
		canvas.drawBitmap(bitmap, new Rect(0, 0, x, y), new Rect(0, 0,
				120, 120), null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The JPEG bytes are already in baos, so the thumbnail bitmap can be released before they
		// are read out.
		thumb.recycle();
		bt = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
			x = bitmap.getHeight();
			y = bitmap.getHeight();
		}
		return bt;
	}

	Handler  shareHandler = new ShareHandler(this);
	
	@Override
	public final void initData() {
		setTitleBar("微信分享", R.drawable.come_back_img_nor,
				R.drawable.guide_close_btn_selector);
		shareText="http://shop.coachtickets.example网上也可以订汽车票了！Android客户端：" + ServerConfig.baseUrl
				+ "public/phoneClient/GLCHX.apk";
		Intent intent=getIntent();
		String name=intent.getStringExtra("weixinfen");
		// The weixinfen extra picks a prefix: buySucess prepends the share_succ string, and
		// pushMsg prepends the weixintongzhi extra. Any other value keeps the default text.
		if ("buySucess".equals(name)) {
			String content=getString(R.string.share_succ);
			shareText=content+shareText;
		}else {if ("pushMsg".equals(name)) {
			String content=intent.getStringExtra("weixintongzhi");
			shareText=content+shareText;
		}else{if
			("shareputong".equals(name)) {
				
			};
		
			}}
		// registerApp must run before handleIntent and any sendReq that goes through this object.
		wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		// The other version's pages send the page (shareactivity) and the scene (weixinshare):
		// friend or quan is shared at once unless it is a sign-in (isWXLogin).
		shareUrl = ServerConfig.baseUrl + "public/phoneClient/GLCHX.apk";
		shareTitle = getString(R.string.app_name);
		ShareBean bean = (ShareBean) intent.getSerializableExtra("shareactivity");
		// A ShareBean overrides the defaults only when it carries a URL; a null title or content
		// keeps the default for that field.
		if (bean != null && bean.getShareurl() != null) {
			shareUrl = bean.getShareurl();
			shareTitle = bean.getTitle() == null ? shareTitle : bean.getTitle();
			shareText = bean.getContent() == null ? shareText : bean.getContent();
		}
		String scene = intent.getStringExtra("weixinshare");
		if (scene != null && !intent.getBooleanExtra("isWXLogin", false)) {
			// Any scene value other than "quan" maps to 0, the friend share.
			shareScene = "quan".equals(scene) ? 1 : 0;
			TaskExecutor.getInstance().execute(new ViewClickTask(this));
		}
		// When WeChat launches this activity, this call routes its callback intent to onReq or
		// onResp.
		wxapi.handleIntent(intent, this);
	}

	int shareScene=-1;

	@Override
	public final void onResp(BaseResp resp) {
		// 0 is success and -2 is a user cancel. -4, an auth denial, and every other code are all
		// reported as failure.
		switch (resp.errCode) {
		case 0:
			MyApplication.postMessage("分享成功");
			break;
		case -2:
			MyApplication.postMessage("分享被取消");
			break;
		case -4:
			MyApplication.postMessage("分享失败");
			break;
		default:
			MyApplication.postMessage("分享失败");
			break;
		}
	}
	/** A request from WeChat (a shared message opened there) opens the home screen. */
	@Override
	public final void onReq(BaseReq req) {
		startActivity(new Intent(this, PhoneScheduleSearchActivity.class));
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is replaced so a later getIntent sees it, because a reused activity gets
		// WeChat's result here instead of through initData.
		this.setIntent(intent);
		wxapi.handleIntent(intent, this);
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.btn_wexinshare_friend:
			shareScene=0;
			break;
		case R.id.btn_wexinshare_quan:
			shareScene=1;
			break;

		default:
			break;
		}
		// Runs for every click; an unmatched id leaves shareScene unchanged, -1 before either share
		// button.
		TaskExecutor.getInstance().execute(new ViewClickTask(this));
	}

}
