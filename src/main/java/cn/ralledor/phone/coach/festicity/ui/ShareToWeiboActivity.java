/*
 * Shares a link to Sina Weibo through the Weibo SDK as soon as the screen opens and requests a
 * coupon when a share succeeds under the right conditions. onCreateFinish shows a progress dialog,
 * reads title, content and URL from the passed ShareBean, decodes the share logo, registers with
 * the Weibo client and calls shareToWeibo. shareToWeibo picks a multi-part request or a
 * web-page-only request by the client's supported API level. Weibo's answer arrives as a new
 * intent, which onNewIntent passes to onResponse, while onResume closes the page when the user
 * comes back with no answer. shareSuccess asks LotteryServer for a coupon keyed by the URL's last
 * path segment and opens SuccessSharedActivity.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.ThreadPoolUntil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.festicity.business.LotteryServer;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.ta.annotation.TAInject;

import java.net.URL;

/**
 * 邀请微博好友页面
 */
public class ShareToWeiboActivity extends BaseActivity implements IWeiboHandler.Response {
	
	/**
	 * Used by shareSuccess; the progress dialog is built with it and also covers the time before
	 * the share request is sent.
	 */
	private LotteryServer lotteryServer;
	private ProgressDialog progressDialog;
	// 微博分享接口实例
	private IWeiboShareAPI weiboShareAPI;

	/**
	 * Message code that bitmapFromUrl posts to handler along with the downloaded bitmap.
	 */
	private final static int WEIBO_MSG = 0xbd;
	
	@TAInject
	private Button share_toweibo;
	
	private String title;
	private String content;
	/**
	 * Decoded once from share_logo and used both as the image part and as the web page thumbnail.
	 */
	private Bitmap  shareImg;
	private String shareUrl = UrlConfig.MAIN_HOST;

	@Override
	public void onCreateFinish() {
		lotteryServer = new LotteryServer();
		progressDialog = new ProgressDialog(this, lotteryServer);
		// The dialog stays up until a send method dismisses it just before sendRequest, or until
		// building the request throws.
		progressDialog.show("分享微博...");
		
		ShareBean shareBean = (ShareBean) getIntent().getSerializableExtra("shareactivity");
		// A missing bean keeps the defaults (shareUrl MAIN_HOST).
		if (shareBean != null) {
			title = shareBean.getTitle();
			content = shareBean.getContent();
			shareUrl = shareBean.getShareurl();
		}
		
		shareImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_logo);
		// 创建微博分享接口实例
		weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");	
	
		// 注册第三方应用到微博客户端中
		weiboShareAPI.registerApp();
		
		// Any exception while building or sending the request dismisses the dialog and closes the
		// page, so nothing is retried here.
		try {
			shareToWeibo();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss("分享微博...");
			finish();
		}
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
			case R.id.share_toweibo:
				if (weiboShareAPI.isWeiboAppInstalled() && weiboShareAPI.isWeiboAppSupportAPI()) {
				} else {
					MyApplication.toast("请先安装最新的新浪微博客户端");
				}
				break;			
			default:
				break;
		}
	}

	/**
	 * resumeCount counts onResume calls. hasResult records that Weibo returned a response.
	 */
	private int resumeCount = 0;
	private boolean hasResult=false;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Set before the response is handled; onNewIntent runs before the following onResume, so
		// that resume keeps the page open for onResponse to close.
		hasResult=true;
		weiboShareAPI.handleWeiboResponse(intent, ShareToWeiboActivity.this);
	}
	/**
	 * 接收微博客户端返回的分享结果。
	 * 
	 * @param baseResponse 微博返回数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResponse) {
		// Codes 0, 1 and 2 match the comments on each case; any other code just closes the page.
		switch (baseResponse.errCode) {
		case 0: // 成功
			MyApplication.toast("分享成功");
			// A coupon is requested only after a purchase during a share activity. shareSuccess
			// additionally requires login, and closes the page itself once the request ends.
			if(AppLiveData.isBuySuccess && AppLiveData.shareactivity)
				shareSuccess();
			else
				finish();
			break;
		case 1: // 取消
			MyApplication.toast("分享被取消");
			finish();
			break;
		case 2: // 失败
			MyApplication.toast("分享失败");
			finish();
			break;
		default : finish();
		}
	}

	/**
	 * 根据微博客户端支持的API版本选择分享方式
	 */
	private void shareToWeibo() throws Exception {
	    int supportApi = weiboShareAPI.getWeiboAppSupportAPI();
	    
	    // Clients at or above this API level get text, image and web page in one multi-message;
	    // older clients get the web page alone.
	    if (supportApi >= 10351 ) {  
	        sendMultiMessage();
	    } else {
	        sendSingleMessage();
	    }
	}

	/**
	 * 发送文本、图片和网页组成的多条消息到微博
	 */
	private void sendMultiMessage()  throws Exception {
	    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	    weiboMessage.textObject = getTextObj();
	    weiboMessage.imageObject = getImageObj();
	    weiboMessage.mediaObject = getWebpageObj();
	    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// Dismissed just before sending; afterwards only shareSuccess's request handler shows it
		// again.
		if(progressDialog != null)
			progressDialog.dismiss("分享微博...");
	    weiboShareAPI.sendRequest(request);
	}

	/**
	 * 发送单条网页消息到微博
	 */
	private void sendSingleMessage() throws Exception{
	    WeiboMessage weiboMessage = new WeiboMessage();
	    weiboMessage.mediaObject = getWebpageObj();
	    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		if(progressDialog != null)
			progressDialog.dismiss("分享微博...");
	    weiboShareAPI.sendRequest(request);
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 *
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
	    WebpageObject mediaObject = new WebpageObject();
	    mediaObject.identify = Utility.generateGUID();
	    // Title, description and default text are left empty; the link and thumbnail carry the
	    // share, and in a multi-message the text part carries title and content.
	    mediaObject.title = "";
	    mediaObject.description = "";

	    // 设置缩略图
	    mediaObject.setThumbImage(shareImg);
	    mediaObject.actionUrl = shareUrl;
	    mediaObject.defaultText = "";
	    return mediaObject;
	}

	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
	    TextObject textObject = new TextObject();
	    // Example: title "A" and content "B" give "A B". With no bean both fields are null, and
	    // string concatenation gives "null null".
	    textObject.text = title+" "+content;
	    return textObject;
	}
	
	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
	    ImageObject imageObject = new ImageObject();
	    imageObject.setImageObject(shareImg);
	    return imageObject;
	}
	
	   /**
	    * Downloads the site logo on a pool thread and posts it to handler as a WEIBO_MSG message;
	    * a failure shows a toast and closes the page.
	    */
	   private void bitmapFromUrl(){
		   ThreadPoolUntil.getInstance().run(new Runnable() {
			
			@Override
			public void run() {
				
				String shareintentUrl = UrlConfig.MAIN_HOST+"public/www/images/logo.png";
				try {
					URL url = new URL(shareintentUrl);
					Bitmap bmp = BitmapFactory.decodeStream(url.openStream());
					Message msg=Message.obtain();
					msg.obj=bmp;
					msg.what=WEIBO_MSG;
					handler.sendMessage(msg);
				} catch (Exception e) {
					MyApplication.toast("获取应用图标失败");
					e.printStackTrace();
					finish();
				}

			}
		});
	   }
	   
		private void shareSuccess() {
			if(AppLiveData.shareactivity && AppConfig.isLogin){
				// Same key as in the QQ screen: the text after the last slash, or the whole URL
				// when it has no slash.
				String shareKey = shareUrl.substring(shareUrl.lastIndexOf("/")+1, shareUrl.length());
				lotteryServer.shareSuccess(shareKey, new BaseHandler<String>() {
					@Override
					protected void dialogShow(String msg) {
						progressDialog.show(msg);
					}
					@Override
					protected void dialogDissmiss(String msg) {
						// If dismissing the dialog throws, the page closes instead.
						if(progressDialog != null){
							try{
								progressDialog.dismiss(msg);
							}catch(Exception e){
								e.printStackTrace();
								finish();
							}
						}
					}
					@Override
					protected void mHandleMessage(Message msg) {
					}
					@Override
					protected void handleSuccessMessage(String result) {
						Logger.i("ShareToWeiboActivity", "handleSuccessMessage:"+result);
						Intent intent = new Intent(ShareToWeiboActivity.this, SuccessSharedActivity.class);
						intent.putExtra("coupon", result);
						startActivity(intent);
						finish();
					}
					@Override
					protected void handleFailMessage(String result) {
						// A failed coupon request shows the server's message and closes the page.
						MyApplication.toast(result);
						finish();
					}
				});
			}else{
				finish();
			}
		}
	   
	    Handler handler = new Handler() {
	    	@Override
	    	public void handleMessage(Message msg) {
	            switch (msg.what) {
	            default:
	                return;
	            }
        }
    };

	@Override
	protected void onResume() {
		super.onResume();
		// 从微博返回但没有分享结果时关闭页面
		if (resumeCount > 0 && !hasResult) {
			finish();
		}
		resumeCount++;
	}

}
