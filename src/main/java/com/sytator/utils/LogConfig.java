package com.sytator.utils;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.slf4j.Logger;

/**
 * Configures logging for the library.
 *
 * @see LogUtils
 */
public final class LogConfig {

    private static Logger logger;

    private static Application application;

    /**
     * Location for a logging properties file.
     */
    final static String propertiesFilePath = Environment.getExternalStorageDirectory() + "/.sytator/sytator.txt";

    /**
     * Initialize the logger using the passed application.
     *
     * @param application This is the application that the DroidLogger will use to initialize logging.
     * @param logTag The tag used when logging to Android.
     */
    public static void init(Application application, String logTag) {
        // Precondition for loadProperties: init must run first, because loadProperties uses both
        // logger and application.
        logger = LogUtils.getLogger("DroidUtils");
        LogConfig.application = application;
        LogUtils.configure(application, logTag);
        DroidUtilsReceiver.register(application);
    }

    public static void setLogTag(String name) {
        LogUtils.setLogLevel(name);
    }

    static Properties loadProperties() {
        File f = new File(propertiesFilePath);

        Properties props = new Properties();
        // If permission is missing or the file does not exist, an empty Properties is returned.
        // Callers then get defaults instead of an error.
        if (application.checkPermission("android.permission.READ_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED ) {
            logger.warn("Cannot read properties - permission not granted.");
            return props;
        }
        if (!f.exists()) {
            return props;
        }

        // A read or parse failure is only logged. Any keys loaded before the failure are still
        // returned.
        try (FileInputStream in = new FileInputStream(f)) {
            props.load(in);
        } catch (Exception e) {
            logger.error("Failed to read logger data", e);
        }
        return props;
    }
}
