/*
 * Checks whether the device has a mobile or Wi-Fi connection and, when it has neither, shows a
 * two-button dialog that offers the system settings screen. checkNetworkState first logs the
 * active connection type from getAPNType, then reads the mobile and Wi-Fi states itself; the APN
 * type only feeds the log and does not change the result. The dialog is kept in the static
 * tipDialog so its button listeners can dismiss it.
 */
package cn.ralledor.phone.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import cn.ralledor.hbphone.view.LoadingDialog2;
import cn.ralledor.phone.ui.LogoActivity;

@SuppressLint("DefaultLocale")
public class CheckNetworkStateUtil {
	public static final int CMNET = 1;
	public static final int CMWAP = 2;
	public static final int WIFI = 3;
	/**
	 * Holds the most recently shown prompt; each showTips call replaces it, and both buttons
	 * dismiss whatever it holds at the time of the click.
	 */
	public static LoadingDialog2 tipDialog;

	/**
	 * 检查网络状态 判断是否连接网络 若没有连接网络，会弹出dialog提示用户设置网络
	 */
	public static boolean checkNetworkState(Context context) {
		boolean network = false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		switch(getAPNType(context, connMgr)) {
		case CMNET:
			Logger.f("当前网络是：" + "CMNET");
			break;
		case CMWAP:
			Logger.f("当前网络是：" + "CMWAP");
			break;
		case WIFI:
			Logger.f("当前网络是：" + "WIFI");
			break;
		default:
			break;
		}
		// 首先判断手机的网络情况（没有移动网络的设备为 null）
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		// 再判断wifi的情况（没有wifi的设备为 null）
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

		// CONNECTING counts as online, so a network that is still coming up returns true without a
		// prompt.
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {

			network = true;
		} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {

			network = true;
		} else {

			// No prompt is shown when the caller is LogoActivity, but it still gets false.
			if (!(context instanceof LogoActivity)) {
				showTips(context);
			}
		}
		return network;
	}

	/**
	 * 无网络时，提示用户设置网络
	 * 
	 * @param context
	 */
	private static void showTips(Context context) {
		tipDialog = new LoadingDialog2(context, "", "当前网络未连接，请设置网络!", new String[] { "取消", "设置" }, new View.OnClickListener[] { new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				context.startActivity(intent);
				tipDialog.dismiss();
			}
		} });
		tipDialog.show();
	}

	/**
	 * 当前网络的类型，是连接cmnet还是cmwap，还是wifi
	 */
	public static int getAPNType(Context context,ConnectivityManager connMgr) {
		// Returns -1 when there is no active network, when a mobile connection has no extra info,
		// or for any type other than mobile and Wi-Fi.
		int netType = -1;
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {

			if (!StringUtil.isNullOrEmpty(networkInfo.getExtraInfo())) {
				// The extra info is compared in lowercase, so "CMNET" gives CMNET (1), and any
				// other non-empty value, such as "abc", gives CMWAP (2).
				if ("cmnet".equals(networkInfo
						.getExtraInfo().toLowerCase())) {
					netType = CMNET;
				} else {
					netType = CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}

}
