/*
 * Shows a single-choice list of the two schedule kinds with the current kind preselected, and
 * passes the pick to ScheduleTypeChoiceListener.
 */
package com.sytator.scheduler.dialogs;

import android.app.AlertDialog;
import android.view.View;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;

final class ScheduleTypeClickListener implements View.OnClickListener {

    final ScheduleDetailsDialog owner;

    /**
     * Constructor.
     * 
     * @param p_owner owner
     */
    ScheduleTypeClickListener(final ScheduleDetailsDialog p_owner) {
        owner = p_owner;
    }

    @Override
    public final void onClick(final View p_v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());

        // The order matters: index 0 is repeated and 1 is one-time, and both the preselection
        // below and ScheduleTypeChoiceListener's p_which == 0 test rely on it.
        final String[] names = new String[] {
                DSched.getResString(R.string.repeated_schedule),
                DSched.getResString(R.string.onetime_schedule) };

        builder.setSingleChoiceItems(names, owner.schedule.isOneTimeEvent() ? 1
                : 0, new ScheduleTypeChoiceListener(this));

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
