// Stand-in for JD (Wangyin) WePay's TradeInfo: the app builds it with Gson and only passes it on.
package com.wangyin.wepay;

public class TradeInfo {
}
