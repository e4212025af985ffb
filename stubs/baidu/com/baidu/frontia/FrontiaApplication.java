// Stand-in for Baidu Frontia's FrontiaApplication: initFrontiaApplication only records that it was called.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

    public static boolean initialized;

    public static void initFrontiaApplication(Context context) {
        initialized = true;
    }
}
