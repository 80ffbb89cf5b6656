/*
 * Yes button of the backup confirmation dialog: it creates the backup with the activity held by
 * the BackupClickListener that built the dialog.
 */
package com.sytator.scheduler.act;

import android.content.DialogInterface;

final class BackupConfirmListener implements DialogInterface.OnClickListener {

    final BackupClickListener backupClickListener;

    BackupConfirmListener(BackupClickListener backupClickListener) {
        this.backupClickListener = backupClickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        DSchedSettings.createBackup(this.backupClickListener.activity);
    }
}
