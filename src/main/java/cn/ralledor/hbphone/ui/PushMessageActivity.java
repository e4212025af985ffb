package cn.ralledor.hbphone.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * 推送消息
 */
public class PushMessageActivity extends Activity {
    private Button btn_top_negative; // 返回Button
    private TextView tv_page_name; // 页面名字

    private TextView tv_msg;

    /**
     * Only calls super, so no content view is set and the three fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
