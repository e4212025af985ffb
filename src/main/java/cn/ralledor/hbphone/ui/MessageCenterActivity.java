/*
 * Lists stored push messages in a swipe-to-delete list and lets the user open or delete each one.
 * onResume hands a ListRefreshTask to the shared TaskExecutor. refreshList reloads every
 * PushMessage row, highest id first, into data, which the SlideAdapter and the click handlers
 * index by list position. Deleting a row removes it from the table and from data, then broadcasts
 * the delete action. Only one SlideView is kept open at a time through onSlideStateChanged.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.PushMessage;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.util.TaskExecutor;
import cn.ralledor.hbphone.view.ListViewCompat;
import cn.ralledor.hbphone.view.SlideListener;
import cn.ralledor.hbphone.view.SlideView;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,SlideListener {
	ListViewCompat lv_messagecenter;
	/**
	 * refreshList clears and refills this same list object rather than replacing it, so anything
	 * holding this reference sees the new rows.
	 */
	List data = new ArrayList();
	List selectData;
	/**
	 * Bound to the PushMessage table; every query or delete in this class is followed by close().
	 */
	SqliteHandler sqliteHanler=new SqliteHandler(PushMessage.class);
	private MessageReceiver receiver;
	
	TextView tv_nomessage;
	SlideAdapter mSlideAdapter;

	@Override
	public void setListenerAction(View view) {
	}
	@Override
	public final void initData(){
		setTitleBar("消息中心",R.drawable.icon_new,R.drawable.back_click_selector);
		// The screen starts with the list shown and the empty text hidden; onClick swaps them when
		// the last message is deleted.
		lv_messagecenter.setVisibility(View.VISIBLE);
		tv_nomessage.setVisibility(View.GONE);
		lv_messagecenter.setOnItemClickListener(this);
		mSlideAdapter = new SlideAdapter(this);
		// The adapter itself takes long clicks, while plain clicks go to onItemClick.
		lv_messagecenter.setOnItemLongClickListener(mSlideAdapter);
		receiver = new MessageReceiver(this);
		// Registered here and unregistered in onDestroy, which nulls the field so a later call
		// skips unregistering.
		registerReceiver(receiver, new IntentFilter("cn.ralledor.hbphone.count"));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Queued on every resume, so the list is reloaded each time the screen returns to the
		// foreground.
		TaskExecutor.getInstance().execute(new ListRefreshTask(this));
	}

	// 转义单引号，避免内容中的引号破坏删除语句
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.messagecenter_list_item_delete_bt) {
			// Maps the tapped delete button back to its row index in data, or to INVALID_POSITION
			// when the view no longer belongs to a row.
			int position = lv_messagecenter.getPositionForView(view);
			if (position != AdapterView.INVALID_POSITION) {
				// The row is matched on title and deleteTime, each passed through escapeSql; e.g.
				// a title It's becomes It''s inside the condition.
				sqliteHanler.delete("title='" +escapeSql(((PushMessage)data.get(position)).getTitle()) +"' AND deleteTime='"
                        +escapeSql(((PushMessage)data.get(position)).getDeleteTime()) +"'");
				sqliteHanler.close();
                // The same index is removed from data after the table delete, so the list and the
                // table stay in step before the adapter redraws.
                data.remove(position);
                mSlideAdapter.notifyDataSetChanged();
                // MoreContentActivity registers a DeleteReceiver for this action.
                sendBroadcast(new Intent("cn.ralledor.hbphone.delete"));
				Log.v("xxxxx", "position=========="+position);
				// When no messages remain, the method returns before the switch; otherwise the
				// delete button id falls to the default branch and super.onClick.
				if (data==null||data.size()<=0){
					lv_messagecenter.setVisibility(View.GONE);
					tv_nomessage.setVisibility(View.VISIBLE);
					return;
				}
			}
		}
		
		switch (view.getId()) {
		case R.id.tv_rightbar:
			Intent intent_searchPhone = new Intent(MessageCenterActivity.this,PhoneScheduleSearchActivity.class);
			startActivity(intent_searchPhone);
			Log.v("xxxxx", "右边点");
			break;
		case R.id.tv_leftbar:
			Intent intent_more = new Intent(MessageCenterActivity.this, MoreContentActivity.class);
			startActivity(intent_more);
			Log.v("xxxxx", "左边点");
			break;

		default:
			super.onClick(view);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver!=null) {
			unregisterReceiver(receiver);
			receiver=null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
			// The extras carry the message's title, body and push time, plus its index into data
			// at the time of the click.
			Intent intent_detail = new Intent(MessageCenterActivity.this,PushDetailActivity.class);
			intent_detail.putExtra("title", ((PushMessage)data.get(position)).getTitle());
			intent_detail.putExtra("content", ((PushMessage)data.get(position)).getPushMsg());
			intent_detail.putExtra("time", ((PushMessage)data.get(position)).getPushTime());
			intent_detail.putExtra("position",position);
			startActivity(intent_detail);
	}

	/**
	 * Holds the SlideView that last reported state 2, so it can be closed when another row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	@Override
	public void onSlideStateChanged(View v, int state) {
		// Any change reported by a different view closes the recorded one. The field only changes
		// on state 2, so other states leave the old reference in place.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != v) {
			mLastSlideViewWithStatusOn.close();
		}

		if (state == 2) {
			mLastSlideViewWithStatusOn = (SlideView) v;
		}
	}
	public final void refreshList() {
		  selectData = sqliteHanler.query(false, null,"id desc",null);
		  sqliteHanler.close();
		  data.clear();
		  data.addAll(selectData);
		  // The adapter is set again on each refresh and then notified, so the list redraws from
		  // the refilled data.
		  lv_messagecenter.setAdapter(mSlideAdapter);
		  mSlideAdapter.notifyDataSetChanged();
	}
}
