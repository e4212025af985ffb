/*
 * Holds one fixed HTTPS endpoint address as a shared public static string.
 */
package cn.ralledor.phone.alipay;

public class Constant {

    public static final String server_url = "https://msp.alipay.com/x.htm";

}
