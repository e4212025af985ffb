/*
 * Runs the lottery screen for one order. On create it reads the order number and the saved
 * VipUser, using an empty id when there is none, and asks LotteryServer for the winner list.
 * Tapping draw requests a result for that order, user and client id. A successful draw shows the
 * prize, disables the draw button and reloads the winner list, so the list includes the new draw.
 * Both replies go through ScreenHandler, which drives the one progress dialog and toasts failures.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.festicity.bean.Laureates;
import cn.ralledor.phone.coach.festicity.business.LotteryServer;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单抽奖（extra orderno）：一次抽奖、结果与中奖名单。离开时返回 100 回首页、101 看订单、102 我的。
 */
public class DrawLottryActivity extends BaseActivity {

	/**
	 * The annotation sits on a declaration with four declarators, so in Java it applies to all
	 * four buttons; the text and list views are not annotated.
	 */
	@TAInject
	private Button btn_draw, btn_home, btn_order, btn_mine;
	private TextView tv_prize;
	private ListView lv_laureates;

	private LotteryServer lotteryServer;
	private ProgressDialog progressDialog;
	private String orderno;
	private String userid;

	@Override
	public void onCreateFinish() {
		setTitle("抽奖", R.drawable.back, 0);
		orderno = getIntent().getStringExtra("orderno");
		VipUser user = (VipUser) MyApplication.getConfig().getConfig(VipUser.class);
		userid = user == null ? "" : user.getUserid();
		lotteryServer = new LotteryServer();
		progressDialog = new ProgressDialog(this, lotteryServer);
		lotteryServer.checkLottery(userid, laureatesHandler);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_draw:
			lotteryServer.getLotteryResult(orderno, userid, MyApplication.getClientId(), drawHandler);
			break;
		case R.id.btn_home:
			// 100, 101 and 102 only report the choice back through setResult; the opening screen
			// decides what to show next.
			leave(100);
			break;
		case R.id.btn_order:
			leave(101);
			break;
		case R.id.btn_mine:
			leave(102);
			break;
		default:
			break;
		}
	}

	/** The returned intent carries this screen's extras (orderno, and orders when given). */
	private void leave(int resultCode) {
		setResult(resultCode, new Intent().putExtras(getIntent()));
		finish();
	}

	private BaseHandler<String> drawHandler = new ScreenHandler<String>() {
		@Override
		protected void handleSuccessMessage(String prize) {
			tv_prize.setText(prize);
			btn_draw.setEnabled(false);
			lotteryServer.checkLottery(userid, laureatesHandler);
		}
	};

	private BaseHandler<List<Laureates>> laureatesHandler = new ScreenHandler<List<Laureates>>() {
		@Override
		protected void handleSuccessMessage(List<Laureates> list) {
			List<String> rows = new ArrayList<String>();
			// A null list still installs an empty adapter, so the old rows are cleared instead of
			// left on screen.
			if (list != null) {
				for (Laureates l : list) {
					// Each row is phone, prize and time separated by two spaces, for example A, B
					// and C give "A  B  C".
					rows.add(l.getPhone() + "  " + l.getPrize() + "  " + l.getTime());
				}
			}
			lv_laureates.setAdapter(new ArrayAdapter<String>(DrawLottryActivity.this,
					android.R.layout.simple_list_item_1, rows));
		}
	};

	/** Shows the dialog and toasts a failure. */
	private abstract class ScreenHandler<T> extends BaseHandler<T> {
		@Override
		protected void dialogShow(String msg) {
			progressDialog.show(msg);
		}

		@Override
		protected void dialogDissmiss(String msg) {
			progressDialog.dismiss(msg);
		}

		/**
		 * No other message codes are used by this screen.
		 */
		@Override
		protected void mHandleMessage(Message msg) {
		}

		@Override
		protected void handleFailMessage(String msg) {
			MyApplication.toast(msg);
		}
	}
}
