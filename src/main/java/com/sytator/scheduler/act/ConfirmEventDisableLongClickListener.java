/*
 * On a long press, opens the help dialog about confirming event disabling with the stored activity
 * as context, and returns true so the press is consumed.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class ConfirmEventDisableLongClickListener implements
        View.OnLongClickListener {
    final DSchedSettings settings;
    final Activity activity;

    ConfirmEventDisableLongClickListener(DSchedSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        (new HelpDialog(this.activity, R.string.confirm_event_disabling,
                R.string.helpConfirmEventDisable)).show();
        return true;
    }
}
