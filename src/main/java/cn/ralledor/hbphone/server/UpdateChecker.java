/*
 * Checks whether a newer app version exists. checkUpdate reads version.xml from the base server on
 * a TaskExecutor thread, compares its version with the running one using
 * StringUtil.compareVersion, and posts the verdict to the listener on the main thread. A failure
 * to reach or parse the file is logged and reported as onNoUpdate, so each check ends in exactly
 * one listener call. It does not extend BaseServer, so there is no dialog and no cancel.
 */
package cn.ralledor.hbphone.server;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import cn.ralledor.hbphone.bean.UpdataInfo;
import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.ui.listener.UpdateListener;
import cn.ralledor.hbphone.util.Logger;
import cn.ralledor.hbphone.util.TaskExecutor;
import cn.ralledor.phone.app.util.StringUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取服务器上的 version.xml，与当前版本比较
 */
public class UpdateChecker {

    private final UpdateListener listener;

    /**
     * Bound to the main looper whatever thread builds the checker, so listener calls always run on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateChecker(UpdateListener listener) {
        this.listener = listener;
    }

    public void checkUpdate(final String versionName) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UpdataInfo info = null;
                try {
                    // Fetched with a plain GET, unlike the form POSTs in BaseServer.
                    info = readInfo(ServerConfig.baseUrl + "public/phoneClient/version.xml");
                } catch (Exception e) {
                    Logger.error("检查更新失败 " + e);
                }
                final UpdataInfo result = info;
                // Counts as newer only when the file was read, has a version, and comparing the
                // current version with it gives a negative result; a missing version tag means no
                // update.
                final boolean newer = info != null && info.getVersion() != null
                        && StringUtil.compareVersion(versionName, info.getVersion()) < 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (newer) {
                            // result is never null on this branch, since newer requires info.
                            listener.onNewVersion(result);
                        } else {
                            listener.onNoUpdate();
                        }
                    }
                });
            }
        });
    }

    private static UpdataInfo readInfo(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        // 15 s for both connecting and each read.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        InputStream is = conn.getInputStream();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is read as UTF-8 as given here.
            parser.setInput(is, "utf-8");
            UpdataInfo info = new UpdataInfo();
            // Tags are matched by name at any depth, so nesting is ignored and a later tag of the
            // same name overwrites an earlier value; nextText throws if such an element has child
            // elements.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("version".equals(name)) {
                    info.setVersion(parser.nextText());
                } else if ("url".equals(name)) {
                    info.setUrl(parser.nextText());
                } else if ("description".equals(name)) {
                    info.setDescription(parser.nextText());
                } else if ("name".equals(name)) {
                    info.setName(parser.nextText());
                } else if ("importanttip".equals(name)) {
                    info.setImportanttip(parser.nextText());
                }
            }
            return info;
        } finally {
            // Runs even when parsing throws; the exception still reaches checkUpdate, which
            // reports no update.
            is.close();
            conn.disconnect();
        }
    }
}
