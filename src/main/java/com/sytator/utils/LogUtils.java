package com.sytator.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logging for the library: named loggers, the log-cat and file appenders, and sending the log files.
 * The log files are written to the application's own files directory; they are copied to
 * {@link FileUtils#appDir} when exported or sent.
 */
public final class LogUtils {

    static final Logger LOG = getLogger("LogUtils");

    /**
     * Layout for log-cat, which already shows time, level and tag.
     */
    static final Layout SHORT_LAYOUT = new PatternLayout("%c: %m");

    /**
     * Set by configure; null before it runs.
     */
    private static String logTag;

    /**
     * The file the file appender writes; rolled-over files share its name plus ".1".
     */
    static File logFile;

    public static Logger getLogger(String name) {
        return LoggerFactory.getLogger(name);
    }

    static void configure(Application app, String logTag) {
        LogUtils.logTag = logTag;
        org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
        // Both appenders go on the root logger, so every named logger writes to log-cat and to the
        // file.
        root.addAppender(new LogCatAppender(logTag));

        // logFiles and exportLogs need this, so configure must run before them. Before that,
        // logFile is null.
        logFile = new File(app.getFilesDir(), logTag + ".log");
        try {
            root.addAppender(new RollingFileAppender(new PatternLayout("%d %-5p %c: %m%n"), logFile.getPath()));
        } catch (IOException e) {
            // A failed open is only logged, and logging goes on through log-cat alone.
            LOG.error("Cannot open log file " + logFile, e);
        }

        Properties props = LogConfig.loadProperties();
        // Empty properties leave the setup above as it is.
        if (!props.isEmpty()) {
            PropertyConfigurator.configure(props);
        }

        AppenderMonitor monitor = new AppenderMonitor();
        monitor.application = app;
        // BIND_AUTO_CREATE creates LoggerService if it is not already running.
        app.bindService(new Intent(app, LoggerService.class), monitor, Context.BIND_AUTO_CREATE);
    }

    static String getLogTag() {
        return logTag;
    }

    static void setLogLevel(String levelName) {
        // Level.toLevel gives DEBUG for a name it does not know.
        org.apache.log4j.Logger.getRootLogger().setLevel(Level.toLevel(levelName));
    }

    /**
     * The log files of this application, in the directory the file appender writes.
     */
    static File[] logFiles() {
        // listFiles returns null when the directory cannot be read.
        return logFile.getParentFile().listFiles(new LogFileFilter2());
    }

    /**
     * Copy the log files to {@link FileUtils#appDir}, where other apps can read them.
     *
     * @return the copies.
     */
    static ArrayList<File> exportLogs() {
        ArrayList<File> copies = new ArrayList<File>();
        // The mkdirs result is ignored; if the directory is still missing, each copy fails and is
        // only logged.
        new File(FileUtils.appDir).mkdirs();
        for (File f : logFiles()) {
            File copy = new File(FileUtils.appDir, f.getName());
            try {
                FileUtils.copyFile(f.getPath(), copy.getPath());
                // Only successful copies are returned, so a failed copy is simply not attached.
                copies.add(copy);
            } catch (IOException e) {
                LOG.error("Failed to copy log file: " + f, e);
            }
        }
        return copies;
    }

    /**
     * Send an issue report by e-mail, chosen through a chooser.
     *
     * @param attachLogs if true the log files are exported and attached.
     */
    public static void sendLogs(Activity act, boolean attachLogs, String subject, String chooserTitle) {
        // SEND_MULTIPLE is used because several log files can be attached.
        Intent intent = new Intent(attachLogs ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser mostly to e-mail apps.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (attachLogs) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (File f : exportLogs()) {
                uris.add(Uri.fromFile(f));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        act.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
