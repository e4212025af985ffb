/*
 * Shows one help topic chosen by the helptag extra. initData sets the title from TITLES, creates
 * the loading dialog for the HelpServer and requests the page. The page's HTML arrives later
 * through HelpPageHandler and is rendered by showPage.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;
import android.webkit.WebView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.server.HelpServer;
import cn.ralledor.hbphone.view.LoadingDialog;

/**
 * 帮助页面：按 helptag（1-5）从服务器取得该主题的页面并显示
 */
public class WebHelpActivity extends BaseActivity {

    private static final int[] TITLES = { R.string.help_main_buyticket, R.string.help_main_getticket,
            R.string.help_main_refundticket, R.string.help_main_questions, R.string.help_main_aboutus };

    private WebView wv_help;
    LoadingDialog dialog;

    @Override
    public final void initData() {
        int helptag = getIntent().getIntExtra("helptag", 1);
        // Tags outside 1 to 5 fall back to 1, which keeps TITLES[helptag - 1] in range. For
        // example, a tag of 7 shows the first topic.
        if (helptag < 1 || helptag > TITLES.length) {
            helptag = 1;
        }
        setTitleBar(getString(TITLES[helptag - 1]), R.drawable.selector_bottom_back, R.drawable.selector_top_home);
        HelpServer server = new HelpServer();
        dialog = new LoadingDialog(this, server);
        server.getHelpPage(helptag, new HelpPageHandler(this));
    }

    final void showPage(String html) {
        // Loading with ServerConfig.baseUrl lets relative links and images in the HTML resolve
        // against that base.
        wv_help.loadDataWithBaseURL(ServerConfig.baseUrl, html, "text/html", "utf-8", null);
    }

    @Override
    public void setListenerAction(View v) {
    }
}
