/*
 * Log4j appender that sends each event to Android logcat under the tag given at construction,
 * picking the Log method from the event's level. Events without a throwable are formatted with the
 * layout, SHORT_LAYOUT unless setLayout replaces it. Events with a throwable bypass the layout and
 * send the message object's toString plus the throwable. The name is fixed, and filters and error
 * handlers passed in are discarded.
 */
package com.sytator.utils;

import android.util.Log;

/**
 * Appender that writes log events to the Android log-cat under a fixed tag.
 */
final class LogCatAppender implements org.apache.log4j.Appender {

    private final String tag;
    private org.apache.log4j.Layout layout = LogUtils.SHORT_LAYOUT;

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
        this.layout = layout;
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
        // The text is formatted on every call, even when the throwable branch below does not use
        // it.
        String text = layout.format(event);

        if (event.getThrowableInformation() == null) {
            // Only these five levels produce output; an event at any other level, such as log4j's
            // FATAL or a custom level, matches no case and nothing is written.
            switch (event.getLevel().toInt()) {
                case org.apache.log4j.Level.TRACE_INT:
                    Log.v(tag, text);
                    break;
                case org.apache.log4j.Level.DEBUG_INT:
                    Log.d(tag, text);
                    break;
                case org.apache.log4j.Level.INFO_INT:
                    Log.i(tag, text);
                    break;
                case org.apache.log4j.Level.WARN_INT:
                    Log.w(tag, text);
                    break;
                case org.apache.log4j.Level.ERROR_INT:
                    Log.e(tag, text);
                    break;
            }
        } else {
            switch (event.getLevel().toInt()) {
                case org.apache.log4j.Level.TRACE_INT:
                    // Log appends the throwable's stack trace after the message, so the layout's
                    // formatting is not applied here.
                    Log.v(tag, event.getMessage().toString(), event.getThrowableInformation().getThrowable());
                    break;
                case org.apache.log4j.Level.DEBUG_INT:
                    Log.d(tag, event.getMessage().toString(), event.getThrowableInformation().getThrowable());
                    break;
                case org.apache.log4j.Level.INFO_INT:
                    Log.i(tag, event.getMessage().toString(), event.getThrowableInformation().getThrowable());
                    break;
                case org.apache.log4j.Level.WARN_INT:
                    Log.w(tag, event.getMessage().toString(), event.getThrowableInformation().getThrowable());
                    break;
                case org.apache.log4j.Level.ERROR_INT:
                    Log.e(tag, event.getMessage().toString(), event.getThrowableInformation().getThrowable());
                    break;
            }
        }
    }

    @Override
    public String getName() {
        // Returns the same fixed name whatever setName was given.
        return "LogCatAppender";
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void setErrorHandler(org.apache.log4j.spi.ErrorHandler errorHandler) {
    }

    @Override
    public void addFilter(org.apache.log4j.spi.Filter filter) {
    }

    @Override
    public org.apache.log4j.spi.Filter getFilter() {
        // No filters are kept, so every event reaching doAppend is written if its level matches a
        // case.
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
        return layout;
    }

    @Override
    public boolean requiresLayout() {
        // Returns true so log4j configuration treats a layout as needed; a default one is already
        // set in the field.
        return true;
    }
}
