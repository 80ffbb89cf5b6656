/*
 * Starts a data backup from a click. On API 23 and later, write access to external storage must be
 * granted first. After that, it asks for confirmation when BackupHandler.verifyBackup reports
 * true, and otherwise calls DSchedSettings.createBackup straight away.
 */
package com.sytator.scheduler.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.utils.backup.BackupHandler;

final class BackupClickListener implements View.OnClickListener {

    final DSchedSettings settings;
    final Activity activity;

    BackupClickListener(DSchedSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the permission is missing, it is requested with code 105, the same code
            // RestoreClickListener uses, and the method returns, so this click makes no backup.
            if (settings.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                settings.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        105);
                return;
            }
        }

        // Yes hands over to BackupConfirmListener, which makes the same createBackup call; No has
        // no listener and only closes the dialog.
        if (BackupHandler.verifyBackup(DSched.getAppContext())) {
            new AlertDialog.Builder(activity)
                    .setTitle(DSched.getResString(R.string.confirmation_required))
                    .setMessage(R.string.q_backup_data)
                    .setPositiveButton(R.string.yes, new BackupConfirmListener(this))
                    .setNegativeButton(R.string.no, null)
                    .create().show();
        } else {
            DSchedSettings.createBackup(this.activity);
        }
    }
}
