/*
 * Handles the Yes answer to the attach-logs question by writing details to DSchedSettings.log and
 * then sending the logs. The details are the device model, Android level and app version; on API
 * 23 and later, the battery-optimization exemption and storage permission states; and, for each
 * enabled service, its current value and whether it is applicable. The backup check and settings
 * dump come next, and the send comes last, so all of these lines are part of the report.
 */
package com.sytator.scheduler.act;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.utils.LogUtils;
import com.sytator.utils.backup.BackupHandler;

final class AttachLogsListener implements DialogInterface.OnClickListener {

    final ReportIssueClickListener reportIssueClickListener;

    AttachLogsListener(ReportIssueClickListener reportIssueClickListener) {
        this.reportIssueClickListener = reportIssueClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        DSchedSettings.log.info("Device=" + Build.MODEL);
        DSchedSettings.log.info("Android version=" + Build.VERSION.SDK_INT);
        DSchedSettings.log.info("DSched version=" + DSched.getAppVersion());

        // isIgnoringBatteryOptimizations and checkSelfPermission exist only from API 23, so older
        // devices skip these three lines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) DSched.getAppContext().getSystemService(Context.POWER_SERVICE);
            DSchedSettings.log.info("DSched isIgnoringBatteryOptimizations=" + powerManager.isIgnoringBatteryOptimizations(reportIssueClickListener.settings.getApplicationContext().getPackageName()));
            DSchedSettings.log.info("DSched READ_EXTERNAL_STORAGE permission=" + (reportIssueClickListener.settings.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
            DSchedSettings.log.info("DSched WRITE_EXTERNAL_STORAGE permission=" + (reportIssueClickListener.settings.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
        }

        // Each enabled service adds two lines: a short label X gives "X=<current value>" and
        // "X.allPerm=<true or false>".
        for (ServiceType s : ServiceType.getEnabled()) {
            DSchedSettings.log.info(s.getLabel(ChoiceArrays.SHORT) + "=" + s.getSetting().getCurrentValue());
            DSchedSettings.log.info(s.getLabel(ChoiceArrays.SHORT) + ".allPerm=" + s.getSetting().isApplicable());
        }
        // Whether the backup files exist and all settings are logged before the logs are sent, so
        // they go into the report.
        BackupHandler.checkBackupExists(DSched.getAppContext(), true);
        AppSettings.dump();
        // Subject and chooser title come from the activity's strings; passing true is what sets
        // this path apart from ReportWithoutLogsListener, which passes false.
        LogUtils.sendLogs(reportIssueClickListener.activity, true, reportIssueClickListener.activity.getString(R.string.issue_report_subject), reportIssueClickListener.activity.getString(R.string.email_chooser_title));
    }
}
