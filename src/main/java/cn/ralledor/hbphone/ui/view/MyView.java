/*
 * A LinearLayout with only the two standard constructors and no behaviour of its own; any click
 * handling comes from the layout that uses it.
 */
package cn.ralledor.hbphone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The shade around a fragment panel: a click on it that reaches BaseActivity.dismiss (e.g.
 * android:onClick="dismiss") closes the top fragment.
 */
public class MyView extends LinearLayout {

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
