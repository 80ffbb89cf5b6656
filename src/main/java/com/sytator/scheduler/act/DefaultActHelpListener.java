/*
 * Long-press handler that opens a HelpDialog about the default interface, using the stored
 * activity as the dialog's context.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class DefaultActHelpListener implements View.OnLongClickListener {

    final DSchedSettings settings;
    final Activity activity;

    DefaultActHelpListener(final DSchedSettings p_settings, final Activity p_activity) {
        super();
        settings = p_settings;
        activity = p_activity;
    }

    @Override
    public final boolean onLongClick(final View p_v) {
        new HelpDialog(activity, R.string.default_interface, R.string.helpDefaultAct).show();
        // Returning true marks the long press as consumed.
        return true;
    }
}
