/*
 * Callback for changing a passenger: shows and hides the edit fragment's dialog, then on success
 * writes the fragment's edited passenger to the local table, sends it to the host with code 2 and
 * closes the editor.
 */
package cn.ralledor.hbphone.fragment;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 修改乘车人的结果：更新本地记录与所在页面的列表，关闭编辑
 */
class PassengerUpdateHandler extends ResultHandler {

    private final PassengerEditFragment fragment;

    PassengerUpdateHandler(PassengerEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onStart() {
        fragment.dialog.show();
    }

    @Override
    protected void onFinish() {
        fragment.dialog.dismiss();
    }

    @Override
    protected void onSuccess(Object obj) {
        // Uses the fragment's own edited object; the server's answer here is not read.
        OftenUse oftenUse = fragment.oftenUse;
        // The id is written as a quoted literal with single quotes doubled, so id 12 gives the
        // clause id='12'.
        fragment.sqliteHanler.update(oftenUse, "id='" + String.valueOf(oftenUse.getId()).replace("'", "''") + "'");
        MyApplication.postMessage("修改成功");
        if (fragment.activity != null) {
            fragment.activity.setMessage(oftenUse, 2);
        }
        // A callback that arrives after the fragment has been removed skips closing the editor.
        if (fragment.getFragmentManager() != null) {
            fragment.getFragmentManager().popBackStack();
        }
    }
}
