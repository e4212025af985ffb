/*
 * Displays a pushed message in a plain Activity rather than a BaseActivity. The page title shows
 * the "title" extra and the body shows the "content" extra, both read once in onCreate.
 */
package cn.ralledor.hbphone.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ralledor.hbphone.R;

/**
 * 推送消息
 */
public class PushMessageActivity extends Activity {
    private Button btn_top_negative; // 返回Button
    private TextView tv_page_name; // 页面名字

    private TextView tv_msg;

    /**
     * Shows the pushed message of the extras "title" and "content"; the back button closes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushmessage);
        // Views are looked up by id only after setContentView, which must come first or
        // findViewById returns null.
        btn_top_negative = (Button) findViewById(R.id.btn_top_negative);
        tv_page_name = (TextView) findViewById(R.id.tv_page_name);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_page_name.setText(getIntent().getStringExtra("title"));
        tv_msg.setText(getIntent().getStringExtra("content"));
        btn_top_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
