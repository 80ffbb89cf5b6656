package com.sytator.utils;

import android.util.Log;

/**
 * Appender that writes log events to the Android log-cat under a fixed tag.
 */
final class LogCatAppender implements org.a.a.a_2 {

    private final String tag;
    private org.a.a.j level = LogUtils.SHORT_LAYOUT;

    public LogCatAppender(String tag) {
        this.tag = tag;
    }

    /**
     * Update appender layout.
     *
     * @param layout sets the appender layout.
     */
    @Override
    public void a(org.a.a.j layout) {
        this.level = layout;
    }

    @Override
    public void b() {
    }

    /**
     * Log event using appender layout.
     *
     * @param event This it the event that is logged.
     */
    @Override
    public void a(org.a.a.d.i event) {
        String text = level.a(event);

        if (event.g() == null) {
            switch (((org.a.a.k) event.c).a()) {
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
            switch (((org.a.a.k) event.c).a()) {
                case 5000:
                    Log.v(tag, event.b().toString(), event.g().a());
                    break;
                case 10000:
                    Log.d(tag, event.b().toString(), event.g().a());
                    break;
                case 20000:
                    Log.i(tag, event.b().toString(), event.g().a());
                    break;
                case 30000:
                    Log.w(tag, event.b().toString(), event.g().a());
                    break;
                case 40000:
                    Log.e(tag, event.b().toString(), event.g().a());
                    break;
            }
        }
    }

    @Override
    public String a() {
        return "LogCatAppender";
    }

    @Override
    public void a(String name) {
    }

    @Override
    public void a(org.a.a.d.d append) {
    }

    @Override
    public void a(org.a.a.d.e filter) {
    }
}
