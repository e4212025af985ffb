/*
 * Shares a link to QQ Zone through the Tencent SDK as soon as the screen opens and, on success,
 * may request a coupon for the share. onCreateFinish fills title, summary and target URL from the
 * passed ShareBean, fixes the logo image URL and calls doShareToQzone, which the button can
 * repeat. The SDK reports back through iUiListener, fed from onActivityResult. Errors and cancels
 * close the page; completion calls shareSuccess, which asks LotteryServer for a coupon keyed by
 * the last path segment of the target URL and opens SuccessSharedActivity with the result.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.festicity.business.LotteryServer;

import com.ta.annotation.TAInject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 邀请QQ好友页面
 */
public class ShareToQqActivity extends BaseActivity {

	private LotteryServer lotteryServer;
	private ProgressDialog progressDialog;
	private static final String QQAPPID = "YOUR_QQ_APP_ID";
	/**
	 * Static, so the Tencent instance created by the first screen is reused by later ones and
	 * outlives any single activity.
	 */
	public static Tencent mTencent;

	@TAInject
	private Button button_toshare;

	private String title=null;
	private String summary=null;
	private String targetUrl = UrlConfig.MAIN_HOST;
	private String imageUrl = null;
	/**
	 * Sent as req_type; onCreateFinish sets it to 1 again.
	 */
	private int shareType = 1;

	@Override
	public void onCreateFinish() {
		lotteryServer = new LotteryServer();
		// shareSuccess uses both objects, so they are created before the share begins.
		progressDialog = new ProgressDialog(this, lotteryServer);
		
		// A missing bean keeps the defaults (targetUrl MAIN_HOST).
		ShareBean shareBean = (ShareBean) getIntent().getSerializableExtra("shareactivity");
		if (shareBean != null) {
			title = shareBean.getTitle();
			summary = shareBean.getContent();
			targetUrl = shareBean.getShareurl();
		}
		shareType = 1;
		imageUrl = UrlConfig.MAIN_HOST+"public/www/images/logo.png";
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQAPPID, this);
		}
		// The share starts as soon as the page opens; button_toshare only repeats it with the same
		// fields.
		doShareToQzone();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
			case R.id.button_toshare:
				doShareToQzone();
				break;
			default:
				break;
		}
	}
	
	//QQ空间分享
	private void doShareToQzone() {
	    
		final Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title",title);
		params.putString("summary",summary);
		params.putString("targetUrl", targetUrl);
		// QQ Zone takes a list of image URLs; here the list holds the single logo URL.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(this, params, iUiListener);

	}

	/**
	 * 分享之后的回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK data is parsed by handleResultData into iUiListener. Any other result goes to
		// mTencent.onActivityResult, and a cancel also closes the page first.
		if (resultCode == RESULT_OK) {
			Tencent.handleResultData(data, iUiListener);
		} else {
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * onError and onCancel finish the page directly; onComplete leaves leaving the page to
	 * shareSuccess.
	 */
	private IUiListener iUiListener = new IUiListener() {
		@Override
		public void onError(UiError uiError) {

			Logger.e("ShareToQqActivity", "iUiListener" + uiError.errorMessage);
			MyApplication.toast("分享失败");
			finish();
		}

		@Override
		public void onComplete(Object response) {
			Logger.d("ShareToQqActivity", "iUiListener分享成功");
			MyApplication.toast("分享成功");
			//分享成功添加券
			shareSuccess();

		}

		@Override
		public void onCancel() {
			Logger.d("ShareToQqActivity", "iUiListener分享取消");
			MyApplication.toast("分享被取消");
			finish();
		}

	};

	//分享成功给用户添加券
	private void shareSuccess() {
		// A coupon is requested only when a share activity is running and the user is logged in.
		// Otherwise the page leaves through the title bar's right-button handler, as it does after
		// a failed request.
		if(AppLiveData.shareactivity && AppConfig.isLogin){
			// Example: for "a/b/12345" the key is "12345". A URL ending in a slash gives an empty
			// key, and one with no slash gives the whole URL, since lastIndexOf returns -1.
			String shareKey = targetUrl.substring(targetUrl.lastIndexOf("/")+1, targetUrl.length());
			lotteryServer.shareSuccess(shareKey, new BaseHandler<String>() {
				@Override
				protected void dialogShow(String msg) {
					progressDialog.show(msg);
				}
				@Override
				protected void dialogDissmiss(String msg) {
					if(progressDialog != null){
						// If dismissing the dialog throws, the page leaves through the
						// right-button handler instead.
						try{
							progressDialog.dismiss(msg);
						}catch(Exception e){
							e.printStackTrace();
							titleRightonClick(btn_right);
						}
					}
				}
				@Override
				protected void mHandleMessage(Message msg) {
				}
				@Override
				protected void handleSuccessMessage(String result) {
					Logger.i("ShareToQqActivity", "handleSuccessMessage:"+result);
					// The server result is passed on unchanged as the coupon extra, and then this
					// page finishes.
					Intent intent = new Intent(ShareToQqActivity.this, SuccessSharedActivity.class);
					intent.putExtra("coupon", result);
					startActivity(intent);
					finish();
				}
				@Override
				protected void handleFailMessage(String result) {
					MyApplication.toast(result);
					//添加奖券失败后直接点右上角退出
					titleRightonClick(btn_right);				
				}
			});
		}else{
			//非分享活动或未登录时直接退出
			titleRightonClick(btn_right);
		}
	}
}
