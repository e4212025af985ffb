// Stand-in for the Umeng analytics AnalyticsConfig: a no-op.
package com.umeng.analytics;

public class AnalyticsConfig {

    /**
     * Ignores the flag; the Umeng SDK's call turns on encryption of the analytics logs it sends.
     */
    public static void enableEncrypt(boolean enable) {
    }
}
