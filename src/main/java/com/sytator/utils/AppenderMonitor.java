package com.sytator.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * ServiceConnection that reads the log level from the logger service, applies it to the
 * root logger and then unbinds.
 */
final class AppenderMonitor implements ServiceConnection {

	LoggerServiceInterface loggerService;
	Application application;
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Gives the binder itself when the service runs in this process, otherwise an IPC proxy
		// that marshals each call.
		loggerService = LogBinder.asInterface(service);
		
		int logLevel;
		try {
			logLevel = loggerService.getLogLevel();
            // A level int that matches no log4j level falls back to DEBUG.
            org.apache.log4j.Level level = org.apache.log4j.Level.toLevel(logLevel);
            org.apache.log4j.Logger.getRootLogger().setLevel(level);
            LogUtils.LOG.info("Logger set to level: " + level.toString());
		} catch (RemoteException e) {
			LogUtils.LOG.error("IPC failed.", e);
		}

        // we're finish with our work. So, we can disconnect.
        if (application != null) {
            // Runs only when application was set. Unbinding after one read makes this connection
            // single-use.
            application.unbindService(this);
            loggerService = null;
            application = null;
        }
	}
	@Override
	public void onServiceDisconnected(ComponentName className) {
		
	}
}
