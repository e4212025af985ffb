/*
 * Passenger selection screen: it loads saved passengers from SQLite into a PassengerAdapter, using
 * the logged-in user's rows or guest rows with vipid 0. The user can add or edit a passenger in a
 * PassengerEditFragment and set insurance counts per row. On confirm it copies the flagged rows
 * into the shared AppConfig.selectedPassengers list and saves every row. When started with the
 * RiderPicker FROM_ORDER extra, a RiderPicker takes over the list, sees each click and
 * right-button press first, and is refreshed on every resume.
 */
package cn.ralledor.hbphone.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.fragment.PassengerEditFragment;
import cn.ralledor.hbphone.ui.adapter.PassengerAdapter;

import com.ta.annotation.TAInject;

import java.util.List;

/**
 * 添加乘客
 * 
 */
public class AddRiderActivity extends BaseActivity {

	private cn.ralledor.hbphone.storage.AppConfig preferenceHandle;
	private SqliteHandler sqliteHanler;
	private ListView lv_passengers;
	@TAInject
	private Button btn_ok, btn_add_passenger, btn_insurance_information;
	@TAInject
	private TextView tv_insurance_information;
	private List<OftenUse> oftenUses;
	private PassengerAdapter adapter;
	/** Set when the order screen opened this list (its saved passengers become riders). */
	private cn.ralledor.phone.coach.order.ui.RiderPicker picker;

	@Override
	public void setListenerAction(View view) {
		if (picker != null && picker.onClick(view)) {
			return;
		}
		switch (view.getId()) {
		case R.id.btn_insurance_information:
			if (tv_insurance_information.getVisibility() == View.GONE) {
				tv_insurance_information.setVisibility(View.VISIBLE);
			} else {
				tv_insurance_information.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_insurance_information:
			tv_insurance_information.setVisibility(View.GONE);
			break;
		case R.id.btn_add_passenger:// 添加乘客
			// Passing null with id 0 starts an empty add; the switch in this class's setMessage
			// ignores id 0, so only BaseActivity's handling applies.
			setMessage(null, 0);
			showPassengerEditFragment();
			break;
		case R.id.btn_edit_passenger:// 编辑乘客
			// The button's tag is handed on as the message object for the editor.
			setMessage(view.getTag(), 0);
			showPassengerEditFragment();
			break;
		case R.id.btn_premium_add:
			updatePremiumCount(view, "1");
			break;
		case R.id.btn_premium_reduce:
			updatePremiumCount(view, "0");
			break;
		case R.id.btn_ok:
			// The shared selection is rebuilt from scratch: rows whose flag is "1" are selected,
			// and every row, selected or not, is written back by its id so flag and insurance
			// choices persist.
			AppConfig.selectedPassengers.clear();
			for (OftenUse oftenUse : oftenUses) {
				if ("1".equals(oftenUse.getFlag())) {
					AppConfig.selectedPassengers.add(oftenUse);
				}
				sqliteHanler.update(oftenUse, "id=" + oftenUse.getId());
			}
			// With nothing selected the screen stays open with a prompt; otherwise it closes with
			// the selection left in AppConfig.
			if (AppConfig.selectedPassengers.size() <= 0) {
				MyApplication.postMessage("至少选择一个乘车人");
			} else {
				this.finish();
			}
		default:
			break;
		}
	}

	/**
	 * 显示乘客编辑界面
	 */
	private void showPassengerEditFragment() {
		// The editor is added only when the back stack is empty, so repeated taps cannot stack
		// several editors.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.bottom_push_in_right,
					R.anim.bottom_push_out_left, R.anim.bottom_push_in_right,
					R.anim.bottom_push_out_left);
			ft.add(R.id.empty_layout, new PassengerEditFragment());
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	@Override
	protected final void onRightButtonClick() {
		if (picker != null && picker.onClick(null)) {
			return;
		}
		setMessage(null, 0);
		showPassengerEditFragment();
	}

	/**
	 * 切换保险份数：禁用被点击的按钮，启用另一个按钮
	 */
	private void updatePremiumCount(View v, String flag) {
		// The tapped button is disabled and its partner enabled, so the count toggles between "1"
		// (add) and "0" (reduce).
		v.setClickable(false);
		v.setEnabled(false);
		LinearLayout row = (LinearLayout) v.getParent();
		if (v.getId() == R.id.btn_premium_add) {
			Button otherButton = (Button) row.findViewById(R.id.btn_premium_reduce);
			otherButton.setClickable(true);
			otherButton.setEnabled(true);
		} else {
			Button otherButton = (Button) row.findViewById(R.id.btn_premium_add);
			otherButton.setClickable(true);
			otherButton.setEnabled(true);
		}
		// The row's view id is used as the index into oftenUses, so the adapter has to give each
		// row its list position as id; a count above 0 marks insurance as taken.
		OftenUse passenger = oftenUses.get(row.getId());
		passenger.setPremiumcount(flag);
		if (Integer.valueOf(flag).intValue() > 0) {
			passenger.setPremiumstate("1");
		} else {
			passenger.setPremiumstate("0");
		}
		TextView countView = (TextView) row.findViewById(R.id.tv_premium_num);
		countView.setText(flag);
	}

	@Override
	public final void initData() {
		setTitleBar("选择乘车人", R.drawable.title_back_selector, R.drawable.menu_add_selector);
		// In order mode the picker owns the list, and the database query and adapter setup below
		// are skipped.
		if (getIntent().getBooleanExtra(cn.ralledor.phone.coach.order.ui.RiderPicker.FROM_ORDER, false)) {
			picker = new cn.ralledor.phone.coach.order.ui.RiderPicker(this, lv_passengers);
			return;
		}
		sqliteHanler = new SqliteHandler(OftenUse.class);
		preferenceHandle = MyApplication.getDataStore();
		// Logged-in users see rows stored under their user id; guests see rows stored with vipid
		// 0.
		if(AppConfig.isLogin){
			oftenUses = sqliteHanler.query(false, "vipid="+((VipUser) preferenceHandle.getConfig(VipUser.class)).getUserid(), null, null);
		}else{
			oftenUses = sqliteHanler.query(false, "vipid=0", null, null);
		}
		sqliteHanler.close();
		adapter=new PassengerAdapter(this,oftenUses,ViewHold.class, this,preferenceHandle);
		lv_passengers.setAdapter(adapter);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (picker != null) {
			picker.refresh();
		}
	}

	@Override
	public final void setMessage(Object obj, int handId) {
		super.setMessage(obj, handId);
		switch (handId) {
		// Id 1 appends the new passenger and falls through to the refresh shared with id 2, which
		// only redraws the list.
		case 1:
			oftenUses.add((OftenUse) obj);
			adapter.notifyDataSetChanged();
		case 2:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Row view holder class handed to PassengerAdapter; the two insurance buttons carry TAInject.
	 */
	public static class ViewHold {
		public TextView tv_name;
		public TextView tv_card_id;
		public TextView tv_type;
		public TextView tv_phone;
		public TextView tv_premium;
		@TAInject
		public Button btn_premium_add;
		@TAInject
		public Button btn_premium_reduce;
		public TextView tv_premium_num;
		public LinearLayout ll_premium;
		public CheckBox cb_select;
		public CheckBox cb_safe;
		public RelativeLayout rl_edit;
	}
}
