// Stand-in for xUtils' HttpHandler: the handle of a running request; cancel stops it and suppresses its callbacks.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is ignored, so the worker is never interrupted, while xUtils'
        // cancel can interrupt it.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
