/*
 * Shows one bus station's details from the Citys object the activity passes in. Blank fields are
 * replaced with fallback text, and each line is formatted through a string resource. Buttons dial
 * the station hotline, share a fixed text to several social apps, or store the station's city and
 * address in AppConfig before opening the map activity.
 */
package cn.ralledor.hbphone.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.Citys;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.BMapActivity;
import cn.ralledor.hbphone.util.ShareUtils;
import cn.ralledor.hbphone.util.StringUtils;

import com.ta.annotation.TAInject;

import java.sql.Date;

/**
 * 
 * 车站详情页面
 **/
public class StationDetailsFragment extends BaseFragment {
	// 商车站 的详细信息
	private TextView tv_name, tv_stationhotline, tv_adress, tv_duration, tv_open_time, tv_busroute, tv_updateTime,
			tv_is_open;

	private Citys citys;

	// 打电话按钮
	@TAInject
	private Button btn_call;

	// 分享到QQ空间 按钮
	@TAInject
	private Button btn_qzone;
	// 分享到QQ按钮
	@TAInject
	private Button btn_qq;

	// 分享到朋友圈 按钮
	@TAInject
	private Button btn_pengyou;
	// 分享到新浪微博按钮
	@TAInject
	private Button btn_weibo;

	// 分享到腾讯微博 按钮
	@TAInject
	private Button btn_tent;

	// 百度地图 按钮
	@TAInject
	private Button btn_location;

	//分享的默认分享的内容
	private String shareContent;

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {

		// 设置标题
		activity.setTitle("客运站详情");

		shareContent = getString(R.string.share_content);

		// The message must be a non-null Citys; every field read below dereferences it.
		citys = (Citys) activity.getMessage();

		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getActivity().getWindow().getDecorView();
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// 客运站名称
		String name = citys.getBusshortname();
		tv_name.setText(name);

		// 客运站 地址
		String address = formatString(R.string.address_s, citys.getAddress());
		tv_adress.setText(address);
		// 客运站电话
		String numberPhone = null;
		String stationhotline = citys.getStationhotline();
		// Blank hotlines show a placeholder here; the call button does its own separate check on
		// the raw value.
		numberPhone = StringUtils.isBlank(stationhotline) ? "暂无客运站电话" : stationhotline;
		tv_stationhotline.setText(formatString(R.string.station_hotline_s, numberPhone));

		// 预售期
		int preSaleDays = AppConfig.presaleDays;
		// The presale period comes from global AppConfig, not from the station, and any value of 0
		// or less counts as unknown.
		if (preSaleDays <= 0) {
			tv_duration.setText("暂无预售期信息");
		} else {
			tv_duration.setText(formatString(R.string.duration_s, preSaleDays + ""));
		}

		// 开放时间
		String timeStart = citys.getRunbegintime();
		String timeEnd = citys.getRunendtime();

		// Missing opening hours fall back to 09:00–17:00 rather than a placeholder.
		timeStart = StringUtils.isBlank(timeStart) ? "09:00" : timeStart;
		timeEnd = StringUtils.isBlank(timeEnd) ? "17:00" : timeEnd;
		tv_open_time.setText(formatString(R.string.open_time_s, timeStart, timeEnd));
		// 服务线路
		String busRoute = citys.getBusroute();
		busRoute = StringUtils.isBlank(busRoute) ? "暂无信息" : busRoute;
		tv_busroute.setText(formatString(R.string.busroute_s, busRoute));
		String isCanSell = citys.getIscansell();
		if ("1".equals(isCanSell)) {
			tv_is_open.setText(formatString(R.string.service_s, "已开通售票"));
		} else {
			tv_is_open.setText(formatString(R.string.service_s, "暂未开通"));
		}
		// updateTime must be a decimal epoch-millis string; Long.valueOf throws
		// NumberFormatException on anything else.
		tv_updateTime.setText(formatString(R.string.update_time_s, new Date(Long.valueOf(citys.getUpdateTime())).toLocaleString()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 打电话
		case R.id.btn_call:
			String phone = citys.getStationhotline();
			// The literal "null" string is treated as missing, as well as null or empty.
			if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {

				// Only the first number of a slash-separated list is dialled, for example
				// "0311-1234/0311-5678" gives "0311-1234". ACTION_DIAL opens the dialer without
				// placing the call.
				phone = phone.split("/")[0];
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				startActivity(intent);
			} else {
				MyApplication.postMessage("暂无客运站电话");
			}
			break;

		// 分享到腾讯QQ空间
		case R.id.btn_qzone:
			// 腾讯QQ空间的分享
			ShareUtils.shareToQzone(activity, shareContent);
			break;
		// 分享到腾讯QQ
		case R.id.btn_qq:
			// Unlike the other share buttons, the QQ share receives no shareContent.
			ShareUtils.shareToQq(activity);
			break;

		// 分享到微信朋友圈
		case R.id.btn_pengyou:
			ShareUtils.shareToPengyou(activity, shareContent);
			break;
		// 分享到腾讯微博
		case R.id.btn_tent:

			ShareUtils.shareToTent(activity, shareContent);
			break;
		// 分享到新浪微博
		case R.id.btn_weibo:

			ShareUtils.shareToWeibo(activity, shareContent);

			break;
		// 跳转到百度地图
		case R.id.btn_location:

			// 客运站的 全部地址
			String data = citys.getAddress();

			if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
				// The city is the address up to and including the first "市", for example
				// "北京市朝阳区X路" gives "北京市". With no "市", indexOf returns -1 and the city becomes "".
				AppConfig.stationCity = data.substring(0, data.indexOf("市") + 1);
				// 定位的全面地址
				AppConfig.stationLongName = data;

				// The map activity is expected to read the station location from the two AppConfig
				// fields set just above.
				activity.jumpTo(BMapActivity.class, 0);

			}

			break;
		default:
			break;
		}
	}

}
