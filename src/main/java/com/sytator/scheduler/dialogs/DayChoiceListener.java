/*
 * Writes each tick in a multi-choice day list straight into the shared boolean array, slot p_which
 * for item p_which, so every holder of that array sees the picks.
 */
package com.sytator.scheduler.dialogs;

import android.content.DialogInterface;

final class DayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ScheduleDetailsDialog owner;
    final boolean[] checked;

    DayChoiceListener(final ScheduleDetailsDialog p_owner, final boolean[] p_checked) {
        super();
        owner = p_owner;
        checked = p_checked;
    }

    @Override
    public final void onClick(final DialogInterface p_dialog, final int p_which,
            final boolean p_isChecked) {
        checked[p_which] = p_isChecked;
    }
}
