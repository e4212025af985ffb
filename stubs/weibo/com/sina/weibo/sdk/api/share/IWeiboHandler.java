// Stand-in for the Weibo SDK's IWeiboHandler: only its Response callback is used.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {

        void onResponse(BaseResponse response);
    }
}
