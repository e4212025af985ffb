/*
 * Binder that a client of NotificationServer receives on binding; getService returns the same
 * service instance given at construction, so the client calls the service directly within the same
 * process.
 */
package cn.ralledor.hbphone.server;

import android.os.Binder;

/**
 * Handed to a screen that binds NotificationServer; gives it the running service.
 */
public class NotificationBinder extends Binder {

    private final NotificationServer service;

    public NotificationBinder(NotificationServer service) {
        this.service = service;
    }

    public NotificationServer getService() {
        return service;
    }
}
