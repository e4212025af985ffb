/*
 * Shows pd while the schedule query runs. On success it opens SearchSchedulerActivity with the
 * reply text as EXTRA_SCHEDULES and the chosen date as dataday, so that screen displays the list
 * without querying again.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 首页班次查询的结果：查询中显示加载框，查到后打开班次列表
 */
class ScheduleCallback extends ResultHandler {

    private final PhoneScheduleSearchActivity activity;

    ScheduleCallback(PhoneScheduleSearchActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        // No dialog is shown on a finishing activity.
        if (!activity.isFinishing()) {
            activity.pd.show();
        }
    }

    @Override
    protected void onFinish() {
        // Checks isShowing because onStart may have skipped the show.
        if (activity.pd.isShowing()) {
            activity.pd.dismiss();
        }
    }

    @Override
    protected void onSuccess(Object obj) {
        Intent intent = new Intent(activity, SearchSchedulerActivity.class);
        intent.putExtra(SearchSchedulerActivity.EXTRA_SCHEDULES, (String) obj);
        intent.putExtra("dataday", activity.txtStartDate.getText().toString().trim());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
