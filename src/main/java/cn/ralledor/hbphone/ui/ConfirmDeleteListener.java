/*
 * Deletes the rider chosen on the rider page. For a logged-in user the server delete goes first
 * and its success runs onSuccess; otherwise onSuccess runs directly with no reply.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 确认删除乘车人：登录时先在服务器上删除，再删除本地记录与列表中的一行
 */
class ConfirmDeleteListener extends ResultHandler implements View.OnClickListener {

    private final RiderManagerActivity activity;

    private OftenUse deleting;

    ConfirmDeleteListener(RiderManagerActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
        // The rider is captured at click time, so the reply removes this rider even if toDelete
        // changes in the meantime.
        deleting = activity.toDelete;
        if (AppConfig.isLogin) {
            activity.server.deletePassenger(activity.userid, deleting.getId(), this);
        } else {
            onSuccess(null);
        }
    }

    @Override
    protected void onSuccess(Object obj) {
        // The where clause quotes the id, with single quotes doubled. The local row, the list
        // entry and the adapter are updated together.
        activity.sqliteHanler.delete("id='" + String.valueOf(deleting.getId()).replace("'", "''") + "'");
        activity.data.remove(deleting);
        activity.adapter.notifyDataSetChanged();
    }
}
