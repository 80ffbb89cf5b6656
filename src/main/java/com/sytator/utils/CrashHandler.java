package com.sytator.utils;

import android.util.Log;

import org.slf4j.Logger;

/**
 * Handle unexpected exceptions by logging it and exit process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private volatile boolean handlingCrash;
    private final Logger logger;

    public CrashHandler(Logger logger) {
        handlingCrash = false;
        this.logger = logger;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            // A second exception raised while the first is being logged returns here without
            // logging again. The finally block still ends the process.
            if (handlingCrash) {
                // code executed from one of the guarded sections (below) can generate another exception
                return;
            }
            handlingCrash = true;

            // write previously generated exception to the log
            logger.error("Got uncatch exception: ", e);
        }
        catch (Throwable t) {
            // Falls back to the platform log when the slf4j logger itself throws.
            Log.e("ExceptionHandler","Unexpected error in ExceptionHandler!",t);
        }
        // kill current process
        finally {
            android.os.Process.killProcess(android.os.Process.myPid());
            // Reached only if killProcess returns.
            System.exit(10);
        }
    }
}
