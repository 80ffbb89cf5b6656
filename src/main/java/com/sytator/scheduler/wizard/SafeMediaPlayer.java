/*
 * MediaPlayer whose playback calls are skipped when storage read permission is missing. The
 * permission is checked once, in the constructor, so a grant made later does not change an
 * existing instance. Without the permission, setDataSource, prepare, start, stop and setVolume do
 * nothing and isPlaying reports false. Methods not overridden here, such as reset and release, go
 * straight to MediaPlayer.
 */
package com.sytator.scheduler.wizard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.sytator.scheduler.DSched;

import java.io.IOException;

final class SafeMediaPlayer extends MediaPlayer {
    /**
     * Fixed at construction; true below API 23, where permissions are granted at install time.
     */
    private final boolean permissionGranted;

    public SafeMediaPlayer() {
        super();

        // check permissions only on API 23 or over
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (DSched.getAppContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED)
                permissionGranted = true;
            else
                permissionGranted = false;
        }
        else
            permissionGranted = true;
    }

    // Overrides from android.media.MediaPlayer

    public final void setDataSource (Context context, Uri uri) throws IOException {
        if (permissionGranted)
            super.setDataSource(context, uri);

    }

    public final boolean isPlaying () {
        if (permissionGranted)
            return super.isPlaying ();
        else
            return false;
    }

    public final void stop () throws IllegalStateException {
        if (permissionGranted)
            super.stop();
    }

    public final void setVolume (float leftVolume, float rightVolume) {
        if (permissionGranted)
            super.setVolume(leftVolume, rightVolume);
    }

    public final void prepare () throws IOException, IllegalStateException {
        if (permissionGranted)
            super.prepare();
    }

    public final void start () throws IllegalStateException {
        if (permissionGranted)
            super.start();
    }
}
