/*
 * On a long press, opens the status bar help dialog using the pressed view's context and returns
 * true so the press is consumed.
 */
package com.sytator.scheduler.act;

import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class LegacyStatusBarLongClickListener implements View.OnLongClickListener {
    final LegacyAct act;

    LegacyStatusBarLongClickListener(LegacyAct act) {
        this.act = act;
    }

    public final boolean onLongClick(View view) {
        (new HelpDialog(view.getContext(), R.string.status_bar,
                R.string.helpStatusBar)).show();
        return true;
    }
}
