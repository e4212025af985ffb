/*
 * Handles the order-list answer at startup: on success it looks at the member saved in the given
 * config store and marks the app as VIP when that member is logged in. Failures are ignored.
 */
package cn.ralledor.hbphone;

import android.text.TextUtils;

import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 保存的会员在服务器上取得订单列表后，按会员查询订单
 */
class OrderCallback extends ResultHandler {

    private final com.ta.util.config.TAIConfig database;

    OrderCallback(com.ta.util.config.TAIConfig database) {
        this.database = database;
    }

    @Override
    protected void onSuccess(Object obj) {
        // The saved member is read when the answer arrives, not when the request was sent. Empty
        // or "0" userid leaves isVip as it was; this code never sets it back to false.
        VipUser user = (VipUser) database.getConfig(VipUser.class);
        // 启动时问了几个存储的订单：不存会员的那个的应答不改 isVip
        if (!TextUtils.isEmpty(user.getUserid()) && !"0".equals(user.getUserid())) {
            AppConfig.isVip = true;
        }
    }

    @Override
    protected void onFail(String msg) {
        // 启动时不提示
    }
}
