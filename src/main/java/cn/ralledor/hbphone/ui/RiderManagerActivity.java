/*
 * Lists the current member's saved passengers, read once from SQLite by vipid, and lets the user
 * add, edit or delete them. The add button opens PassengerEditFragment, which reports back through
 * setMessage: type 1 appends a new passenger and type 2 copies edited fields onto the selected
 * one, and each refreshes the adapter. The delete button per row opens a confirm dialog whose
 * listeners read the passenger stored in toDelete.
 */
package cn.ralledor.hbphone.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.fragment.PassengerEditFragment;
import cn.ralledor.hbphone.server.ServerApi;
import cn.ralledor.hbphone.ui.adapter.OftenUseAdapter;
import cn.ralledor.hbphone.view.LoadingDialog2;

import com.ta.annotation.TAInject;

import java.util.List;

public class RiderManagerActivity extends BaseActivity {
	private View.OnClickListener[] listeners = new View.OnClickListener[2];
	private ListView lv;
	OftenUseAdapter adapter;
	SqliteHandler sqliteHanler;
	List data;
	String userid;
	OftenUse toDelete;
	ServerApi server;
	private AdapterView.OnItemClickListener listener = new ItemClickListener(this);

	/**
	 * Adds the editor only when the back stack is empty, so repeated taps cannot stack several
	 * editors over the list.
	 */
	final void showPassengerEdit() {
		if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.push_fade_out, R.anim.slide_in_right,
					R.anim.push_fade_out);
			fragmentTransaction.add(R.id.wholebody, new PassengerEditFragment());
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	@Override
	public final void initData() {
		setTitleBar("常用乘车人", R.drawable.title_left_back, R.drawable.title_right_add);
		sqliteHanler = new SqliteHandler(OftenUse.class);
		userid = ((VipUser) MyApplication.getDataStore().getConfig(VipUser.class)).getUserid();
		// Builds the where clause from the user id, e.g. userid "1001" gives "vipid=1001"; the
		// returned list is the adapter's backing data.
		data = sqliteHanler.query(true, "vipid=" + userid, null, null);
		sqliteHanler.close();
		// The adapter and the list share the same data list, so adding to data or changing its
		// items shows after notifyDataSetChanged.
		adapter = new OftenUseAdapter(this, data, ViewHolder.class, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(listener);
		server = new ServerApi();
	}

	@Override
	public final void setMessage(Object message, int type) {

		// Type 0 is handed to the base class; onRightButtonClick uses it with null before opening
		// the editor for a new passenger.
		switch (type) {
		case 0:
			super.setMessage(message, type);
			break;
		case 1:
			// a new passenger was added
			data.add((OftenUse) message);
			adapter.notifyDataSetChanged();
			break;
		case 2:
			// the selected passenger was edited
			OftenUse selected = (OftenUse) getMessage();
			OftenUse edited = (OftenUse) message;
			selected.setCardid(edited.getCardid());
			selected.setCardtype(edited.getCardtype());
			selected.setEmail(edited.getEmail());
			selected.setId(edited.getId());
			selected.setMobile(edited.getMobile());
			selected.setName(edited.getName());
			selected.setVipid(edited.getVipid());
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected final void onRightButtonClick() {
		setMessage(null, 0);
		showPassengerEdit();
	}

	@Override
	protected void onDestroy() {
		sqliteHanler.close();
		super.onDestroy();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			// The delete button carries its passenger as the view tag. It is kept in toDelete while the
			// dialog is open.
			toDelete = (OftenUse) v.getTag();
			tipDialog = new LoadingDialog2(RiderManagerActivity.this, "",
					"您确认要删除”" + toDelete.getName() + "”吗？", new String[] {
							"关闭", "确认" }, new View.OnClickListener[] {
							new CloseDialogListener(this),
							new ConfirmDeleteListener(this) });
			tipDialog.show();
			break;
		}
	}

	/**
	 * Dialog built by setListenerAction with a close button and a confirm button; the confirm
	 * listener works with the passenger kept in toDelete.
	 */
	LoadingDialog2 tipDialog;

	public static class ViewHolder {
		public TextView tv_name;
		public TextView tv_phone;
		public TextView tv_card;
		@TAInject
		public Button btn_del;
	}

}
