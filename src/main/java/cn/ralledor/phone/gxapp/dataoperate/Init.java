/*
 * Declares one hook, selectappname, which subclasses implement; callers supply the Handler it
 * uses.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Handler;

/**
 * 启动时的初始化请求
 */
public abstract class Init {

	public abstract void selectappname(Handler handler);
}
