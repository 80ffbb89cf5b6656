/*
 * A long click on the report-issue item shows a help dialog titled report_issue with the
 * helpReportProblem text.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class ReportIssueHelpLongClickListener implements View.OnLongClickListener {

    final DSchedSettings settings;
    final Activity activity;

    ReportIssueHelpLongClickListener(DSchedSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    public final boolean onLongClick(View v) {
        new HelpDialog(activity, R.string.report_issue, R.string.helpReportProblem).show();
        // true consumes the long click, so the view's ordinary click listener is not fired as
        // well.
        return true;
    }
}
