/*
 * A long click shows a help dialog titled widget_bg with the helpWidgetBG text.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class WidgetBgHelpLongClickListener implements View.OnLongClickListener {

    final DSchedSettings settings;
    final Activity activity;

    WidgetBgHelpLongClickListener(DSchedSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    public final boolean onLongClick(View v) {
        new HelpDialog(activity, R.string.widget_bg, R.string.helpWidgetBG).show();
        // Returning true consumes the long click, so the view's ordinary click is not fired after
        // it.
        return true;
    }
}
