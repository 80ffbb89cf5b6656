/*
 * Keeps the schedule's enabled flag in step with its switch, and greys out the service, the two
 * time buttons and the active-days button while the switch is off.
 */
package com.sytator.scheduler.dialogs;

import android.widget.CompoundButton;

import com.sytator.scheduler.R;

final class ScheduleEnabledListener implements CompoundButton.OnCheckedChangeListener {

    final ScheduleDetailsDialog owner;

    /**
     * Constructor.
     * 
     * @param p_scheduleDetailsDialog owner
     */
    ScheduleEnabledListener(final ScheduleDetailsDialog p_scheduleDetailsDialog) {
        super();
        owner = p_scheduleDetailsDialog;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton p_buttonView,
            final boolean p_isChecked) {
        owner.schedule.setEnabled(p_isChecked);
        // The buttons follow p_isChecked, so turning the switch back on enables all four again.
        owner.findViewById(R.id.bService).setEnabled(p_isChecked);
        owner.findViewById(R.id.bTimeOn).setEnabled(p_isChecked);
        owner.findViewById(R.id.bTimeOff).setEnabled(p_isChecked);
        owner.findViewById(R.id.bActiveDays).setEnabled(p_isChecked);
    }
}
