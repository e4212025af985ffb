/*
 * Asks the style settings page's download task for the package size and holds no state of its own.
 */
package cn.ralledor.hbphone.ui;

/**
 * 升级框弹出时先取得安装包的大小
 */
class ApkDownloadJob implements Runnable {

    private final StyleConfigActivity activity;

    ApkDownloadJob(StyleConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.downloadTask.fetchSize();
    }
}
