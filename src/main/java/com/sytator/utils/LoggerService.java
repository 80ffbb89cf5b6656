package com.sytator.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that tells clients the stored log level.
 */
public class LoggerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Creates a new binder for each bind and passes it this service.
        return new LogServiceBinder(this);
    }
}
