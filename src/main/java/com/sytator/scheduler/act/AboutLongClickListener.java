/*
 * Opens a help dialog titled with the about-app string on a long press, using the stored activity
 * as its context, and returns true so the press is consumed.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class AboutLongClickListener implements View.OnLongClickListener {
    final DSchedSettings settings;
    final Activity activity;

    AboutLongClickListener(DSchedSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        new HelpDialog(this.activity, R.string.about_app, R.string.helpAbout).show();
        return true;
    }
}
