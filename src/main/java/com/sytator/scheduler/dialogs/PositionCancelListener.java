/*
 * Cancel-button handler that closes PositionDialog without calling its listener, so the stepped
 * value is dropped.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

final class PositionCancelListener implements View.OnClickListener {

    final PositionDialog owner;

    PositionCancelListener(final PositionDialog p_owner) {
        super();
        owner = p_owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.dismiss();
    }
}
