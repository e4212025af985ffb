// Stand-in for the ThinkAndroid application base (obfuscated as com.ta.b_2): onCreate runs hook a() then hook b().
package com.ta;

import android.app.Application;

public class b_2 extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        a();
        b();
    }

    protected void a() {
    }

    protected void b() {
    }
}
