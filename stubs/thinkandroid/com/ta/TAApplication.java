// Stand-in for ThinkAndroid's TAApplication: onCreate runs the hooks onPreCreateApplication then onAfterCreateApplication.
package com.ta;

import android.app.Application;

public class TAApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onPreCreateApplication();
        onAfterCreateApplication();
    }

    protected void onPreCreateApplication() {
    }

    protected void onAfterCreateApplication() {
    }
}
