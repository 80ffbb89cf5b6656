/*
 * Click handler for an error dialog's OK button that dismisses the dialog it was given;
 * ErrorDialog passes itself for both arguments.
 */
package com.sytator.scheduler.dialogs;

import android.app.Dialog;
import android.view.View;

final class ErrorDismissListener implements View.OnClickListener {

    final ErrorDialog owner;
    final Dialog dialog;

    ErrorDismissListener(final ErrorDialog p_owner, final Dialog p_dialog) {
        super();
        owner = p_owner;
        dialog = p_dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
    }
}
