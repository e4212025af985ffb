package cn.ralledor.hbphone.ui.listener;

import cn.ralledor.hbphone.bean.UpdataInfo;

/**
 * 版本检查的结果
 */
public interface UpdateListener {

    /** 服务器上有更新的版本 */
    void onNewVersion(UpdataInfo info);

    /** 已是最新版本，或检查失败 */
    void onNoUpdate();
}
