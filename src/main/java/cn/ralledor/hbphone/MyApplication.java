/*
 * Process-wide hub that starts the SDKs, restores the logged-in user, and offers static helpers
 * the rest of the app calls without a reference. onPreCreateApplication records the instance,
 * starts Frontia and the map SDK, and loads the AppConfig store. onAfterCreateApplication sets
 * appContext, works out the client id, decides isLogin from the stored user, requests client and
 * notice data when a network is up, and creates the location client. Most static helpers read
 * appContext, so they work only after that point; toasts, refreshes and the location step are
 * queued on messageHandler as messages with what 0, 200 and 1.
 */
package cn.ralledor.hbphone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralledor.hbphone.bean.ClientInfo;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.server.LoginServer;
import cn.ralledor.hbphone.server.ServerApi;
import cn.ralledor.hbphone.storage.AppConfig;
import cn.ralledor.hbphone.util.CacheUtil;
import cn.ralledor.hbphone.util.TaskExecutor;
import cn.ralledor.hbphone.view.LoadingDialog2;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.baidu.mapapi.SDKInitializer;
import com.ta.util.config.TAPreferenceConfig;

public class MyApplication extends com.ta.TAApplication {

    /**
     * Set only through setContext; sendRefresh does nothing while it is null.
     */
    static Context baseContext;

    /**
     * Assigned in onAfterCreateApplication; postMessage, getDataStore and clearCaches all depend
     * on it.
     */
    static Context appContext;

    static Toast toast;

    static LoadingDialog2 loadingDialog;

    static LoadingDialog2 alertDialog;

    static TextView statusView;

    private static AppConfig dataStore;

    static LocationClient locationClient;

    /**
     * Empty until onAfterCreateApplication fills it; getClientId returns it.
     */
    public static String macAddress = "";

    private static MyApplication instance;

    private static com.ta.util.db.TASQLiteDatabasePool databasePool;

    /**
     * @param context the baseContext to set
     */
    public static void setContext(Context context) {
        baseContext = context;
    }

    /**
     * Created when the class loads, before any instance exists, so the static helpers always have
     * a handler to post to.
     */
    private static Handler messageHandler = new MyAppHandler();

    /**
     * 读取用户信息
     */
    public static void loadUserInfo(com.ta.util.config.TAIConfig database) {
        // The VipUser read from the given config supplies the user id for the order list request,
        // and the same config is handed to OrderCallback.
        VipUser vipUser = (VipUser) database.getConfig(VipUser.class);
        ServerApi serverApi = new ServerApi();
        serverApi.getOrderList(vipUser.getUserid(), "1", "100", new OrderCallback(
                database));
    }

    public static void requestNotice(String resulttype) {
        LoginServer loginService = new LoginServer();
        loginService.getNotice(resulttype, new NoticeCallback());
    }

    public static void setStatusText(String orderstate, TextView textView) {
        // Codes are compared as strings: "2" and "7" both give payed, "3" and "5" both give
        // repayed, and a null or unlisted code such as "8" leaves the TextView unchanged.
        if ("1".equals(orderstate)) {
            textView.setText(R.string.ordered);
        } else if ("2".equals(orderstate) || "7".equals(orderstate)) {
            textView.setText(R.string.payed);
        } else if ("3".equals(orderstate) || "5".equals(orderstate)) {
            textView.setText(R.string.repayed);
        } else if ("4".equals(orderstate)) {
            textView.setText(R.string.canceled);
        } else if ("6".equals(orderstate)) {
            textView.setText(R.string.robed);
        } else if ("0".equals(orderstate)) {
            textView.setText(R.string.notorder);
        }
    }

    /**
     * @param appContext the appContext to set
     */
    public static void setAppContext(Context appContext) {
        MyApplication.appContext = appContext;
    }

    /**
     * 发送提示信息
     */
    public static void postMessage(String message) {
        // Until appContext is set, the message is dropped without notice.
        if (appContext != null) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = message;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 提示信息（其他版本的名称）
     */
    public static void toast(String message) {
        postMessage(message);
    }

    /**
     * 发送刷新通知
     */
    public static void sendRefresh() {
        // Gated on baseContext rather than appContext, so refreshes are ignored until setContext
        // has been called.
        if (baseContext != null) {
            Message msg = Message.obtain();
            msg.what = 200;
            messageHandler.sendMessage(msg);
        }
    }

    public static String buildClientInfo() {
        String osinfo = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String name = Build.MANUFACTURER;
        // Example: manufacturer "Maker", model "X1" and release "4.4.2" give computerinfo "Maker
        // X1" and osinfo "android 4.4.2"; the browser fields keep their empty-string defaults.
        String comInfo = name + " " + model;
        ClientInfo clientinfo = new ClientInfo();
        clientinfo.setOsinfo("android " + osinfo);
        clientinfo.setComputerinfo(comInfo);
        clientinfo.setClienttype("1");
        return new Gson().toJson(clientinfo);

    }

    public static AppConfig getDataStore() {
        // Re-fetches the singleton on every call and loads it again only if no load has succeeded
        // yet; appContext must already be set.
        dataStore = AppConfig.getInstance(appContext);
        if (!dataStore.isLoadConfigSuccess()) {
            dataStore.loadConfig();
        }
        return dataStore;
    }

    public static void clearCaches() {
        // Wipes internal cache, databases, shared preferences, files and external cache, in that
        // order.
        CacheUtil.cleanInternalCache(appContext);
        CacheUtil.cleanDatabases(appContext);
        CacheUtil.cleanSharedPreference(appContext);
        CacheUtil.cleanFiles(appContext);
        CacheUtil.cleanExternalCache(appContext);
    }

    /**
     * 配置百度定位参数
     */
    static void initLocationOption() {
        // Must run after initLocation, because it writes into locationClient, which is null until
        // then.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all");
        option.setPriority(2);
        option.setScanSpan(3000);
        option.setPoiNumber(10);
        option.disableCache(true);
        locationClient.setLocOption(option);
    }

    @Override
    protected final void onPreCreateApplication() {
        // Set first so getInstance and getSQLiteDatabasePool work for anything the initializers
        // below trigger.
        instance = this;
        // Drops any earlier pool; getSQLiteDatabasePool creates a new one on demand.
        databasePool = null;
        FrontiaApplication.initFrontiaApplication(this);
        SDKInitializer.initialize(getApplicationContext());
        AppConfig db = AppConfig.getInstance(getApplicationContext());
        loadUserInfo(db);
        db.loadConfig();
    }


    @Override
    protected final void onAfterCreateApplication() {
        // appContext is assigned inside this expression, so the static helpers that need it work
        // from here on.
        WifiManager wm = (WifiManager) (appContext = getApplicationContext()).getSystemService(Context.WIFI_SERVICE);
        macAddress = wm.getConnectionInfo().getMacAddress();
        // A null or blank address is replaced by the current time in milliseconds as a string,
        // taken anew each time this method runs.
        if (macAddress == null || macAddress.trim().length() == 0) {
            macAddress = String.valueOf(System.currentTimeMillis());
        }
        // A separate preference store named "bus365.db"; it is loaded before user info is read
        // from it.
        TAPreferenceConfig bus365Config = TAPreferenceConfig.getPreferenceConfig(this, "bus365.db", true);
        bus365Config.loadConfig();
        loadUserInfo(bus365Config);
        dataStore = getDataStore();
        VipUser vipUser = (VipUser) dataStore.getConfig(VipUser.class);
        // A null, empty or "0" user id means not logged in; any other id, such as "1024", sets
        // isLogin to true and triggers a second user-info load from the main store.
        if (TextUtils.isEmpty(vipUser.getUserid()) || "0".equals(vipUser.getUserid())) {
            cn.ralledor.hbphone.config.AppConfig.isLogin = false;
        } else {
            cn.ralledor.hbphone.config.AppConfig.isLogin = true;
        }
        if (cn.ralledor.hbphone.config.AppConfig.isLogin) {
            loadUserInfo(dataStore);
        }
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // 没有 Wi-Fi 的设备没有 Wi-Fi 信息，只有 Wi-Fi 的设备没有移动网络信息
        android.net.NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A connection that is still coming up counts too, so the requests below may be sent
        // before the link is usable.
        boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        // 读取移动网络是否打开
        android.net.NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean gprs = mobile != null && mobile.isConnectedOrConnecting();
        // With neither Wi-Fi nor mobile data, the client-info and notice requests are skipped, but
        // initLocation still runs.
        if (wifi || gprs) {
            TaskExecutor.getInstance().execute(new ClientCallback(this));
            requestNotice("008|012");

        }
        initLocation();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 本地数据库（bus365.db）的连接池
     */
    public static synchronized com.ta.util.db.TASQLiteDatabasePool getSQLiteDatabasePool() {
        // Being synchronized, concurrent first calls create only one pool; instance must already
        // be set.
        if (databasePool == null) {
            databasePool = new com.ta.util.db.TASQLiteDatabasePool(instance, "bus365.db");
        }
        return databasePool;
    }

    /**
     * Returns the same AppConfig store as getDataStore; LogoActivity reads its "onBind" flag from
     * here.
     */
    public com.ta.util.config.TAIConfig getPreferenceConfig() {
        return getDataStore();
    }

    /**
     * 客户端标识：设备的 MAC 地址，取不到时为首次启动的时间
     */
    public static String getClientId() {
        // Returns "" if called before onAfterCreateApplication, and the time-based fallback can
        // differ from one process start to the next.
        return macAddress;
    }

    /**
     * 初始化定位
     */
    public final void initLocation() {
        // Each call replaces any earlier client; the message with what 1 is then handled by
        // messageHandler.
        locationClient = new LocationClient(this);
        Message msg = Message.obtain();
        msg.what = 1;
        messageHandler.sendMessage(msg);
    }

    /* 其他版本（cn.ralledor.phone）使用的名称 */

    @Override
    public void onCreate() {
        // Installed after super.onCreate, replacing the default handler for every thread in the
        // process.
        super.onCreate();
        // 未捕获的异常写成报告并上传
        Thread.setDefaultUncaughtExceptionHandler(cn.ralledor.phone.app.util.CrashHandler.getInstance(this));
    }

    public static MyApplication getApplication() {
        return instance;
    }

    public com.ta.util.config.TAIConfig getConfig(int type) {
        return getPreferenceConfig();
    }

    public static AppConfig getConfig() {
        return getDataStore();
    }

    public static void toast(int resId) {
        // The resource is resolved through appContext before posting.
        postMessage(appContext.getString(resId));
    }

    /** 服务器的 isclear 列表不为空时清除缓存 */
    public static void cleanCach(String[] names) {
        // Clears at most once: the first name with non-blank content calls clearCaches and
        // returns, so {" ", "img"} clears on "img", while an empty array or all-blank names clear
        // nothing.
        for (String name : names) {
            if (name.trim().length() > 0) {
                clearCaches();
                return;
            }
        }
    }

    public static String getClientInfo() {
        return buildClientInfo();
    }

    public static void initOrderState(String orderstate, TextView textView) {
        setStatusText(orderstate, textView);
    }
}
