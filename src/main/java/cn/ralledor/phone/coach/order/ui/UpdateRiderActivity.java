/*
 * Edits one passenger taken from either the current order's rider list or the saved-passenger list
 * in AppLiveData. The "from" extra picks the list and the "rider" extra indexes it. onCreateFinish
 * resolves the passenger and fills the three fields, and setListenerAction handles delete and
 * save. A saved passenger is changed through PassengerServer first, and the local object only
 * changes in the success handler. Any other passenger is changed locally at once. Edits are copied
 * onto the shared OftenUse instance itself, so every list holding it sees the change.
 */
package cn.ralledor.phone.coach.order.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.business.PassengerServer;

import com.ta.annotation.TAInject;

import java.util.List;

/**
 * 修改乘车人：extra "from" 为 "OrderActivity" 时 "rider" 是本单乘车人的序号，为 "AddRiderAdppter" 时是常用乘客的序号。
 * 服务器上的常用乘客在服务器上修改或删除。
 */
public class UpdateRiderActivity extends BaseActivity {
	private EditText ed_name, ed_card, ed_phone;
	@TAInject
	private Button btn_save, btn_delete;
	private PassengerServer passengerServer = new PassengerServer();
	private ProgressDialog progressDialog;
	private OftenUse rider;

	@Override
	public void onCreateFinish() {
		setTitle("修改乘车人", R.drawable.back, 0);
		progressDialog = new ProgressDialog(this, passengerServer);
		// Any other value of "from", including none, selects the saved-passenger list.
		List<OftenUse> list = "OrderActivity".equals(getIntent().getStringExtra("from")) ? AppLiveData.riders
				: AppLiveData.oftenUses;
		int i = getIntent().getIntExtra("rider", -1);
		// A missing extra gives -1, and an index past the end of a list that shrank meanwhile is
		// caught too; either way the screen closes without showing anything.
		if (i < 0 || i >= list.size()) {
			finish();
			return;
		}
		rider = list.get(i);
		ed_name.setText(replaceNull(rider.getName()));
		ed_card.setText(replaceNull(rider.getCardid()));
		ed_phone.setText(replaceNull(rider.getMobile()));
		// Deleting is only offered for a passenger that lives on the server.
		btn_delete.setVisibility(saved() ? View.VISIBLE : View.GONE);
	}

	/** A saved passenger of the logged-in user (kept on the server). */
	private boolean saved() {
		return AppConfig.isLogin && AppLiveData.oftenUses.contains(rider);
	}

	@Override
	public void setListenerAction(View v) {
		if (v.getId() == R.id.btn_delete) {
			passengerServer.deletePassenger(AppendRiderActivity.userId(), rider.getId(),
					new RiderHandler<String>(progressDialog) {
						@Override
						protected void handleSuccessMessage(String msg) {
							// The passenger is removed from both lists, because the same instance
							// may also sit in the order's riders.
							AppLiveData.oftenUses.remove(rider);
							AppLiveData.riders.remove(rider);
							finish();
						}
					});
			return;
		}
		// This working copy receives the input, so rider stays unchanged if fill returns false or
		// the server rejects the update.
		final OftenUse edited = new OftenUse(rider);
		if (v.getId() != R.id.btn_save || !AppendRiderActivity.fill(edited, ed_name, ed_card, ed_phone)) {
			return;
		}
		if (!saved()) {
			save(edited);
			return;
		}
		// Only the server update carries the user id; a local-only save never sets it.
		edited.setVipid(AppendRiderActivity.userId());
		passengerServer.updatePassenger(edited, new RiderHandler<String>(progressDialog) {
			@Override
			protected void handleSuccessMessage(String msg) {
				save(edited);
			}
		});
	}

	/**
	 * Copies name, card number and mobile only; every other field of rider keeps its value.
	 */
	private void save(OftenUse edited) {
		rider.setName(edited.getName());
		rider.setCardid(edited.getCardid());
		rider.setMobile(edited.getMobile());
		finish();
	}
}
