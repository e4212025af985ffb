// Stand-in for JD (Wangyin) WePay's TradeResultInfo: resultStatus 1 paid, 0 cancelled, other failed.
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeResultInfo implements Serializable {

    public int resultStatus;
    public String token;
}
