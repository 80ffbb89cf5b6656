/*
 * Service-side getLogLevel that reads the level stored in the service's private preferences.
 */
package com.sytator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

final class LogServiceBinder extends LogBinder {

	final LoggerService service;

	LogServiceBinder(LoggerService service) {
		this.service = service;
	}

    @Override
    public int getLogLevel() {
        Log.i("DroidLogger", "getLogLevel(): started");

        Context context = service.getApplicationContext();

        SharedPreferences preferences = context.getSharedPreferences("DroidUtilityPrefs", Context.MODE_PRIVATE);
        // Falls back to log4j's INFO level when no LOG_LEVEL value has been stored yet.
        return preferences.getInt("LOG_LEVEL", org.apache.log4j.Level.INFO_INT);
    }

}
