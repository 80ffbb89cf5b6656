/*
 * Passes a click on the service button to a new ServiceValueButtonListener bound to the details
 * dialog and its context, so each click starts from fresh state.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

final class ScheduleServiceListener implements View.OnClickListener {

    final ScheduleDetailsDialog owner;

    /**
     * Constructor.
     * 
     * @param p_owner my owner
     */
    ScheduleServiceListener(final ScheduleDetailsDialog p_owner) {
        owner = p_owner;
    }

    @Override
    public final void onClick(final View p_v) {
        new ServiceValueButtonListener(owner, owner.getContext()).onClick(p_v);
    }
}
