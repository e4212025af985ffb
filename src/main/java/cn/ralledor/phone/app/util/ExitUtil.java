/*
 * Exits on a second back press within two seconds. The first press sets isExit and shows a toast,
 * and a delayed message clears the flag; a second press before then finishes the program.
 */
package cn.ralledor.phone.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ExitUtil {
	private static boolean isExit = false;

	/**
	 * 程序退出
	 * @param context
	 */
	public static void Exit(Context context){
		if (!isExit) {
			isExit = true;
			Toast.makeText(context, "再按一次 退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}else {
			ActivityStackControlUtil.finishProgram();
		}
	}
	private static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isExit = false;
				break;
			}
		}
	};
}
