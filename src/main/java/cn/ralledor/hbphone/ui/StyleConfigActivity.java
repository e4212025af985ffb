/*
 * Settings screen for auto-update, manual update checks and cache clearing. A tap on
 * tv_checkupdate reads the installed version into versionName and versionCode and hands it to
 * UpdateChecker; the result comes back through CheckUpdateListener. showUpdateDialog then starts
 * the APK download, which reports progress to updateHandler, and shows the upgrade prompt. Its
 * buttons either install through installApk or postpone. The check must read versionCode before
 * showUpdateDialog compares it. The auto-update switch state is stored in AppConfig under
 * "onOroff".
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.UpdataInfo;
import cn.ralledor.hbphone.storage.AppConfig;
import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.download.DownloadTask;
import cn.ralledor.hbphone.server.UpdateChecker;
import cn.ralledor.hbphone.ui.listener.UpdateListener;
import cn.ralledor.hbphone.util.TaskExecutor;
import cn.ralledor.hbphone.view.LoadingDialog2;
import cn.ralledor.hbphone.view.ProgressDialog;
import cn.ralledor.hbphone.view.SwitchButton;

import com.ta.annotation.TAInject;

import java.io.File;

public class StyleConfigActivity extends BaseActivity {

    @TAInject
    TextView tv_checkupdate;
    
    ProgressBar mProgress;
    /**
     * Shared public static link to the APK, built from ServerConfig.baseUrl.
     */
    public static String apkUrl=ServerConfig.baseUrl+"public/phoneClient/GLCHX.apk";
    DownloadTask downloadTask;
    TextView update_tex;
    TextView update_total;
    int versionCode;
    String versionName;
    @TAInject
    private TextView tv_wipecache;
    LoadingDialog2 tipDialog;

    ProgressDialog myProgressDialog;
    long startTime = System.currentTimeMillis();
    Dialog dialog;
    /**
     * Set to true once the upgrade dialog has been shown.
     */
    boolean showDialog=false;

    private boolean updateTag=false;
    private SwitchButton btn_autoUpdate;
    boolean isUpdate=false;
    @TAInject
    private TextView tv_acceptinfo;
    AppConfig config=MyApplication.getDataStore();

    /**
     * Receives download progress because it is passed into every DownloadTask built in
     * showUpdateDialog.
     */
    Handler updateHandler = new DownloadProgressHandler(this);

    //软件版本更新回调Handler 
  	UpdateListener handler = new CheckUpdateListener(this);

    @Override
    public final void initData() {
        setTitleBar("个性化设置", R.drawable.top_line_return, R.drawable.selector_bottom);
        // The switch defaults to on when "onOroff" has never been stored.
        btn_autoUpdate.setChecked(config.getBoolean("onOroff", true));
		btn_autoUpdate.setOnChangedListener(new AutoUpdateSwitchListener(this));
    }

    /**
     * 显示升级提示框，低于强制升级版本号时不能选择以后再说
     */
    void showUpdateDialog(UpdataInfo info) {
        // The download is queued on TaskExecutor as soon as the prompt is built, before either
        // button is pressed.
        downloadTask = new DownloadTask(apkUrl, updateHandler);
        TaskExecutor.getInstance().execute(new ApkDownloadJob(this));
        String apkPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + ".apk";
        // The server text carries literal backslash-n pairs, which are turned here into real line
        // breaks.
        String description = info.getDescription().replace("\\n", "\n");
        String importanttip = info.getImportanttip();
        // Used unless importanttip parses as an integer; a null or non-numeric value is swallowed
        // and leaves 16.
        int forceVersionCode = 16;
        try {
            forceVersionCode = Integer.valueOf(importanttip);
        } catch (Exception e) {
        }
        dialog = new Dialog(this, R.style.UpdateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        TextView tv_title = (TextView) dialog.findViewById(R.id.update_title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.update_message);
        mProgress = (ProgressBar) dialog.findViewById(R.id.update_progress);
        update_tex = (TextView) dialog.findViewById(R.id.update_tex);
        View divider = dialog.findViewById(R.id.update_divider);
        update_total = (TextView) dialog.findViewById(R.id.update_total);
        Button btn_later = (Button) dialog.findViewById(R.id.update_later);
        Button btn_now = (Button) dialog.findViewById(R.id.update_now);
        tv_content.setText(description);
        tv_title.setText("升级提醒");
        btn_later.setText("以后再说");
        btn_now.setText("现在升级");
        btn_now.setOnClickListener(new UpgradeNowClickListener(this, apkPath));
        btn_later.setOnClickListener(new UpgradeLaterClickListener(this));
        // With importanttip "20" and an installed versionCode of 18, the "later" button and its
        // divider are hidden. The dialog cannot be cancelled, so upgrading is the only way out.
        // With versionCode 20, both buttons stay.
        if (forceVersionCode > versionCode) {
            btn_later.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        dialog.show();
        showDialog = true;
    }

    /**
     * 安装下载好的apk
     */
    void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the package installer start in its own task, and the MIME type marks the
        // file as an APK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_checkupdate:
			myProgressDialog = new ProgressDialog(StyleConfigActivity.this);
			myProgressDialog.show("正在检查新版本，请稍后！");
			try {
				// If the package lookup fails, versionName and versionCode keep their earlier
				// values (null and 0 on the first check), and the check still runs.
				PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				// 当前应用的版本名称
				versionName = info.versionName;
				// 当前版本的版本号
				versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			UpdateChecker checker = new UpdateChecker(handler);
			checker.checkUpdate(versionName);
			break;

		case R.id.tv_wipecache:
			String message="将删除数据缓存、非会员信息及其他信息，是否要清除缓存？";
			// Button labels and listeners pair by index: "确定" runs ClearCacheConfirmListener and
			// "取消" runs ClearCacheCancelListener.
			tipDialog = new LoadingDialog2(this, "", message,new String[] { "确定", "取消" }, 
			new View.OnClickListener[] {
				new ClearCacheConfirmListener(this),
				new ClearCacheCancelListener(this)
			});
			tipDialog.show();
			break;

		default:
			break;
		}
	}
}
