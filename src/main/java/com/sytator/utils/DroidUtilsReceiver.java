/*
 * Registered at runtime on the application, it maps each broadcast's action to a ReceiverAction
 * and hands it off: backup and restore go to BackupHandler, the debug switch sets and stores a log
 * level, and the log actions export or delete files through LogUtils.
 */
package com.sytator.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sytator.utils.backup.BackupHandler;

import java.io.File;

import org.apache.log4j.Level;

/**
 * Receives the {@link ReceiverAction} broadcasts: log level, log export and removal, backup and restore.
 */
public final class DroidUtilsReceiver extends BroadcastReceiver {

    static void register(Application app) {
        IntentFilter filter = new IntentFilter();
        for (ReceiverAction a : ReceiverAction.values()) {
            // The filter accepts each action's toString as an intent action.
            filter.addAction(a.toString());
        }
        app.registerReceiver(new DroidUtilsReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (ReceiverAction.fromValue(intent.getAction())) {
            case BACKUP_APP:
                BackupHandler.onExportIntent(context, intent);
                break;
            case RESTORE_APP:
                BackupHandler.onRestoreIntent(context, intent);
                break;
            case DEBUG_ON:
                storeLogLevel(context, Level.DEBUG);
                break;
            case DEBUG_OFF:
                // Turning debug off falls back to INFO, not to no logging.
                storeLogLevel(context, Level.INFO);
                break;
            case EXPORT_ACTION:
                LogUtils.exportLogs();
                break;
            case REMOVE_OLD_LOGS:
                // the file being written is kept
                for (File f : LogUtils.logFiles()) {
                    // File equality compares paths, so the current log file is matched by its
                    // path.
                    if (!f.equals(LogUtils.logFile)) {
                        f.delete();
                    }
                }
                break;
        }
    }

    /**
     * Apply the level and remember it for LoggerService.
     */
    private static void storeLogLevel(Context context, Level level) {
        LogUtils.setLogLevel(level.toString());
        // commit writes synchronously, so the level is on disk when onReceive returns; it is
        // stored as log4j's integer level.
        context.getSharedPreferences("DroidUtilityPrefs", Context.MODE_PRIVATE).edit().putInt("LOG_LEVEL", level.toInt()).commit();
    }
}
