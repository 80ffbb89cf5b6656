package com.sytator.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A {@link FilenameFilter} that accepts all files whose names start with the log tag.
 *
 * @see LogUtils#getLogTag()
 */
final class LogFileFilter2 implements FilenameFilter {

    @Override
    public boolean accept(File dir, String filename) {
        // Matches by prefix. The tag is read on each call, so a changed tag affects later
        // listings.
        if (filename.startsWith(LogUtils.getLogTag())) {
            return true;
        }
        return false;
    }
}
