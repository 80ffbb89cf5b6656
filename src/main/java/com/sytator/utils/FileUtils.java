package com.sytator.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides utility methods related to files.
 */
public final class FileUtils {

    /**
     * This is the base directory used for storing data used by this application. All folders and files are
     * stored in this directory.
     */
    public final static String appDir = Environment.getExternalStorageDirectory() + "/.sytator";

    /**
     * Copy a file from one location to another
     *
     * @param in the source file.
     * @param out target to copy the file to.
     * @throws java.io.IOException if reading or writing fails.
     */
    public static void copyFile(String in, String out) throws java.io.IOException {
        File fin = new File(in);
        File fout = new File(out);
        // Both streams are closed even when the copy throws. An existing target file is truncated
        // and overwritten.
        try (InputStream is = new FileInputStream(fin);
             OutputStream os = new FileOutputStream(fout)) {
            byte[] buf = new byte[4096];
            int i = 0;
            // read returns -1 at end of file. Only the bytes actually read are written, so the
            // last partial block is not padded.
            while ((i = is.read(buf)) > 0) {
                os.write(buf, 0, i);
            }
        }
    }
}
