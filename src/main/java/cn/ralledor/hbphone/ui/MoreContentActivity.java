/*
 * The More screen links to the about, style-settings and message-center screens, each opened with
 * a slide-in animation. initData registers a CountReceiver for the count action and a
 * DeleteReceiver for the delete action, and onDestroy unregisters both. MessageCenterActivity
 * sends the delete action after removing a message. On each resume a ContentRefreshTask is handed
 * to the shared TaskExecutor.
 */
package cn.ralledor.hbphone.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.PushMessage;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.util.TaskExecutor;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class MoreContentActivity extends BaseActivity {
	private CountReceiver receiver;// 计数的广播
	private DeleteReceiver secondReceiver;// 删除的广播
	@TAInject
	TextView tv_more_message;
	List data=new ArrayList();
	SqliteHandler sqliteHanler=new SqliteHandler(PushMessage.class);
	List selectData;
	int count;
	@SuppressLint("NewApi")
	private void openActivity(Class<?> clazz) {
		if (clazz == null)
			return;
		startActivity(new Intent(this, clazz));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
	}
	
	@TAInject
	private TextView tv_more_about365 ;
	@TAInject
	private TextView tv_more_styleconfig;
	@Override
	public final void initData() {
		
		setTitleBar("更多", R.drawable.icon_new,R.drawable.back_click_selector);
		receiver = new CountReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("cn.ralledor.hbphone.count");
		// Stays registered until onDestroy.
		registerReceiver(receiver, filter);
		
		secondReceiver = new DeleteReceiver(this);
		IntentFilter filter1=new IntentFilter();
		filter1.addAction("cn.ralledor.hbphone.delete");
		registerReceiver(secondReceiver, filter1);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered once and then nulled, so repeated calls skip it.
		if (receiver!=null) {
			unregisterReceiver(receiver);
			receiver=null;
		}
		if (secondReceiver!=null) {
			unregisterReceiver(secondReceiver);
			secondReceiver=null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Queued on every resume, including after returning from the screens opened below.
		TaskExecutor.getInstance().execute(new ContentRefreshTask(this));
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.tv_more_about365:
			openActivity(AboutBus365Activity.class);
			break;
			
		case R.id.tv_more_styleconfig:
			openActivity(StyleConfigActivity.class);
			break;
			
		case R.id.tv_more_message:
			openActivity(MessageCenterActivity.class);
			break;

		default:
			break;
		}
	}


	
}
