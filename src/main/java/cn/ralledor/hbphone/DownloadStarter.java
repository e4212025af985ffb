/*
 * Runnable that asks the activity's download task for the package size, so the update dialog can
 * show it before any download starts.
 */
package cn.ralledor.hbphone;

/**
 * 升级框弹出时先取得安装包的大小
 */
class DownloadStarter implements Runnable {

    private final LogoActivity activity;

    DownloadStarter(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.downloadTask.fetchSize();
    }
}
