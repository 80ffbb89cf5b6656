package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

/**
 * Long-click handler that shows help for restore. Returning true consumes the long click.
 */
final class RestoreHelpLongClickListener implements View.OnLongClickListener {

    final DSchedSettings settings;
    final Activity activity;

    RestoreHelpLongClickListener(DSchedSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    public final boolean onLongClick(View v) {
        new HelpDialog(activity, R.string.restore_data, R.string.helpRestore).show();
        return true;
    }
}
