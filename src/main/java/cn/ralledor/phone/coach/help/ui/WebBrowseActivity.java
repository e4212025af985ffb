/*
 * Shows a web page inside the app. Setting a plain WebViewClient keeps link navigation in this
 * WebView instead of handing it to an outside browser, and the screen has no click actions.
 */
package cn.ralledor.phone.coach.help.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralledor.hbphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;

/**
 * 网页（协议、说明）：extra "title" 为标题，"url" 为网页地址
 */
public class WebBrowseActivity extends BaseActivity {
	private WebView wv_browse;

	@Override
	public void onCreateFinish() {
		setTitle(getIntent().getStringExtra("title"), R.drawable.back, 0);
		wv_browse.setWebViewClient(new WebViewClient());
		wv_browse.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void setListenerAction(View v) {
	}
}
