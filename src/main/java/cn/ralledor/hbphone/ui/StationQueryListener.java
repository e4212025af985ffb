/*
 * Handles a station search reply in one of two modes chosen by auto, after trimming the result to
 * count entries. Typed-ahead searches only refill the hint adapter and stay silent on failure.
 * Button searches show and dismiss the activity's dialog. They then either report that nothing was
 * found, or pass the list on and open the station list fragment.
 */
package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.Citys;
import cn.ralledor.hbphone.fragment.StationFragment;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Station search reply: while typing (auto) it fills the hint list quietly; a search from the
 * button shows the loading dialog and then the station list fragment.
 */
class StationQueryListener extends ResultHandler {

    private final StationActivity activity;
    private final boolean auto;
    /**
     * Upper bound on entries kept from a reply. A count of 0 leaves an empty list, which in button
     * mode posts the nothing-found message.
     */
    private final int count;

    StationQueryListener(StationActivity activity, boolean auto, int count) {
        this.activity = activity;
        this.auto = auto;
        this.count = count;
    }

    @Override
    protected void onStart() {
        // Skips showing the dialog when the activity is already finishing.
        if (!auto && !activity.isFinishing()) {
            activity.dialog.show();
        }
    }

    @Override
    protected void onFinish() {
        if (!auto && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
    }

    @Override
    protected void onSuccess(Object obj) {
        // Any reply that is not a List becomes an empty list, so a null or odd reply in button
        // mode ends in the nothing-found message. For example, 12 stations with count 10 keep the
        // first 10.
        List<Citys> list = obj instanceof List ? (List<Citys>) obj : new ArrayList<Citys>();
        if (list.size() > count) {
            list = list.subList(0, count);
        }
        if (auto) {
            activity.adapter.setData(list);
        } else if (list.isEmpty()) {
            MyApplication.postMessage("没有查询到车站");
        } else {
            activity.adapter.setData(null);
            // The sublist is copied because subList is a view backed by the reply list. The copy
            // detaches the message from that list.
            activity.setMessage(new ArrayList<Citys>(list), 0);
            activity.showFragment(new StationFragment());
        }
    }

    @Override
    protected void onFail(String msg) {
        if (!auto) {
            super.onFail(msg);
        }
    }
}
