/*
 * Minus-button handler: steps the dialog's value down by one unless it is already at min, then
 * redraws the number.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

final class PositionDecreaseListener implements View.OnClickListener {

    final PositionDialog owner;

    PositionDecreaseListener(final PositionDialog p_owner) {
        super();
        owner = p_owner;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.value > owner.min) {
            owner.value--;
        }
        owner.updateValueText();
    }
}
