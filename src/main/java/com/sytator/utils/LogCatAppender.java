package com.sytator.utils;

import android.util.Log;

/**
 * Appender that writes log events to the Android log-cat under a fixed tag.
 */
final class LogCatAppender implements org.apache.log4j.Appender {

    private final String tag;
    private org.apache.log4j.Layout level = LogUtils.SHORT_LAYOUT;

    public LogCatAppender(String tag) {
        this.tag = tag;
    }

    /**
     * Update appender layout.
     *
     * @param layout sets the appender layout.
     */
    @Override
    public void setLayout(org.apache.log4j.Layout layout) {
        this.level = layout;
    }

    @Override
    public void close() {
    }

    /**
     * Log event using appender layout.
     *
     * @param event This it the event that is logged.
     */
    @Override
    public void doAppend(org.apache.log4j.spi.LoggingEvent event) {
        String text = level.format(event);

        if (event.getThrowableInformation() == null) {
            switch (event.getLevel().toInt()) {
                case 5000:
                    Log.v(tag, text);
                    break;
                case 10000:
                    Log.d(tag, text);
                    break;
                case 20000:
                    Log.i(tag, text);
                    break;
                case 30000:
                    Log.w(tag, text);
                    break;
                case 40000:
                    Log.e(tag, text);
                    break;
            }
        } else {
            switch (event.getLevel().toInt()) {
                case 5000:
                    Log.v(tag, event.getMessage().toString(), event.getThrowableInformation().getThrowable());
                    break;
                case 10000:
                    Log.d(tag, event.getMessage().toString(), event.getThrowableInformation().getThrowable());
                    break;
                case 20000:
                    Log.i(tag, event.getMessage().toString(), event.getThrowableInformation().getThrowable());
                    break;
                case 30000:
                    Log.w(tag, event.getMessage().toString(), event.getThrowableInformation().getThrowable());
                    break;
                case 40000:
                    Log.e(tag, event.getMessage().toString(), event.getThrowableInformation().getThrowable());
                    break;
            }
        }
    }

    @Override
    public String getName() {
        return "LogCatAppender";
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void setErrorHandler(org.apache.log4j.spi.ErrorHandler append) {
    }

    @Override
    public void addFilter(org.apache.log4j.spi.Filter filter) {
    }

    @Override
    public org.apache.log4j.spi.Filter getFilter() {
        return null;
    }

    @Override
    public void clearFilters() {
    }

    @Override
    public org.apache.log4j.spi.ErrorHandler getErrorHandler() {
        return null;
    }

    @Override
    public org.apache.log4j.Layout getLayout() {
        return level;
    }

    @Override
    public boolean requiresLayout() {
        return true;
    }
}
