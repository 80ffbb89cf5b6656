package com.sytator.scheduler.dialogs;

import android.view.View;

/**
 * Validates and saves the schedule of the owning dialog.
 */
final class SaveButtonListener implements View.OnClickListener {
    final ScheduleDetailsDialog owner;

    SaveButtonListener(final ScheduleDetailsDialog p_owner) {
        owner = p_owner;
    }

    @Override
    public final void onClick(final View p_v) {
        // The clicked view is ignored; every click goes to the same owner.
        owner.saveSchedule();
    }
}
