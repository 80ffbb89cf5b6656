/*
 * Yes answer to the restore question: the database is restored from backup, and then the settings
 * are reloaded, the widget reload broadcast is sent, the next service event is cancelled, the
 * schedule update mark is touched and the settings screen is refreshed, in that order.
 */
package com.sytator.scheduler.act;

import android.content.DialogInterface;
import android.content.Intent;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.service.SchedulerService;
import com.sytator.utils.backup.BackupHandler;

final class RestoreConfirmListener implements DialogInterface.OnClickListener {

    final RestoreClickListener restoreClickListener;

    RestoreConfirmListener(RestoreClickListener restoreClickListener) {
        this.restoreClickListener = restoreClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        BackupHandler.restoreDb(DSched.getAppContext());
        AppSettings.reload();

        restoreClickListener.activity.sendBroadcast(new Intent(DSched.ACTION_RELOAD_WIDGET_INTENT));
        SchedulerService.cancelNextEvent();
        Schedule.touchLastUpdate();
        // The settings screen is refreshed last, after the settings reload and the other updates
        // above.
        restoreClickListener.settings.refreshSettings();
        DSchedSettings.log.debug("All data restored from backup");
    }
}
