/*
 * Integer identifiers kept as constants: zero as a base, then codes one and two.
 */
package cn.ralledor.phone.alipay;

public final class AlixId {

    public static final int BASE_ID = 0;
    public static final int RQF_INSTALL_CHECK = 2;
    public static final int RQF_PAY = 1;

}
