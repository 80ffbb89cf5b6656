/*
 * On a long press, opens the help dialog for the one-time schedule action with the stored activity
 * as context, and returns true so the press is consumed.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class OneTimeLongClickListener implements View.OnLongClickListener {
    final DSchedSettings settings;
    final Activity activity;

    OneTimeLongClickListener(DSchedSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        new HelpDialog(this.activity, R.string.onetime_schedule_action,
                R.string.helpOneTimeSchedule).show();
        return true;
    }
}
