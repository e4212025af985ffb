/*
 * Runs the splash screen: it picks the launch image, fires several background requests, and runs
 * the version check that leads to either the update dialog or the home screen. onCreate starts the
 * activity-code query. Its callback calls getUpdateTime, which may go on through getUpdateUrl to
 * start DownService for a new launch image. onResume starts the version check once, guarded by
 * showDialog, and its result goes to updateHandler. From there the code either shows the update
 * dialog or waits three seconds and then calls DelayStop. mHandler, which is handed to the
 * downloader, turns messages 101 to 104 into size, progress, install or failure handling.
 */
package cn.ralledor.phone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.storage.AppConfig;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.UpdataInfo;
import cn.ralledor.phone.app.service.DownService;
import cn.ralledor.phone.app.service.MultiThreadDownloadUtils;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.InitAppnameUtil;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.PushUtils;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.util.ThreadPoolUntil;
import cn.ralledor.phone.app.util.UpdateHandler;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.bean.Dynamichtml;
import cn.ralledor.phone.bean.ViewPagerPicture;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.config.SpringConfig;
import cn.ralledor.phone.gxapp.dataoperate.AppUpdateServer;
import cn.ralledor.phone.gxapp.dataoperate.PhoneparaminfoServer;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ta.util.config.TAIConfig;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splash screen. It shows the launch image, checks the server for a newer app version, and then
 * always ends by opening the home screen (PhoneScheduleSearchActivity) and finishing itself.
 */
public class LogoActivity extends Activity {
	/**
	 * Reassigned to whichever preferences file the current step reads: PHONEPARAMINFO for
	 * launch-image data, PREFS_NAME for the first-start flag.
	 */
	private SharedPreferences spn;
	private boolean first;
	private ImageView iv_logo;
	private String description;
	/**
	 * Created by showUpdataDialog; mHandler dismisses it when the download ends or fails.
	 */
	private Dialog dialog; // 声明Dialog对象.
	private ProgressBar mProgress;// 声明进度条对象
	public static final String FIRST_START = "first";// 定义Preferences的Key值
	public static final String PREFS_NAME = "prefs";
	public static final String UPDATETIME = "UpdateTime";
	public static final String UPDFILEL = "updfilel";
	public static final String PHONEPARAMINFO = "Phoneparaminfo";
	private TextView update_tex, update_total;
	/**
	 * Becomes true on the first press of the update button, so later presses only show a toast and
	 * never start a second download; the cancel button checks it to decide whether a running
	 * download must be cancelled.
	 */
	private boolean isUpdate = false;
	private String updatetime;
	private Bitmap bitmap;
	private MultiThreadDownloadUtils downloader;
	private boolean showDialog = false;// 检查更新开始后（含更新对话框已显示时），onResume不再重新检查更新

	// 获取最新的app
	protected static final String TAG = "DownloadService";
	/**
	 * Starts as a default path and is replaced by the URL from the server's update info before the
	 * dialog's downloader is built from it.
	 */
	public static String apkURL = UrlConfig.MAIN_HOST + "public/phoneClient/GXPT.apk";

	/**
	 * Created during activity construction, so it runs on the main thread. The obj casts below
	 * show the payloads: 101 total size in bytes, 102 percent done, 103 the finished File, 104
	 * failure with no payload.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				int total = (Integer) msg.obj;
				// Integer division runs first: total / 1024 gives whole kilobytes, then dividing
				// by 1024.0 gives megabytes. For example, 5,767,168 bytes gives 5632 KB and
				// "5.50". Any total under 6,144 bytes, such as 0, formats as "0.00" and shows the
				// pending text instead.
				double totalLe = total / 1024 / 1024.0;
				String df = new DecimalFormat("0.00").format(totalLe);
				update_total.setText("文件大小：" + df + "M");
				if ("0.00".equals(df) || "0".equals(df)) {
					update_total.setText("文件大小：正在获取中");
				}
				break;
			case 102:
				int percentUp = (Integer) msg.obj;
				update_tex.setText("已经下载：" + percentUp + "%");
				break;
			case 103:
				// The file is installed only if it is an archive of this same package carrying the
				// installed app's signatures; otherwise the user gets the failure toast and moves
				// on to the home screen.
				File apkFile = (File) msg.obj;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (isSignedAsInstalledPackage(apkFile)) {
					installUpdate(apkFile);
					// After handing the archive to the installer, the splash screen finishes
					// without opening the home screen.
					finish();
				} else {
					MyApplication.toast("下载失败,请检查网络设置");
					DelayStop();
				}
				break;
			// Download failure: dismiss the dialog if it is still showing, then continue to the
			// home screen as if no update had been offered.
			case 104:// 失败
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				MyApplication.toast("下载失败,请检查网络设置");
				DelayStop();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		// ActivityCodeCallback calls getUpdateTime only after it parses the response, and
		// getUpdateTime uses pfs, which is created on the next lines.
		isActive();
		InitAppnameUtil.getInstance().getAppname(null);
		pfs = new PhoneparaminfoServer();
		getDynamichtmls("201");// 获取启动动态图片
		iv_logo = (ImageView) findViewById(R.id.iv_logo);

		// The cached flash1.jpg in internal files is used only when its length equals the UPDFILEL
		// length saved in PHONEPARAMINFO. A missing file or a size mismatch falls back to the
		// bundled flash drawable, and when no length is saved the default 0 matches only an empty
		// file.
		File f = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/flash1.jpg");
		// 先验证该文件是否存在,如果存在就验证文件的大小
		if (f.exists()) {
			spn = getSharedPreferences(PHONEPARAMINFO, 0);
			long mlength = spn.getLong(UPDFILEL, 0);
			long length = f.length();
			System.out.println("本地文件长度：" + length + "远程文件长度：" + mlength);
			if ((length == mlength)) {
				// 从内存中读取启动位置图片
				bitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir().getAbsolutePath() + "/flash1.jpg");
				iv_logo.setImageBitmap(bitmap);
			} else {
				iv_logo.setImageResource(R.drawable.flash);
			}
		} else {
			iv_logo.setImageResource(R.drawable.flash);
		}
		TextView version = (TextView) findViewById(R.id.version);
		try {
			// versionName and versionCode start at "1.0" and 0 and keep those values if this
			// lookup fails.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
			getString(R.string.app_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A versionCode of 999 or more shows a Beta label instead of the version name.
		if (versionCode >= 999) {
			version.setText("© 版本号Beta");
		}else {
			version.setText("© 版本号" + versionName);
		}
		baiduPush();
	}

	private PhoneparaminfoServer pfs;

	/**
	 * For each returned entry with code 201, parses its htmldata as a ViewPagerPicture list and
	 * stores that same list in both AppLiveData picture fields; with several 201 entries the last
	 * one wins. A failed request or a parse error leaves the fields as they were.
	 */
	private void getDynamichtmls(String code) {
		pfs.getDynamicHtml(code, new BaseHandler<List<Dynamichtml>>() {
			@Override
			protected void mHandleMessage(Message msg) {
				
			}

			@Override
			protected void handleSuccessMessage(List<Dynamichtml> result) {
				if (result != null) {
					for (int i = 0; i < result.size(); i++) {
						Dynamichtml dynamichtml = result.get(i);
						String code = dynamichtml.getCode();
						if ("201".equals(code)) {
							try {
								List<ViewPagerPicture> pagerPictures = new Gson().fromJson(dynamichtml.getHtmldata(),
										new TypeToken<ArrayList<ViewPagerPicture>>() {
										}.getType());
								AppLiveData.viewpagerPictures = pagerPictures;
								AppLiveData.specialviewpagerPictures = pagerPictures;
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("mmm", "请求code  201 解析出错");
							}
						}
					}
				}
			}

			@Override
			protected void handleFailMessage(String msg) {

			}

			@Override
			protected void dialogDissmiss(String msg) {

			}

			@Override
			protected void dialogShow(String msg) {

			}
		});
	}

	String versionName = "1.0";

	// 判断启动图的更新时间是否有变化
	final void getUpdateTime() {
		// Fetches the server's launch-image update time and saves it as UpdateTimeNew in
		// PHONEPARAMINFO. A new image URL is requested only when the reply differs from the stored
		// UpdateTime, and the empty default differs from any non-empty reply.
		pfs.getPhoneparaminfo("", new BaseHandler<String>() {
			@Override
			protected void handleSuccessMessage(String t) {
				spn = getSharedPreferences(PHONEPARAMINFO, 0);
				updatetime = spn.getString(UPDATETIME, "");
				SharedPreferences.Editor editor = spn.edit();
				editor.putString("UpdateTimeNew", t);
				editor.commit();
				if (!updatetime.equals(t)) {
					getUpdateUrl();
				}
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleFailMessage(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}
		});
	}

	// 获得更新启动图的文件URL地址
	private void getUpdateUrl() {
		// Asks for the launch-image URL under code 103 and passes it to DownService as the imgURL
		// extra; the download itself is left to that service.
		pfs.getPhoneFlashURL("103", new BaseHandler<String>() {
			@Override
			protected void handleSuccessMessage(String t) {
				Intent service = new Intent(LogoActivity.this, DownService.class);
				service.putExtra("imgURL", t);
				startService(service);
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleFailMessage(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}
		});
	}

	// 查询活动是否有效，回复由 ActivityCodeCallback 处理
	private void isActive() {
		// The request sends no parameters. If it fails, the callback ignores the failure, so
		// getUpdateTime never runs for this launch.
		new HttpUtils().send(HttpMethod.GET, UrlConfig.MAIN_HOST + SpringConfig.QUERYACTIVITY_URL, null,
				new ActivityCodeCallback(this));
	}

	private void baiduPush() {
		// Starts the push service when the onBind config flag is false or push is disabled, then
		// registers a custom notification layout under builder id 1.
		TAIConfig config = MyApplication.getApplication().getConfig(0);
		boolean onBind = config.getBoolean("onBind", false);
		if (!onBind || !PushManager.isPushEnabled(this.getApplicationContext())) {
			PushManager.startWork(this.getApplicationContext(), 0, PushUtils.getMetaValue(this, "api_key"));
		}

		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(this, R.layout.notification_custom_builder, R.id.notification_icon,
				R.id.notification_title, R.id.notification_text);
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);// 点击后自动消失
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE); // 声音和振动
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(R.drawable.icon);
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			AnalyticsConfig.enableEncrypt(true);
			MobclickAgent.updateOnlineConfig(getApplicationContext());
			MobclickAgent.onResume(this);

			// showDialog stops a return to this screen from starting a second check while the
			// first check, its three-second wait or the update dialog is still pending.
			if (!showDialog) {
				showDialog = true;
				// On API 11 and above the version check runs. Older devices skip it and post
				// message 10 directly, the same message sent when the check fails.
				if (Build.VERSION.SDK_INT >= 11) {
					Logger.f("防止dialog在onresume里重新启动");
					getUpdateparams("101");
				} else {
					this.updateHandler.sendEmptyMessage(10);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here is treated like a download failure: a toast, then DelayStop.
			mHandler.sendEmptyMessage(104);
		}
	}

	private void getUpdateparams(String code) {
		// Parses the update info, stores its URL in apkURL and may clear caches. It then posts 11
		// with the info when the installed versionName is below the server's version, and 12
		// otherwise. A parse error or a failed request posts 10.
		pfs.getUpdateparams("101", new BaseHandler<String>() {
			@Override
			protected void handleSuccessMessage(String updateString) {
				try {
					UpdataInfo info = new Gson().fromJson(updateString, UpdataInfo.class);
					apkURL = info.getUrl();
					AppConfig currentPreference = MyApplication.getConfig();

					String lastCleasrVersion = currentPreference.getString("lastCleasrVersion", "1.0");// 获取最后一次清除缓存对应的版本
					// Versions are compared part by part as numbers, so "1.10" is above "1.9".
					// Caches are cleared when this version is at or below the server's and above
					// the last cleared version. Saving it means the clear runs once per version.
					if ((StringUtil.compareVersion(versionName, info.getVersion()) <= 0) && (StringUtil.compareVersion(versionName, lastCleasrVersion) > 0)) {
						// isclear is split on commas into the cache names passed to cleanCach. A
						// missing isclear throws here, lands in the catch and posts 10, so no
						// version message is sent.
						String[] strings = info.getIsclear().split(",");
						MyApplication.cleanCach(strings);
						currentPreference.setString("lastCleasrVersion", versionName);
					}
					// For example, an installed 2.3 against a server 2.4 compares below zero and
					// posts 11; 2.4 against 2.4 posts 12.
					if (StringUtil.compareVersion(versionName, info.getVersion()) < 0) {
						Message message = Message.obtain();
						message.what = 11;
						message.obj = info;
						updateHandler.sendMessage(message);
					} else if (StringUtil.compareVersion(versionName, info.getVersion()) >= 0) {
						Message message = Message.obtain();
						message.what = 12;
						message.obj = info;
						updateHandler.sendMessage(message);
					}

				} catch (Exception e) {
					updateHandler.sendEmptyMessage(10);
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
				updateHandler.sendEmptyMessage(10);
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private AppUpdateServer appUpdateServer;
	private int versionCode;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only cancelled if an update server was set.
		if (appUpdateServer != null) {
			appUpdateServer.CancelUpdate();
		}
		if (updateHandler != null) {
			// Drops queued messages and callbacks so results already waiting in the queue are not
			// acted on after the screen is destroyed.
			updateHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The callbacks UpdateHandler invokes for the version-check results. The no-update and
	 * equal-version callbacks both wait through firstStart, and the update-available callback
	 * opens the dialog.
	 */
	private UpdateHandler updateHandler = new UpdateHandler() {
		public void gotoMainActivity() {
			firstStart();
		}

		public void noteUpdate(final UpdataInfo info) {
			Logger.f("noteUpdate");
			showUpdataDialog(info);
		}

		@Override
		public void equUpdate(UpdataInfo info) {
			firstStart();
		}
	};

	private void showUpdataDialog(final UpdataInfo info) {
		// The downloader receives mHandler, so its messages fill update_total and update_tex. The
		// size is fetched on the thread pool at once, so it can appear before the user starts any
		// download.
		downloader = new MultiThreadDownloadUtils(apkURL, mHandler);
		ThreadPoolUntil.getInstance().run(new Runnable() {
			@Override
			public void run() {
				downloader.getTotalLenth();
			}
		});
		// The APK is saved in the disk cache directory under the app name plus ".apk".
		final String sdpath = Util.getDiskCacheDir(getApplicationContext()) + "/" + getString(R.string.app_name) + ".apk";
		// Literal backslash-n sequences in the server text become real line breaks.
		description = info.getDescription().replace("\\n", "\n");
		String importanttip = info.getImportanttip();
		dialog = new Dialog(this, R.style.tip_dialog_update);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View dialogProcessBar = mInflater.inflate(R.layout.tip_dialog_update_new, (ViewGroup) getWindow().getDecorView(), false);
		dialog.setContentView(dialogProcessBar);
		dialog.setCancelable(false);
		TextView tv_tip = (TextView) dialog.findViewById(R.id.tv_tip);
		mProgress = (ProgressBar) dialog.findViewById(R.id.update_progress);
		update_tex = (TextView) dialog.findViewById(R.id.update_tex);
		update_total = (TextView) dialog.findViewById(R.id.update_total);
		ImageView img_cancel = (ImageView) dialog.findViewById(R.id.img_cancel);

		Button btn_update = (Button) dialog.findViewById(R.id.btn_update);
		tv_tip.setText(description);
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isUpdate) {
					isUpdate = true;
					mProgress.setVisibility(View.VISIBLE);// 将进度条显示出来
					downloader.startMultiThreadDownload(sdpath, mProgress);
				} else {
					MyApplication.toast("正在升级应用");
				}
			}
		});
		img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing showDialog would let a later onResume run the check again, but
				// DelayStop below finishes this screen.
				showDialog = false;
				dialog.dismiss();
				if (isUpdate) {
					downloader.cancelHttpU();
				}
				DelayStop();
			}
		});
		// importanttip is compared with the installed versionCode. When it is higher, the cancel
		// button is hidden, so the dialog can only be left by updating. A missing or non-numeric
		// value parses to 0 and leaves cancel visible. For example, importanttip 40 with
		// versionCode 35 hides cancel.
		int xmlCode = 0;
		try {
			xmlCode = Integer.valueOf(importanttip);
		} catch (Exception e) {
		}
		if (xmlCode <= versionCode) {
			img_cancel.setVisibility(View.VISIBLE);
		} else {
			img_cancel.setVisibility(View.GONE);
		}
		dialog.show();

		showDialog = true;
	}

	// 按下键盘上返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are swallowed on this screen, so it can be left only through DelayStop or
		// the installer path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only for an existing file that parses as an archive with this app's package
	 * name and a signature array equal, in order, to the installed package's non-empty one. A
	 * missing file, an unparsable archive or a failed lookup returns false.
	 */
	private boolean isSignedAsInstalledPackage(File apkFile) {
		if (apkFile == null || !apkFile.isFile()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null && installedInfo.signatures.length > 0
					&& Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void installUpdate(File apkFile) {
		// Sets FIRST_START to true in PREFS_NAME, then opens the system installer for the file in
		// a new task.
		spn = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = spn.edit();
		editor.putBoolean(FIRST_START, true);
		editor.commit();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void firstStart() {
		// Waits three seconds, with one-second ticks that do nothing, then calls DelayStop.
		new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				DelayStop();
			}
		}.start();
	}

	public void DelayStop() {
		// Reads FIRST_START into first. Navigation to the home screen happens regardless of its
		// value.
		spn = getSharedPreferences(PREFS_NAME, 0);
		first = spn.getBoolean(FIRST_START, true);
		spn.edit();
		Intent intent = new Intent();
		// Reached from the timer, the dialog's cancel button and download failures. It opens the
		// home screen with a left-slide transition and finishes the splash screen.
		intent.setClass(this, PhoneScheduleSearchActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		finish();
	}

}
