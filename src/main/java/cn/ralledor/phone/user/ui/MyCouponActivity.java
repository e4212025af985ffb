/*
 * Shows the coupons passed as a JSON array in the "lists" extra and records the tapped one as the
 * coupon to use. Gson turns the text into Coupon objects, and each row is formatted from name,
 * amount and end date. A tap copies that coupon's id and amount into AppLiveData.COUPONID and
 * COUPONPRICE before closing.
 */
package cn.ralledor.phone.user.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.festicity.bean.Coupon;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券：列出支付页传来的优惠券（extra "lists"，JSON），选中一张即记为本次支付使用的优惠券
 */
public class MyCouponActivity extends BaseActivity {
	private ListView lv_coupon;
	private TextView tv_nocoupon;
	private List<Coupon> coupons;

	@Override
	public void onCreateFinish() {
		setTitle("我的优惠券", R.drawable.back, 0);
		String lists = getIntent().getStringExtra("lists");
		// A missing extra or the JSON null literal leaves coupons null, which shows the empty
		// message; malformed text makes Gson throw.
		coupons = lists == null ? null : new Gson().<List<Coupon>>fromJson(lists, new TypeToken<List<Coupon>>() {
		}.getType());
		if (coupons == null || coupons.isEmpty()) {
			tv_nocoupon.setVisibility(View.VISIBLE);
			return;
		}
		List<String> rows = new ArrayList<String>();
		for (Coupon c : coupons) {
			rows.add(formatValue(R.string.coupon_item, c.name, c.amount, c.enddate));
		}
		lv_coupon.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes coupons directly because rows was built from it in the same
				// order.
				AppLiveData.COUPONID = coupons.get(position).id;
				AppLiveData.COUPONPRICE = coupons.get(position).amount;
				finish();
			}
		});
	}

	@Override
	public void setListenerAction(View v) {
	}
}
