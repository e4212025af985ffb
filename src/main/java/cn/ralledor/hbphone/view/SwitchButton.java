/*
 * Toggle button whose owner gets only the new checked state through OnChangedListener. It uses the
 * button's single checked-change slot, so setting one listener replaces the other.
 */
package cn.ralledor.hbphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * 开关按钮，状态改变时通知 OnChangedListener
 */
public class SwitchButton extends ToggleButton {

    public interface OnChangedListener {
        void onChanged(boolean checkState);
    }

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(final OnChangedListener listener) {
        // A null listener clears the slot. Otherwise the wrapper forwards isChecked, including
        // changes made by setChecked in code.
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onChanged(isChecked);
            }
        });
    }
}
