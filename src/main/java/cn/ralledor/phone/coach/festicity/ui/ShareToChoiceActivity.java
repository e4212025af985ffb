/*
 * Presents a sheet of share targets for a ShareBean and sends the chosen one to the activity that
 * performs the share. onCreate wires the four target rows and the cancel text to onClick, then
 * builds a default bean or completes the passed one. onClick checks that WeChat is installed for
 * the two WeChat rows, starts WXEntryActivity, ShareToWeiboActivity or ShareToQqActivity with the
 * bean under "shareactivity", and closes the sheet. finish is overridden, so every close,
 * including cancel, plays the slide-out animation.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.hbphone.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 奖券成功页面跳转的分享类型选择
 */
public class ShareToChoiceActivity extends Activity implements OnClickListener {

	private LinearLayout ll_shared_weixinfriend;
	private LinearLayout ll_shared_weixinquan;
	private LinearLayout ll_shared_sina;
	private LinearLayout ll_shared_qqzone;
	private TextView shared_cancel;
	/**
	 * Bean handed to every target. After onCreate, a passed bean whose share URL was a relative
	 * key holds an absolute address instead.
	 */
	private ShareBean shareBean;

	private IWXAPI wxapi;

	/**
	 * A missing "shareactivity" extra falls back to the default title, content and main host URL.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; the framework throws if the
		// content is set first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shareto_activity);
		ll_shared_weixinfriend = (LinearLayout)findViewById(R.id.ll_shared_weixinfriend);
		ll_shared_weixinquan = (LinearLayout)findViewById(R.id.ll_shared_weixinquan);
		ll_shared_sina = (LinearLayout)findViewById(R.id.ll_shared_sina);
		ll_shared_qqzone = (LinearLayout)findViewById(R.id.ll_shared_qqzone);
		shared_cancel = (TextView)findViewById(R.id.shared_cancel);

		ll_shared_weixinfriend.setOnClickListener(this);
		ll_shared_weixinquan.setOnClickListener(this);
		ll_shared_sina.setOnClickListener(this);
		ll_shared_qqzone.setOnClickListener(this);
		shared_cancel.setOnClickListener(this);

		ShareBean passedBean = (ShareBean) getIntent().getSerializableExtra("shareactivity");
		if (passedBean == null) {
			shareBean = new ShareBean();
			shareBean.setTitle(getString(R.string.share_title));
			shareBean.setContent(getString(R.string.share_content));
			shareBean.setShareurl(UrlConfig.MAIN_HOST);
		}else{
			shareBean = passedBean;
			String shareUrl = shareBean.getShareurl();
			//不是完整地址时拼成详情页地址
			if(!shareUrl.startsWith("http")){
				shareUrl = UrlConfig.detailUrl+shareUrl+".html";
				shareBean.setShareurl(shareUrl);
			}
		}


		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",false);
		wxapi.registerApp("YOUR_WEIXIN_APP_ID");
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so the closing sheet uses no enter animation and slides out
		// with fragment_up_out; it applies to every finish call in this class.
		overridePendingTransition(0, R.anim.fragment_up_out);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.ll_shared_weixinfriend:		//微信朋友
				if(wxapi.isWXAppInstalled()){
					Intent shareto=new Intent();
					shareto.setClass(this, WXEntryActivity.class);
					// Both WeChat rows send the same extras apart from weixinshare, which is
					// friend for a chat and quan for the friend circle; isWXLogin false and kind
					// buySucess are fixed here.
					shareto.putExtra("isWXLogin", false);
					shareto.putExtra("weixinfen", "buySucess");
					shareto.putExtra("weixinshare","friend");
					shareto.putExtra("shareactivity",shareBean);
					startActivity(shareto);
					// The sheet closes only once WeChat is found; otherwise it stays open and
					// shows a toast.
					finish();
				}else{
					MyApplication.toast("请安装微信应用");
				}
				break;
			case R.id.ll_shared_weixinquan:		//微信朋友圈
				if(wxapi.isWXAppInstalled()){
					Intent shareto=new Intent();
					shareto.setClass(this, WXEntryActivity.class);
					shareto.putExtra("isWXLogin", false);
					shareto.putExtra("weixinfen", "buySucess");
					shareto.putExtra("weixinshare","quan");
					shareto.putExtra("shareactivity",shareBean);
					startActivity(shareto);

					finish();
				}else{
					MyApplication.toast("请安装微信应用");
				}
				break;
			case R.id.ll_shared_sina:				//新浪微博
				// The Sina and QQ Zone rows start their activities with no install check here.
				Intent shareto=new Intent();
				shareto.setClass(this, ShareToWeiboActivity.class);
				shareto.putExtra("shareactivity",shareBean);
				startActivity(shareto);
				finish();
				break;
			case R.id.ll_shared_qqzone:			//QQ空间
				Intent shareto2= new Intent();
				shareto2.setClass(this, ShareToQqActivity.class);
				shareto2.putExtra("shareactivity",shareBean);
				startActivity(shareto2);
				finish();
				break;
			// Cancel only closes the sheet, through the overridden finish and its animation.
			case R.id.shared_cancel:
				finish();
				break;
		}

	}

}
