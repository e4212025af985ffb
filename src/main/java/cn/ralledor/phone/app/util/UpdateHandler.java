/*
 * Routes version-check result codes to three abstract callbacks that a screen implements. The
 * callbacks run on the thread of the handler's Looper.
 */
package cn.ralledor.phone.app.util;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.hbphone.bean.UpdataInfo;

/**
 * 版本检查的结果：10 检查失败（进入主页），11 有新版本，12 已是最新版本
 */
public abstract class UpdateHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// Other codes are ignored.
		switch (msg.what) {
		case 10:
			gotoMainActivity();
			break;
		case 11:
			// obj must be an UpdataInfo, or the cast throws.
			noteUpdate((UpdataInfo) msg.obj);
			break;
		case 12:
			equUpdate((UpdataInfo) msg.obj);
			break;
		}
	}

	public abstract void gotoMainActivity();

	public abstract void noteUpdate(UpdataInfo info);

	public abstract void equUpdate(UpdataInfo info);
}
