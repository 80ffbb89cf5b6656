/*
 * Asks on click whether logs should be attached to an issue report, using a confirmation dialog
 * whose two answers lead to separate listeners.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;

final class ReportIssueClickListener implements View.OnClickListener {

    final DSchedSettings settings;
    final Activity activity;

    ReportIssueClickListener(DSchedSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(DSched.getResString(R.string.confirmation_required));
        builder.setMessage(R.string.attach_logs_request);
        // Both answer listeners read settings and activity back from this instance: No sends the
        // report without logs, while Yes logs device and service details and attaches them.
        builder.setNegativeButton(R.string.no, new ReportWithoutLogsListener(this));
        builder.setPositiveButton(R.string.yes, new AttachLogsListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
