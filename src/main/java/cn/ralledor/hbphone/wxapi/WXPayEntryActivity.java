/*
 * Invisible page that receives WeChat's pay result and records it in shared app state. It then
 * closes at once.
 */
package cn.ralledor.hbphone.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.ralledor.phone.coach.config.AppLiveData;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this page with its answer to a pay request. The answer is left in AppLiveData.PAY_RESULT
 * ("success" when paid), which the pay-way page reads when it shows again.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent passes WeChat's payload to this page's onResp or onReq. The page finishes
		// in the same call, so it never shows.
		WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID").handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Error code 0 means paid. Every other code, whatever its cause, is stored as "fail".
		AppLiveData.PAY_RESULT = resp.errCode == 0 ? "success" : "fail";
	}

	@Override
	public void onReq(BaseReq req) {
	}
}
