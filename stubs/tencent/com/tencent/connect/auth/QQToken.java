// Stand-in for the QQ SDK's QQToken: the app id.
package com.tencent.connect.auth;

public class QQToken {

    public final String appId;

    QQToken(String appId) {
        this.appId = appId;
    }
}
