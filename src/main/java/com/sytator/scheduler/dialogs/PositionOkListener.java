/*
 * OK-button handler that passes the current value to the position listener, if there is one, and
 * then closes PositionDialog.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

final class PositionOkListener implements View.OnClickListener {

    final PositionDialog owner;

    PositionOkListener(final PositionDialog p_owner) {
        super();
        owner = p_owner;
    }

    @Override
    public final void onClick(final View v) {
        // make changes permanent
        if (owner.listener != null) {
            owner.listener.onPositionChanged(owner.value);
        }

        owner.dismiss();
    }
}
