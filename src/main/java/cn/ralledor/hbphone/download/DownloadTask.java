/*
 * Fetches the update package from a fixed URL and reports to one Handler: the size (by HEAD or at
 * download start), each change of percentage, then either the written File or a failure. The
 * download runs on the caller's thread and blocks, so it belongs on a worker thread; cancel can be
 * called from any thread.
 */
package cn.ralledor.hbphone.download;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.hbphone.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包：101 总大小，102 百分比，103 完成（文件），104 失败
 */
public class DownloadTask {

    public static final int TOTAL = 101;
    public static final int PROGRESS = 102;
    public static final int DONE = 103;
    public static final int FAILED = 104;

    private final String url;

    private final Handler handler;

    /**
     * Volatile, so a cancel from the UI thread is seen by the thread doing the download.
     */
    private volatile boolean cancelled;

    public DownloadTask(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * 只取得安装包大小，以 101 送出
     */
    public void fetchSize() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A HEAD request returns the headers without the body, so only the size is
            // transferred.
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(15000);
            // getContentLength is -1 when the server sends no length; that value goes out in arg1
            // as it is.
            handler.sendMessage(Message.obtain(handler, TOTAL, conn.getContentLength(), 0));
            conn.disconnect();
        } catch (Exception e) {
            Logger.error("取得安装包大小失败 " + e);
        }
    }

    public void download(String filePath) {
        File file = new File(filePath);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int total = conn.getContentLength();
            handler.sendMessage(Message.obtain(handler, TOTAL, total, 0));
            // Creates the missing parent folders first, so a new cache path does not make
            // FileOutputStream fail.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int done = 0;
            int percent = -1;
            try {
                // cancelled is checked before each read, so a cancel takes effect within one 8 KB
                // block; reading ends at end of stream.
                for (int n; !cancelled && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // The 100L keeps the product in long: done = 30000000 would overflow an int
                    // when multiplied by 100; with total 60000000 the result is 50. When no length
                    // is known, progress stays 0.
                    int now = total > 0 ? (int) (done * 100L / total) : 0;
                    // Only a change of percentage is sent, so there are at most 101 PROGRESS
                    // messages whatever the file size.
                    if (now != percent) {
                        percent = now;
                        handler.sendMessage(Message.obtain(handler, PROGRESS, percent, 0));
                    }
                }
            } finally {
                // The streams and connection close even when a read or write throws; the exception
                // then reaches the outer catch.
                out.close();
                in.close();
                conn.disconnect();
            }
            if (cancelled) {
                // A cancelled download deletes the partial file and sends neither DONE nor FAILED,
                // so the UI has to act on its own.
                file.delete();
                return;
            }
            handler.sendMessage(Message.obtain(handler, DONE, file));
        } catch (Exception e) {
            Logger.error("下载失败 " + e);
            // Every error, including a bad URL or a full disk, ends as a single FAILED message.
            handler.sendEmptyMessage(FAILED);
        }
    }
}
