/*
 * Stores every toggle of the auto-update switch at once, under the boolean key onOroff in the
 * page's config.
 */
package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.view.SwitchButton;

/**
 * 自动更新开关：状态保存为 onOroff
 */
class AutoUpdateSwitchListener implements SwitchButton.OnChangedListener {

    private final StyleConfigActivity activity;

    AutoUpdateSwitchListener(StyleConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(boolean checkState) {
        activity.config.setBoolean("onOroff", checkState);
    }
}
