/*
 * Reopens day selection for the schedule in its current mode: true for a repeated schedule and
 * false for a one-time one, matching ScheduleTypeChoiceListener.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

final class ScheduleActiveDaysListener implements View.OnClickListener {
    final ScheduleDetailsDialog owner;

    /**
     * Constructor.
     * 
     * @param p_owner owner
     */
    ScheduleActiveDaysListener(final ScheduleDetailsDialog p_owner) {
        owner = p_owner;
    }

    @Override
    public final void onClick(final View p_v) {
        owner.chooseDays(!owner.schedule.isOneTimeEvent());
    }
}
