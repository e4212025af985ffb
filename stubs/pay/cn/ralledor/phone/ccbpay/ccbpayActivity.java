// Stand-in for the CCB pay screen. It records the intent that started it (extra "CbInfo") in
// `requests` and finishes at once with data "pay_result" = payResult. payResult defaults to "cancel"
// (result code RESULT_CANCELED); a test sets "success" (RESULT_OK) or "fail".
package cn.ralledor.phone.ccbpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ccbpayActivity extends Activity {

    public static String payResult = "cancel";
    public static final List<Intent> requests = new ArrayList<Intent>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requests.add(getIntent());
        setResult("success".equalsIgnoreCase(payResult) ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
