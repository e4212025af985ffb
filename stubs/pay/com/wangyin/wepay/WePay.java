// Stand-in for JD (Wangyin) WePay. No JD client: pay records the TradeInfo in `trades`, returns null
// and posts onActivityResult(requestCode, RESULT_CANCELED (0), data with Serializable "payResult")
// to the activity on the main looper. "payResult" is `result` when a test set it, else a
// TradeResultInfo with resultStatus 0 (cancelled).
package com.wangyin.wepay;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.ralledor.stub.pay.PayResults;

public class WePay {

    public static TradeResultInfo result;
    public static final List<TradeInfo> trades = new ArrayList<TradeInfo>();

    public static String pay(Activity activity, TradeInfo tradeInfo, int requestCode) {
        trades.add(tradeInfo);
        TradeResultInfo answer = result;
        if (answer == null) {
            answer = new TradeResultInfo();
            answer.resultStatus = 0;
        }
        PayResults.deliver(activity, requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("payResult", answer));
        return null;
    }
}
