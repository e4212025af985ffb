package cn.ralledor.hbphone.common;

/**
 * 下单与支付的全局参数
 */
public class GlobalParams {

    /** 支付时限提示，空时显示默认提示 */
    public static String orderTimeTip;

    /** 每天可取消订单的次数（服务器的规则），0 为未知 */
    public static int cancelTimesPerDay = 3;
}
