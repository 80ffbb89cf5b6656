package com.sytator.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A setting stored as a string in a SharedPreferences file, under a key with a default value.
 */
public abstract class Param {

    /**
     * Insertion order, so dump lists settings in creation order. A later Param with the same key
     * replaces the earlier one here.
     */
    private static final Map<String, Param> params = new LinkedHashMap<String, Param>();

    public final String key;

    private final String defVal;

    protected Param(String key, String defVal) {
        this.key = key;
        this.defVal = defVal;
        // A Param can be found by key only after the code creating it has run.
        params.put(key, this);
    }

    public abstract Context getContext();

    public abstract String getPrefsName();

    private SharedPreferences prefs(int mode) {
        return getContext().getSharedPreferences(getPrefsName(), mode);
    }

    public String get() {
        return prefs(Context.MODE_PRIVATE).getString(key, defVal);
    }

    public long getLong() {
        // Throws NumberFormatException when the stored value or the default is not a number, or is
        // null.
        return Long.parseLong(get());
    }

    /**
     * Store the value as a string; null removes the key, so the default is read again.
     */
    public void set(Object value) {
        prefs(Context.MODE_PRIVATE).edit().putString(key, value == null ? null : value.toString()).commit();
    }

    public static Param fromKey(String key) {
        return params.get(key);
    }

    /**
     * Make the next reads see a preferences file that was replaced on disk (e.g. by a restore).
     */
    public static void reload() {
        for (Param p : params.values()) {
            // The result is unused. Asking with MODE_MULTI_PROCESS makes Android re-read the file
            // if it has changed on disk.
            p.prefs(Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * Log every setting at info.
     */
    public static void dump() {
        for (Param p : params.values()) {
            LogUtils.LOG.info(p.key + "=" + p.get());
        }
    }
}
