package cn.ralledor.hbphone.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.ralledor.phone.coach.config.AppLiveData;

import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.n;

/**
 * WeChat opens this page with its answer to a pay request. The answer is left in AppLiveData.PAY_RESULT
 * ("success" when paid), which the pay-way page reads when it shows again.
 */
public class WXPayEntryActivity extends Activity implements f {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		n.a(this, "YOUR_WEIXIN_APP_ID").a(getIntent(), this);
		finish();
	}

	@Override
	public void a(com.tencent.mm.sdk.openapi.b resp) {
		AppLiveData.PAY_RESULT = resp.a == 0 ? "success" : "fail";
	}

	@Override
	public void a(com.tencent.mm.sdk.openapi.a req) {
	}
}
