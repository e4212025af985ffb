/*
 * Result of the notice request at startup; success and failure are both only written to the log
 * and never shown to the user.
 */
package cn.ralledor.hbphone;

import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.util.Logger;

/**
 * 公告请求的结果，启动时只记录不提示
 */
class NoticeCallback extends ResultHandler {

    @Override
    protected void onSuccess(Object obj) {
        Logger.log("公告：" + obj);
    }

    @Override
    protected void onFail(String msg) {
        Logger.log("公告读取失败：" + msg);
    }
}
