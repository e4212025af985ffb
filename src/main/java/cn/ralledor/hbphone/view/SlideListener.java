/*
 * Contract between SlideView and its owner; the three constants are the only state values
 * SlideView passes.
 */
package cn.ralledor.hbphone.view;

import android.view.View;

/**
 * Told when a SlideView row starts moving (1), closes (0) or stays open (2).
 */
public interface SlideListener {

    int SLIDE_STATUS_OFF = 0;
    int SLIDE_STATUS_START_SCROLL = 1;
    int SLIDE_STATUS_ON = 2;

    void onSlideStateChanged(View v, int state);
}
