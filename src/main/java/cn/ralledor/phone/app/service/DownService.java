/*
 * Downloads an image named by the "imgURL" extra from the main host into the app's files directory
 * as flash1.jpg. On success it records the saved file's length and copies the "UpdateTimeNew"
 * preference into "UpdateTime", both in the Phoneparaminfo preferences. The service runs only when
 * started, since binding returns no binder. The download handle is kept so that onDestroy can
 * cancel a transfer still in progress.
 */
package cn.ralledor.phone.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.config.UrlConfig;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownService extends Service {
    public static final String UPDFILEL = "updfilel";
    public static final String PHONEPARAMINFO = "Phoneparaminfo";
    /**
     * Starts empty, so a start without a usable extra downloads nothing. A null intent keeps the
     * name from the previous start and repeats that download.
     */
    private String imgURL = "";
    private SharedPreferences spn;
    private SharedPreferences.Editor edit;
    /**
     * Replaced on each start that downloads, so onDestroy cancels only the most recent transfer.
     */
    private HttpHandler<File> myHttpu;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myHttpu != null) {
            myHttpu.cancel(true);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            imgURL = intent.getStringExtra("imgURL");
        }
        RequestParams params = new RequestParams();
        // Requests the body unencoded so the saved file holds the raw image bytes. Each start
        // fetches the whole image anew over any file left by an earlier download.
        params.addHeader("Accept-Encoding", "identity");
        // Skips a null or empty name, so no request is made and no preferences change.
        if (!StringUtil.isNullOrEmpty(imgURL)) {
            HttpUtils http = new HttpUtils();
            myHttpu = http.download(UrlConfig.MAIN_HOST + "public/www/images/" + imgURL,
                    getApplicationContext().getFilesDir().getAbsolutePath()
                            + "/flash1.jpg", params, false, true,
                    new RequestCallBack<File>() {

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            System.out.println("下载成功" + getApplicationContext().getFilesDir().getAbsolutePath());
                            // Size in bytes of the file written to flash1.jpg.
                            long length = responseInfo.result.length();
                            spn = getSharedPreferences(PHONEPARAMINFO, Context.MODE_PRIVATE);
                            String updatetime = spn.getString("UpdateTimeNew", "");
                            edit = spn.edit();
                            edit.putLong(UPDFILEL, length);
                            // UpdateTime takes the pending UpdateTimeNew value only after a
                            // successful download, so a failed download leaves the older time and
                            // length in place.
                            edit.putString("UpdateTime", updatetime);
                            // commit writes synchronously, so the read-back just below sees the
                            // new length.
                            edit.commit();
                            System.out.println("length===================" + length);
                            long long1 = spn.getLong(UPDFILEL, 0l);
                            System.out.println("long1===================" + long1);

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Failure is only logged; the stored length and UpdateTime stay as
                            // they were.
                            System.out.println("下载失败" + error.getMessage() + error.toString());
                        }
                    });

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default implementation calls onStart, so the download logic runs for every
        // startService call.
        return super.onStartCommand(intent, flags, startId);
    }
}
