/*
 * Callback for adding a passenger: shows and hides the edit fragment's dialog around the request,
 * then on success stores the returned passenger locally, sends it to the host with code 1 and
 * closes the editor.
 */
package cn.ralledor.hbphone.fragment;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 添加乘车人的结果：保存到本地，加入所在页面的列表，关闭编辑
 */
class PassengerAddHandler extends ResultHandler {

    private final PassengerEditFragment fragment;

    PassengerAddHandler(PassengerEditFragment fragment) {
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
        OftenUse oftenUse = (OftenUse) obj;
        // Inserts the object the server returned, not the form values, so the stored row matches
        // the server's copy.
        fragment.sqliteHanler.insert(oftenUse);
        MyApplication.postMessage("添加成功");
        // Both checks let an answer that arrives after detach still save the row without using a
        // missing host.
        if (fragment.activity != null) {
            fragment.activity.setMessage(oftenUse, 1);
        }
        if (fragment.getFragmentManager() != null) {
            fragment.getFragmentManager().popBackStack();
        }
    }
}
