/*
 * Process-wide holder of the app name. It queries the server through InitServer once, caches the
 * answer and forwards it to the caller's handler as message 3.
 */
package cn.ralledor.phone.app.util;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.gxapp.dataoperate.InitServer;

/**
 * 应用名称：向服务器查询一次（platconf），保存后交给调用者的 handler（what 3，obj 名称）
 */
public class InitAppnameUtil {
	private static InitAppnameUtil instance;
	private String appname;

	public static synchronized InitAppnameUtil getInstance() {
		if (instance == null) {
			instance = new InitAppnameUtil();
		}
		return instance;
	}

	/** 返回已知的名称（尚未查到时为 null）；handler 可为 null */
	public String getAppname(final Handler handler) {
		// Once the name is cached, the caller is answered at once without a query.
		if (appname != null) {
			send(handler);
		} else {
			// Until the name arrives, each call starts another query. new Handler() binds to the
			// calling thread's Looper, so the caller needs one, such as the main thread.
			new InitServer().selectappname(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 3) {
						appname = (String) msg.obj;
						send(handler);
					}
				}
			});
		}
		// On the first call this is null, because the answer arrives later through the handler.
		return appname;
	}

	private void send(Handler handler) {
		if (handler != null) {
			handler.obtainMessage(3, appname).sendToTarget();
		}
	}
}
