/*
 * Starts a restore from a click. On API 23 and later, write access to external storage must be
 * granted first. Then a confirmation dialog is shown when BackupHandler.verifyBackup reports true,
 * and an error dialog otherwise.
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
import com.sytator.scheduler.dialogs.ErrorDialog;
import com.sytator.utils.backup.BackupHandler;

final class RestoreClickListener implements View.OnClickListener {

    final DSchedSettings settings;
    final Activity activity;

    RestoreClickListener(DSchedSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing permission is requested with code 105, shared with BackupClickListener,
            // and the click ends there without restoring.
            if (settings.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                settings.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        105);
                return;
            }
        }
        // Yes goes to RestoreConfirmListener, which performs the restore; No only closes the
        // dialog.
        if (BackupHandler.verifyBackup(DSched.getAppContext())) {
            new AlertDialog.Builder(activity)
                    .setTitle(DSched.getResString(R.string.confirmation_required))
                    .setMessage(R.string.q_restore_data)
                    .setPositiveButton(R.string.yes, new RestoreConfirmListener(this))
                    .setNegativeButton(R.string.no, null)
                    .create().show();
        } else {
            // With no verified backup, the no_backup_data error is shown and no data is touched.
            new ErrorDialog(activity, DSched.getResString(R.string.error), DSched.getResString(R.string.no_backup_data)).show();
        }
    }
}
