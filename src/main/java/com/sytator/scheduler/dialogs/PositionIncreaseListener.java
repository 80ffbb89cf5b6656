/*
 * Plus-button handler: steps the value up by one while it is below max, then redraws; with max 3
 * and value 3 the number stays 3.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

final class PositionIncreaseListener implements View.OnClickListener {

    final PositionDialog owner;

    PositionIncreaseListener(final PositionDialog p_owner) {
        super();
        owner = p_owner;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.value < owner.max) {
            owner.value++;
        }
        owner.updateValueText();
    }
}
