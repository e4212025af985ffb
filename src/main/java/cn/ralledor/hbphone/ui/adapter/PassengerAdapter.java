/*
 * Binds OftenUse passengers to AddRiderActivity rows for choosing who rides. The premium text,
 * whether insurance is compulsory, and the selection cap are read once from the AppConfig store.
 * Binding writes the premium count and state back into each OftenUse, so the data list also
 * carries the insurance choice. Selection lives in each passenger's flag, and the checkbox
 * listener checks the cap across the whole list before accepting a new tick.
 */
package cn.ralledor.hbphone.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.storage.AppConfig;
import cn.ralledor.hbphone.ui.AddRiderActivity;

import java.util.List;

/**
 * 选择乘车人的列表：勾选乘车人（不超过可选人数），每人的保险份数 0 或 1（必须购买保险时固定为 1）
 */
public class PassengerAdapter extends ViewHolderListAdapter {

	private final String premium;
	private final boolean mustBuyInsurance;
	private final int maxPassengers;

	public PassengerAdapter(Context context, List<OftenUse> data, Class holderClass,
			View.OnClickListener listener, AppConfig store) {
		super(context, data, holderClass, listener);
		// premium stays as text for display. Only bindView checks whether it is a positive number.
		premium = store.getString("premium", "0.00");
		mustBuyInsurance = "1".equals(store.getString("mustbuyinsur", "0"));
		int max = 5;
		try {
			// A maxpassener value that is not a number keeps the default of 5.
			max = Integer.parseInt(store.getString("maxpassener", "5"));
		} catch (NumberFormatException e) {
			// keeps 5
		}
		maxPassengers = max;
	}

	/**
	 * Counts passengers whose flag is "1" across all of data, not only the visible rows.
	 */
	private int selectedCount() {
		int count = 0;
		for (Object o : data) {
			if ("1".equals(((OftenUse) o).getFlag())) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		AddRiderActivity.ViewHold h = (AddRiderActivity.ViewHold) holder;
		final OftenUse oftenUse = (OftenUse) item;
		h.tv_name.setText(oftenUse.getName());
		h.tv_card_id.setText(oftenUse.getCardid());
		// A null card type is shown as an ID card, the same as type "1".
		h.tv_type.setText("1".equals(oftenUse.getCardtype()) || oftenUse.getCardtype() == null ? "身份证" : "其他证件");
		h.tv_phone.setText(oftenUse.getMobile());

		// AddRiderActivity finds the passenger of a premium button by this id.
		h.ll_premium.setId(position);
		// Insurance is offered only for a plain positive decimal, so "0.00", "-2" and "abc" all
		// count as none. The regex test runs first, so parseDouble never sees text it cannot
		// parse.
		boolean noInsurance = TextUtils.isEmpty(premium) || !premium.matches("\\d+(\\.\\d+)?")
				|| Double.parseDouble(premium) <= 0;
		if (noInsurance) {
			// Forcing count and state to 0 clears any earlier choice when the trip has no
			// insurance.
			oftenUse.setPremiumcount("0");
			oftenUse.setPremiumstate("0");
			h.tv_premium.setText("本班次无保险");
			h.ll_premium.setVisibility(View.GONE);
		} else {
			if (mustBuyInsurance) {
				oftenUse.setPremiumcount("1");
				oftenUse.setPremiumstate("1");
			}
			h.tv_premium.setText("保险 ¥" + premium + "/份");
			h.ll_premium.setVisibility(View.VISIBLE);
		}
		// The count is only ever 0 or 1. Add is active only at 0, reduce only at 1, and neither is
		// active when insurance is compulsory.
		boolean one = "1".equals(oftenUse.getPremiumcount());
		h.tv_premium_num.setText(one ? "1" : "0");
		h.btn_premium_add.setEnabled(!one && !mustBuyInsurance);
		h.btn_premium_add.setClickable(!one && !mustBuyInsurance);
		h.btn_premium_reduce.setEnabled(one && !mustBuyInsurance);
		h.btn_premium_reduce.setClickable(one && !mustBuyInsurance);

		// The old listener is removed before setChecked, so it cannot fire on this row for the
		// passenger it showed before recycling.
		h.cb_select.setOnCheckedChangeListener(null);
		h.cb_select.setChecked("1".equals(oftenUse.getFlag()));
		h.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// The cap is checked before the flag is set. With a cap of 5 and five flags
				// already set, a sixth tick is undone. The undo calls this listener again with
				// false, which sets this passenger's flag to "0".
				if (isChecked && selectedCount() >= maxPassengers) {
					button.setChecked(false);
					MyApplication.postMessage("最多选择" + maxPassengers + "位乘车人");
					return;
				}
				oftenUse.setFlag(isChecked ? "1" : "0");
			}
		});

		View edit = h.rl_edit.findViewById(R.id.btn_edit_passenger);
		// The tag carries the passenger, so the shared listener can tell which row's edit button
		// was pressed.
		edit.setTag(oftenUse);
		edit.setOnClickListener(listener);
	}
}
