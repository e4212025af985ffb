/*
 * Takes over uncaught exceptions. It gathers version and device details into mDeviceCrashInfo,
 * appends them with the stack trace to a .log file in the app's files directory, hands every such
 * file to ThreadPoolUntil for upload, then waits five seconds and ends the process. getInstance
 * must run first, because it sets the static context that every later step reads. Shared
 * preferences record whether a first report was sent, along with the first and latest crash times
 * in seconds. postReport reads these through the spn, first and editor fields, which only
 * saveCrashInfoToFile or sendPreviousReportsToServer load.
 */
package cn.ralledor.phone.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import cn.ralledor.hbphone.R;
import cn.ralledor.phone.app.tool.Md5Encrypt;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.config.UrlConfig;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序
 * 
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String CRASH_REPORTER_EXTENSION_First = ".log";
	private static final String CRASH_REPORTER_EXTENSION_Second = ".txt";
	public static final String PREFS_NAME = "ymt";// 偏号设置名称
	public static final String FIRST_START = "first";// 判断第一次运行一次程序
	public static final String HAPPENTIME = "happenTime";// 第一次程序的崩溃时间
	public static final String RECORDETIME = "recordetime";// 最后的异常 的产生时间
	private static final String VERSION_NAME = "版本名";
	private static final String VERSION_CODE = "版本号";
	private static final String STACK_TRACE = "STACK_TRACE";

	public static final boolean DEBUG = false;
	public static final String TAG = "CrashHandler";
	private SharedPreferences spn;
	private boolean first;
	private SharedPreferences.Editor editor;

	// 系统默认的UncaughtException处理类
	private static Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE;
	// 程序的Context对象
	private static Context mContext;
	// 用来存储设备信息和异常信息
	private Map<String, String> mDeviceCrashInfo = new HashMap<String, String>();

	// 保证只有一个CrashHandler实例
	private CrashHandler() {
		mailInit();
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance(Context ctx) {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		// The context and the default handler are refreshed on every call, not only the first, so
		// the last caller's context is used and mDefaultHandler is whatever the default is at that
		// moment.
		mContext = ctx;
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		return INSTANCE;
	}

	private void mailInit() {

	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// handleException returns true in every case, so the default handler is never reached and
		// control always takes the sleep-and-kill branch.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果自定义的没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// Sleep一会后结束程序
			try {
				// The process is killed after this pause, so any upload still running in
				// ThreadPoolUntil is cut off then.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Finishes each tracked activity, lets the Umeng agent save its data, then kills the
			// process; System.exit runs only if killProcess has not already ended it.
			for (Activity activity : BaseActivity.activitys) {
				activity.finish();
			}
			MobclickAgent.onKillProcess(mContext);
			android.os.Process.killProcess(android.os.Process.myPid());

			System.exit(10);

		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		// A null throwable only logs a warning; nothing is collected, saved or sent.
		if (ex == null) {
			Logger.w(TAG, "handleException --- ex==null");
		} else {

			// 收集设备参数信息
			collectCrashDeviceInfo(mContext);
			// 保存日志文件
			saveCrashInfoToFile(ex);

			// Sends every .log file, including ones left by earlier runs, not just the file that
			// was just written.
			sendCrashReportsToServer(mContext);
		}

		return true;
	}

	/**
	 * Reads spn, first and editor as saveCrashInfoToFile does, so postReport can send reports left
	 * by an earlier run without a crash in this process.
	 */
	public void sendPreviousReportsToServer() {
		spn = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		first = spn.getBoolean(FIRST_START, true);
		editor = spn.edit();
		sendCrashReportsToServer(mContext);
	}

	// 把错误报告发送给服务器,包含新产生的和以前遗留下来的错误

	private void sendCrashReportsToServer(Context ctx) {
		final String[] crFiles = getCrashReportFiles(ctx);
		if (crFiles != null && crFiles.length > 0) {
			ThreadPoolUntil.getInstance().run(new Runnable() {

				@Override
				public void run() {
					try {
						// postReport catches its own errors, so one failing file does not stop the
						// rest.
						for (String fileName : crFiles) {
							File cr = new File(ctx.getFilesDir(), fileName);
							if (cr != null) {
								postReport(cr);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	private void postReport(File file) {

		try {
			FileReader fr = new FileReader(file);
			BufferedReader reader = new BufferedReader(fr);

			// Lines are trimmed and joined with </br>; the MD5 of that whole text identifies the
			// report to the server.
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line.trim() + "</br>");
			}
			reader.close();
			String msg = sb.toString();
			String md5 = Md5Encrypt.md5(msg);
			// The first report ever is sent without a duplicate check, and the flag is then stored
			// as false.
			if (first) {
				sendMsg(file, msg, md5);
				editor.putBoolean(FIRST_START, false).commit();

			} else {
				if (spn != null) {
					// Both stored values are crash times in seconds, so this is the time between
					// the first crash and the last one.
					long totalTime = spn.getLong(RECORDETIME, 0) - spn.getLong(HAPPENTIME, 0);
					// Nothing is done unless the first and latest crashes are more than 50 seconds
					// apart; for stored times 1000 and 1030 the gap is 30, so the file stays on
					// disk untouched.
					if (Math.abs(totalTime) > 50) {
						boolean same = msgCheckout(md5);

						// A true reply means this MD5 was already recorded, so the local file is
						// deleted without sending.
						if (same) {
							file.delete();
						} else {
							sendMsg(file, msg, md5);
						}
						editor.putLong(RECORDETIME, spn.getLong(RECORDETIME, 0));
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 查询同样的错误是否已经上传过了 */
	private boolean msgCheckout(String md5) throws Exception, JSONException {
		// Asks the checkerror endpoint about the MD5 with application name "2" and returns the
		// reply's success flag; a missing flag or a non-JSON reply throws back to postReport.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("errorname", md5));
		params.add(new BasicNameValuePair("applicationname", "2"));
		String request = HttpRequestUntil.getRequest(UrlConfig.HOST + "checkerror/", params);
		JSONObject jsonObject = new JSONObject(request);
		return jsonObject.getBoolean("success");
	}

	private boolean fileContentIsSame(String f) {

		return false;

	}

	// 服务端保存记录
	private void sendMsg(File file, String msg, String md5) throws Exception, JSONException {
		// Posts the report to saveerror with its MD5, file name, content, priority 4 and one error
		// code chosen below.
		ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("errorLog.errorname", md5));
		postParams.add(new BasicNameValuePair("errorLog.applicationname", "2"));
		postParams.add(new BasicNameValuePair("errorLog.function", file.getName()));
		Resources res = mContext.getResources();
		// The arrays and errorcode resources are matched by index, so errorcode needs at least as
		// many entries as arrays.
		String[] patterns = res.getStringArray(R.array.arrays);
		String[] errorCodes = res.getStringArray(R.array.errorcode);
		// The first matching pattern sends its errorcode; when none matches, the last errorcode
		// entry is sent. An empty pattern list sends no errorcode.
		for (int i = 0; i < patterns.length; i++) {
			if (msg.contains(patterns[i])) {
				postParams.add(new BasicNameValuePair("errorLog.errorcode", errorCodes[i]));
				break;
			} else if (i == patterns.length - 1) {
				postParams.add(new BasicNameValuePair("errorLog.errorcode", errorCodes[errorCodes.length - 1]));
				break;
			}
		}
		postParams.add(new BasicNameValuePair("errorLog.content", msg));
		postParams.add(new BasicNameValuePair("errorLog.priority", "4"));
		String postRequest = HttpRequestUntil.postRequest(UrlConfig.HOST + "saveerror", postParams);
		Logger.d(TAG, postRequest);
		JSONObject jsonObject = new JSONObject(postRequest);
		String message = jsonObject.getString("message");

		Logger.i(getClass().getName(), "异常" + md5 + message);
		boolean success = jsonObject.getBoolean("success");

		// The file is deleted only when the server reports success, so a failed save leaves it for
		// the next pass.
		if (success) {
			file.delete();
		}

	}

	/**
	 * 获取错误报告文件名
	 * 
	 * @param ctx
	 * @return
	 */
	private String[] getCrashReportFiles(Context ctx) {
		File filesDir = ctx.getFilesDir();
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Only .log files are listed; each name is the MD5 of an exception message plus
				// .log.
				return name.endsWith(CRASH_REPORTER_EXTENSION_First);
			}
		};
		return filesDir.list(filter);
	}

	private static final long sysTimeCurrent = System.currentTimeMillis();

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称,便于将文件传送到服务器
	 */
	private String saveCrashInfoToFile(Throwable ex) {
		spn = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		first = spn.getBoolean(FIRST_START, true);
		editor = spn.edit();
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		String result = info.toString();
		printWriter.close();

		String localizedMessage = ex.getLocalizedMessage();

		if (localizedMessage == null) {
			localizedMessage = "null";
		}
		Time time = new Time(System.currentTimeMillis());
		// The crash time in whole seconds.
		long seconds = time.getTime() / 1000;
		// Until the first report is sent, each crash overwrites the first-crash time; after that,
		// each crash overwrites the latest-crash time. For 125400 ms the stored value is 125.
		if (first) {
			editor.putLong(HAPPENTIME, seconds);
		} else {
			editor.putLong(RECORDETIME, seconds);
		}
		editor.commit();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String detailTime = formatter.format(curDate);
		mDeviceCrashInfo.put("异常产生的具体时间", detailTime);

		mDeviceCrashInfo.put("发生的具体异常", localizedMessage);
		mDeviceCrashInfo.put(STACK_TRACE, result);
		String fileName = null;
		try {
			// Crashes with the same message share one file name and, because the file is opened in
			// append mode, pile up in that file; a null message is hashed as the text "null".
			fileName = Md5Encrypt.md5(localizedMessage) + CRASH_REPORTER_EXTENSION_First;
			FileOutputStream trace = mContext.openFileOutput(fileName, Context.MODE_APPEND);
			for (String key : mDeviceCrashInfo.keySet()) {
				trace.write((key + ":" + mDeviceCrashInfo.get(key) + "</br>").getBytes());
			}
			trace.flush();
			trace.close();
		} catch (Exception e) {
			Logger.e(TAG, "写入错误到文件失败" + e);
			fileName = null;
		}

		return fileName;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectCrashDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "not set" : pi.versionName;
				String versionCode = pi.versionCode + "";
				mDeviceCrashInfo.put(VERSION_NAME, versionName);
				mDeviceCrashInfo.put(VERSION_CODE, versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "Error while collect package info" + e);
		}
		// 使用反射来收集设备信息.在Build类中包含各种设备信息,
		// 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
		Field[] fields = Build.class.getDeclaredFields();
		// Every declared Build field whose name contains BRAND or MODEL is stored. Several matches
		// share one key, so the last one read wins, and a field that cannot be read is logged and
		// skipped.
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				if (field.getName().contains("BRAND")) {
					Log.v("xxxxx", "手机品牌 : " + field.get(null));
					mDeviceCrashInfo.put("X品牌", field.get(null) + "");
				}
				if (field.getName().contains("MODEL")) {
					Log.v("xxxxx", "手机型号 : " + field.get(null));
					mDeviceCrashInfo.put("型号", field.get(null) + "");
				}
			} catch (Exception e) {
				Logger.e(TAG, "收集异常消息失败：" + e);
			}
		}
	}

}
