/*
 * Splash screen that shows the installed version, makes sure the push service is running, and asks
 * the server about updates each time it resumes. onCreate reads versionName and versionCode from
 * the package manager and sets up push notifications. onResume hands versionName to an
 * UpdateChecker whose results go to updateListener. showUpdateDialog creates the DownloadTask that
 * reports to updateHandler, builds a dialog that cannot be cancelled, and sets showDialog so later
 * resumes skip the check. startMainActivity moves on to the schedule search screen and finishes
 * this one, and installApk passes a downloaded file to the system installer.
 */
package cn.ralledor.hbphone;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralledor.hbphone.bean.UpdataInfo;
import cn.ralledor.hbphone.download.DownloadTask;
import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.server.UpdateChecker;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.hbphone.ui.listener.UpdateListener;
import cn.ralledor.hbphone.util.TaskExecutor;
import cn.ralledor.hbphone.util.Logger;
import cn.ralledor.hbphone.util.MetaDataReader;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

import java.io.File;

public class LogoActivity extends Activity {

    /**
     * Starts at construction time and is overwritten at the end of every onResume.
     */
    long resumeTime = System.currentTimeMillis();

    boolean isUpdate = false;

    boolean showDialog = false;

    ProgressBar mProgress;

    Dialog dialog;

    DownloadTask downloadTask;

    /**
     * Handler tied to this activity; it is the one given to each DownloadTask created in
     * showUpdateDialog.
     */
    Handler updateHandler = new UpdateHandler(this);

    UpdateListener updateListener = new UpdateListenerImpl(this);

    /**
     * Remote APK location, formed by appending a fixed relative path to ServerConfig.baseUrl when
     * the class is loaded.
     */
    public static String apkPath = ServerConfig.baseUrl + "public/phoneClient/GLCHX.apk";

    private UpdateChecker updateChecker;

    /**
     * Stays "1.0" if the package lookup in onCreate fails, and is the value onResume sends to the
     * update check.
     */
    String versionName = "1.0";

    /**
     * Left at 0 when the package lookup fails, so then any parsed force version above 0 hides the
     * later button.
     */
    int versionCode;

    String description;

    private String appName;

    private Notification notification;

    private SharedPreferences spn;

    TextView update_tex;

    TextView update_total;

    private boolean first;

    /**
     * 显示升级对话框
     */
    void showUpdateDialog(UpdataInfo info) {
        // The task gets updateHandler, so download progress comes back through this activity's
        // handler.
        downloadTask = new DownloadTask(apkPath, updateHandler);
        TaskExecutor.getInstance().execute(new DownloadStarter(this));
        // Local target path: the external storage root, then the app name plus ".apk"; it is
        // handed to the update-now listener.
        String apkFile = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + ".apk";
        // Turns each two-character sequence of a backslash followed by n in the server text into a
        // real line break, so the message can span several lines.
        description = info.getDescription().replace("\\n", "\n");
        String importanttip = info.getImportanttip();
        // 高于当前版本号时强制升级
        int forceVersion = 16;
        // A null or non-numeric importanttip such as "abc" throws here, the exception is
        // swallowed, and the default above is kept.
        try {
            forceVersion = Integer.valueOf(importanttip);
        } catch (Exception e) {
            // 解析失败时使用默认值
        }
        dialog = new Dialog(this, R.style.UpdateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        dialog.setContentView(view);
        // The back key and touches outside cannot dismiss the dialog; only its buttons act on it.
        dialog.setCancelable(false);
        TextView titleView = (TextView) dialog.findViewById(R.id.update_title);
        TextView messageView = (TextView) dialog.findViewById(R.id.update_message);
        // These views go into fields rather than locals so they stay reachable after this method
        // returns.
        mProgress = (ProgressBar) dialog.findViewById(R.id.update_progress);
        update_tex = (TextView) dialog.findViewById(R.id.update_tex);
        View divider = dialog.findViewById(R.id.update_divider);
        update_total = (TextView) dialog.findViewById(R.id.update_total);
        Button laterButton = (Button) dialog.findViewById(R.id.update_later);
        Button updateButton = (Button) dialog.findViewById(R.id.update_now);
        messageView.setText(description);
        titleView.setText("升级提醒");
        laterButton.setText("以后再说");
        updateButton.setText("现在升级");
        updateButton.setOnClickListener(new UpdateNowClickListener(this, apkFile));
        laterButton.setOnClickListener(new UpdateLaterClickListener(this));
        // Forced case: with importanttip "20" and versionCode 18, 20 > 18, so the later button and
        // its divider are hidden and only upgrading is offered; with importanttip "15" both
        // buttons stay.
        if (forceVersion > versionCode) {
            laterButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        dialog.show();
        // Set after showing so onResume does not start another check and a second dialog when the
        // activity returns to the foreground, for example from the installer.
        showDialog = true;
    }

    /**
     * 安装下载好的 apk
     */
    void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The file URI together with the APK MIME type lets the system package installer take the
        // intent.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 进入班次查询页面
     */
    void startMainActivity() {
        startActivity(new Intent(this, PhoneScheduleSearchActivity.class));
        // Must come right after startActivity so the custom animations apply to this transition;
        // finish then drops the splash from the back stack, so pressing back on the search screen
        // does not return here.
        overridePendingTransition(R.anim.logo_enter, R.anim.logo_exit);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_logo);
        TextView tv = (TextView) findViewById(R.id.tv_layout_logo_version);

        // 获取当前版本号
        try {
            // Reads this app's own package info; flags 0 asks for no extra data.
            PackageInfo info = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            appName = this.getString(R.string.app_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv.setText("© 版本号" + versionName);


        // The push service is started unless a bind was recorded under "onBind" and push is still
        // enabled; the api_key comes from the manifest meta-data.
        if (MyApplication.getInstance().getPreferenceConfig().getBoolean("onBind", false)
                && PushManager.isPushEnabled(getApplicationContext())) {
            // 已绑定且推送已开启，不再启动推送服务
        } else {
            PushManager.startWork(getApplicationContext(),
                    0, MetaDataReader.getMetaValue(
                            LogoActivity.this, "api_key"));
        }
        // 自定义通知栏样式
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                this, R.layout.notification_custom_builder,
                R.id.notification_icon, R.id.notification_title,
                R.id.notification_text);
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);// 点击后自动取消
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE); // 声音和震动
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(R.drawable.ic_launcher);
        // Registers the builder with the push SDK under id 1, with auto-cancel, sound, vibration
        // and the app icon.
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the back key keeps the user on this screen until startMainActivity or the
        // update dialog moves on; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new UpdateChecker is created on every resume that passes this guard.
        if (!showDialog) {
            Logger.debug("防止dialog在onresume里重新启动");
            updateChecker = new UpdateChecker(updateListener);
            updateChecker.checkUpdate(versionName);
        }

        resumeTime = System.currentTimeMillis();
    }


}
