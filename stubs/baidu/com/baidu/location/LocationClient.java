// Stand-in for the Baidu location SDK's LocationClient: records its option and started state; never locates.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
