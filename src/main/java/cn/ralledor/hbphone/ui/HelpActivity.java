/*
 * Shows the help menu. Each help button opens WebHelpActivity with a numeric "helptag" from 1 to
 * 5: buy ticket, get ticket, refund ticket, questions, and about us. Only the tag is passed in the
 * intent. The title chosen for each button stays in str_title and is not sent.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ralledor.hbphone.R;

import com.ta.annotation.TAInject;

/**
 * 帮助管理界面
 */
public class HelpActivity extends BaseActivity {
	private String str_title;

	@TAInject
	private LinearLayout ll_help_home;

	@TAInject
	private Button btn_help_aboutus;
	@TAInject
	private Button btn_help_buyticket;
	@TAInject
	private Button btn_help_getticket;
	@TAInject
	private Button btn_help_refundticket;
	@TAInject
	private Button btn_help_questions;
	@TAInject
	private Button btn_help_suggest;
	@TAInject
	private WebView wb_help_single;

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_help_buyticket:
			str_title = getString(R.string.help_main_buyticket);
			openHelp(1);
			break;
		case R.id.btn_help_getticket:
			str_title = getString(R.string.help_main_getticket);
			openHelp(2);
			break;
		case R.id.btn_help_refundticket:
			str_title = getString(R.string.help_main_refundticket);
			openHelp(3);
			break;
		case R.id.btn_help_questions:
			str_title = getString(R.string.help_main_questions);
			openHelp(4);
			break;
		case R.id.btn_help_aboutus:
			str_title = getString(R.string.help_main_aboutus);
			openHelp(5);
			break;

		}
	}

	private void openHelp(int helptag) {
		Intent intent = new Intent(HelpActivity.this, WebHelpActivity.class);
		// WebHelpActivity receives just this number to choose which help page to show.
		intent.putExtra("helptag", helptag);
		startActivity(intent);
	}

	@Override
	public final void initData() {
		setTitleBar(getString(R.string.title_help), R.drawable.selector_bottom_back, R.drawable.selector_top_home);
	}

}
