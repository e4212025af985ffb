/*
 * Shows one pushed message whose title, content, time and list position arrive as intent extras,
 * then marks it as read in the database. initData fills the three text views and runs a
 * MarkReadTask through TaskExecutor. markMessageRead queries every PushMessage row ordered by id
 * descending and picks the row at the given position, so that position has to count in the same
 * order.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.PushMessage;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.util.TaskExecutor;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的描述（此类的主要功能） 推送页面的详情页面
 */
public class PushDetailActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_msg;
    private TextView tv_timer; // 推过来时间

    private String title;
    private String content;// 推过来的内容
    private String time; // 推过来的时间
    int position;


    @TAInject
    private LinearLayout push_share;
    private List data = new ArrayList(); // 数据源

    /**
     * SqliteHandler for PushMessage rows; markMessageRead closes it after each use.
     */
    private SqliteHandler sqliteHanler = new SqliteHandler(PushMessage.class);

    private List selectData; // query查找的数据

    @Override
    public final void initData() {
        setTitleBar("消息详情", R.drawable.title_left_back, R.drawable.title_right_home);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        time = intent.getStringExtra("time");
        // A missing "position" defaults to 0, the first row of the id-descending query.
        position = intent.getIntExtra("position", 0);
        // The content gets two tab characters as an indent.
        String[] values = {title, "\t\t" + content, time};
        tv_title.setText(values[0]);
        tv_msg.setText(values[1]);
        tv_timer.setText("发布时间：" + values[2]);
        TaskExecutor.getInstance().execute(new MarkReadTask(this));

    }

    /**
     * 读取某一条消息后，将其标记为已读
     */
    public final void markMessageRead(int position) {
        // position indexes this id-descending result; a position past its end makes List.get throw
        // IndexOutOfBoundsException.
        selectData = sqliteHanler.query(false, null, "id desc", null);
        PushMessage message = (PushMessage) selectData.get(position);
        Log.v("xxxxx", message.getDetailTime());
        Log.v("xxxxx", message.getFirst() + "");
        // first == 1 marks an unread message; only then is it set to 0 and written back, with the
        // row matched by its detailTime.
        if (message.getFirst() == 1) {
            message.setFirst(0);
            sqliteHanler.update(message, "detailTime=" + message.getDetailTime());
            Log.v("xxxxx", "更新数据成功");
        }
        sqliteHanler.close();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.push_share:
                // The share screen gets "shareFriend" set to "pushMsg" and the message content as
                // "pushMsgContent".
                Intent it = new Intent(PushDetailActivity.this, ShareToActivity.class);
                it.putExtra("shareFriend", "pushMsg");
                it.putExtra("pushMsgContent", content);
                startActivity(it);

                break;
        }
    }

}
