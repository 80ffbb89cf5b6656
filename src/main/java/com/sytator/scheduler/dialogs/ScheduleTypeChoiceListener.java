/*
 * Handles a pick in the repeated/one-time list: it closes the list, then asks the details dialog
 * to choose days, passing true when index 0, the repeated entry, was picked.
 */
package com.sytator.scheduler.dialogs;

import android.content.DialogInterface;

final class ScheduleTypeChoiceListener implements DialogInterface.OnClickListener {
    final ScheduleTypeClickListener owner;

    /**
     * constructor.
     */
    ScheduleTypeChoiceListener(final ScheduleTypeClickListener p_owner) {
        super();
        owner = p_owner;
    }

    @Override
    public final void onClick(final DialogInterface p_dialog,
            final int p_which) {
        p_dialog.dismiss();
        owner.owner.chooseDays(p_which == 0);
    }
}
