/*
 * Shows the date and route of the order passed in the intent and collects four star ratings, then
 * submits them with the stored user's id through OrderServer. When the server replies successfully
 * the page returns RESULT_OK and closes. Back and the title's left button return RESULT_CANCELED.
 * OrderServer and a ProgressDialog tied to it are created together, and the request handler drives
 * that dialog.
 */
package cn.ralledor.phone.coach.order.ui;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.hbphone.bean.VipUser;

import com.ta.annotation.TAInject;

/**
 *
 *  订单评论页面
 *
 */
public class OrderReviewActivity extends BaseActivity {

	/**
	 * Holds the whole Orders object from the "orderNo" extra, not just a number. When it is null
	 * the header fields stay empty and a review is sent without an order number.
	 */
	private Orders order;   //接收的订单对象

	@TAInject
	private Button btn_commit_review;  //提交按钮

	private TextView orderreview_date_tv;//日期
	private TextView orderreview_departname_tv;
	private TextView orderreview_reachname_tv;
	private TextView orderreview_departtime_tv;
	private TextView orderreview_reachtime_tv;

	private OrderServer orderServer;
	private ProgressDialog progressDialog;

	private VipUser user;
	private RatingBar rating_bus,rating_buy,rating_station,rating_time;
	
	@Override
	public void onCreateFinish() {
		setTitle(getString(R.string.title_order_in_review), R.drawable.back, 0);
		order = (Orders) this.getIntent().getSerializableExtra("orderNo");
		// The stored VipUser is read once here, and only its id is sent with the review.
		user = (VipUser) MyApplication.getConfig().getConfig(VipUser.class);
		orderServer = new OrderServer();
		progressDialog = new ProgressDialog(this,orderServer);
		
		if (order != null) {
			orderreview_date_tv.setText(order.getCreatetimenew());
			orderreview_departname_tv.setText(order.getDepartname());
			// Only names and the creation date are shown; the departure and arrival time views are
			// hidden.
			orderreview_departtime_tv.setVisibility(View.GONE);
			orderreview_reachname_tv.setText(order.getReachname());
			orderreview_reachtime_tv.setVisibility(View.GONE);
		}

	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_review:
			//提交调用评论接口
			int serve, punctuality, buysatisfy, ridesatisfy;
			// The int casts drop fractions, so a 3.5 rating is sent as 3 and any rating below 1
			// counts as 0.
			serve = (int)rating_station.getRating();
			punctuality = (int)rating_time.getRating();
			buysatisfy = (int)rating_buy.getRating();
			ridesatisfy = (int)rating_bus.getRating();
			// The review is refused only when all four truncated scores are 0; one non-zero score
			// is enough to submit.
			if(serve == 0 && punctuality == 0 && buysatisfy ==0 && ridesatisfy == 0){
				MyApplication.toast(getString(R.string.review_for_no_coment));
				return;
			}
			// Ratings map as station to serve, time to punctuality, buy to buysatisfy and bus to
			// ridesatisfy, in the order the server method expects.
			commitReview(user.getUserid(), order == null ? null : order.getOrderno(), serve,punctuality,buysatisfy, ridesatisfy);
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 上传评论信息
	 * 
	 * @param userId 用户ID
	 * @param orderno 订单号
	 */
	private void commitReview(String userId,String orderno, int serve,int punctuality,int buysatisfy, int ridesatisfy) {
		orderServer.commitOrderReview(userId, orderno, serve, punctuality,buysatisfy, ridesatisfy, new BaseHandler<String>(){

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(String result) {
				
				// Only the exact text "调用成功" gets the fixed success message; any other reply is
				// shown after the order number.
				if(result != null && "调用成功".equals(result)){
					MyApplication.toast(order.getOrderno() + " 订单点评成功!");
				}else{
					MyApplication.toast(order.getOrderno() + " " + result);
				}
				// The shared flag is reset and RESULT_OK is returned whatever text came back, as
				// long as this success callback ran.
				AppLiveData.hasresult = false;
				setResult(RESULT_OK);
				finish();
			}
		
			@Override
			protected void handleFailMessage(String msg) {
				// On failure the page stays open, so the user can submit again.
				MyApplication.toast(msg);
			}
			
			@Override
			protected void dialogDissmiss(String msg) {
				try {
					progressDialog.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			protected void dialogShow(String msg) {
				progressDialog.show(msg);
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}


	@Override
	protected void titleLeftonClick(TextView btn_left) {
		setResult(RESULT_CANCELED);
		super.titleLeftonClick(btn_left);
	}
}
