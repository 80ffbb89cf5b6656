/*
 * OK-button handler for HelpDialog that dismisses the dialog it was built with; HelpDialog passes
 * itself for both arguments.
 */
package com.sytator.scheduler.dialogs;

import android.app.Dialog;
import android.view.View;

final class HelpDismissListener implements View.OnClickListener {
    final HelpDialog owner;
    final Dialog dialog;

    HelpDismissListener(final HelpDialog p_owner,
            final Dialog p_dialog) {
        super();
        owner = p_owner;
        dialog = p_dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
    }
}
