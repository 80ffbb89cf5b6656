/*
 * Wires a button to its dialog: any click, whatever view it comes from, calls deleteSchedule on
 * the ScheduleDetailsDialog passed in.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

/**
 * Removes the schedule of the owning dialog.
 */
final class DeleteButtonListener implements View.OnClickListener {
    final ScheduleDetailsDialog owner;

    DeleteButtonListener(final ScheduleDetailsDialog p_owner) {
        owner = p_owner;
    }

    @Override
    public final void onClick(final View p_v) {
        owner.deleteSchedule();
    }
}
