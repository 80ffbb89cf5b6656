/*
 * Gathers the app's string resource ids for a directory picker: title, error title,
 * not-a-directory and unreadable messages, OK label, parent entry and current-path label, each
 * assigned once in the static initializer.
 */
package com.sytator.utils;

import com.sytator.scheduler.R;

public final class StringIds {
    public static final int title;
    public static final int errorTitle;
    public static final int notDirectoryMessage;
    public static final int cannotReadMessage;
    public static final int okLabel;
    public static final int parentEntry;
    public static final int currentPathLabel;

    static {
        title = R.string.dir_picker_title;
        errorTitle = R.string.error;
        notDirectoryMessage = R.string.dir_picker_not_directory;
        cannotReadMessage = R.string.dir_picker_cannot_read;
        okLabel = R.string.dir_picker_ok;
        parentEntry = R.string.dir_picker_parent;
        currentPathLabel = R.string.dir_picker_current_path;
    }
}
