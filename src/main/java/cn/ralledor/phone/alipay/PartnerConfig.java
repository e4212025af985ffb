/*
 * Holds the file name of a plugin APK as a shared constant.
 */
package cn.ralledor.phone.alipay;

public class PartnerConfig
{

    /**
     * 安全支付服务apk的名称
     */
    public static final String ALIPAY_PLUGIN_NAME = "com_alipay_android_app.apk";

}
