/*
 * A dialog button listener that replays a delete-holder tap. onClick ignores the pressed button
 * and passes the row's delete holder to the activity's onClick, which is the same handler
 * SlideAdapter attaches to that holder.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * "确定" of the delete question: deletes the message row that owns the given delete holder.
 */
class MessageDeleteListener implements View.OnClickListener {

    private final MessageCenterActivity activity;
    private final View deleteHolder;

    MessageDeleteListener(MessageCenterActivity activity, View deleteHolder) {
        this.activity = activity;
        this.deleteHolder = deleteHolder;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(deleteHolder);
    }
}
