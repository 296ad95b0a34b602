/*
 * Declares the lifecycle of a hub service: start, time-change notification, binder access and
 * teardown.
 */
package com.sysabex.common.service;

import android.app.Service;
import android.os.IBinder;

public interface IHubService {

    void start(Service serviceToStartAfterEstablishConnection);
    void notifyTimeChanged();
    IBinder getBinder();
    void destroy();
}
