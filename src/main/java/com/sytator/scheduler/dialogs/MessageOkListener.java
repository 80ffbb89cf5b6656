/*
 * OK-button handler: reports true to the result listener if there is one, then dismisses; the
 * information and error helpers pass a null listener, so for them it only closes.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

final class MessageOkListener implements View.OnClickListener {

    final MessageDialog owner;

    /**
     * Button Listener of Ok button.
     */
    MessageOkListener(final MessageDialog p_owner) {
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
