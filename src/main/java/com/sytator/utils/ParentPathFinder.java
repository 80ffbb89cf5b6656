package com.sytator.utils;

import android.net.Uri;

/**
 * Find parent path.
 */
public final class ParentPathFinder {
    final Uri uri;

    /**
     * Constructor taking a URI
     *
     * @param myUri the URI string to parse.
     */
    public ParentPathFinder(String myUri) {
        this.uri = Uri.parse(myUri);
    }

    /**
     * Find the path to the parent of the input path. A parent path is the pathname
     * less the bottom level. For example, the parent path to "/sdcard/foo" is "/sdcard"
     */
    public String getParentPath() {
        String fullPath = uri.toString();
        // For example, "/sdcard/foo/" yields "/sdcard/foo", while "/foo" leaves an empty prefix
        // and so yields "/". Any scheme in the URI string is kept in the result.
        int slashIndex = fullPath.lastIndexOf('/');
        // A path without a slash has no parent part, so it gives the root as well.
        String s = fullPath.substring(0, Math.max(slashIndex, 0));
        if (s.length() > 0) {
            return s;
        } else {
            return "/";
        }
    }
}
