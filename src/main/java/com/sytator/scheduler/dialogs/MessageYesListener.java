/*
 * Yes-button handler: reports true to the dialog's result listener when one is set, then dismisses
 * the dialog.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

final class MessageYesListener implements View.OnClickListener {

    final MessageDialog owner;

    MessageYesListener(final MessageDialog p_owner) {
        super();
        owner = p_owner;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.listener != null) {
            owner.listener.onReturn(true);
        }
        owner.dismiss();
    }
}
