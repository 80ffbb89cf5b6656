/*
 * Handles the No answer to the attach-logs question. It sends an issue report through
 * LogUtils.sendLogs with the flag set to false, after making sure write access to external storage
 * is granted on API 23 and later.
 */
package com.sytator.scheduler.act;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sytator.scheduler.R;
import com.sytator.utils.LogUtils;

final class ReportWithoutLogsListener implements DialogInterface.OnClickListener {

    final ReportIssueClickListener reportIssueClickListener;

    ReportWithoutLogsListener(ReportIssueClickListener reportIssueClickListener) {
        this.reportIssueClickListener = reportIssueClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the permission is missing, it is requested with code 104, and nothing is sent on
            // this tap.
            if (reportIssueClickListener.settings.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                reportIssueClickListener.settings.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        104);
                return;
            }
        }
        // Unlike AttachLogsListener, nothing extra is logged before sending, and the same subject
        // and chooser-title strings are used.
        LogUtils.sendLogs(reportIssueClickListener.activity, false, reportIssueClickListener.activity.getString(R.string.issue_report_subject), reportIssueClickListener.activity.getString(R.string.email_chooser_title));
    }
}
