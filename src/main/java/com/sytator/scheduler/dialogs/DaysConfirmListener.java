/*
 * Applies the multi-day picker's answer when OK is pressed: the day set is rebuilt from the
 * checked array that DayChoiceListener updates while boxes toggle, then the schedule is marked as
 * repeating and redrawn.
 */
package com.sytator.scheduler.dialogs;

import android.content.DialogInterface;

import com.sytator.scheduler.data.Weekday;

final class DaysConfirmListener implements DialogInterface.OnClickListener {
    final ScheduleDetailsDialog dialog;
    final CharSequence[] items;
    final boolean[] checked;

    DaysConfirmListener(ScheduleDetailsDialog dialog, CharSequence[] items, boolean[] checked) {
        this.dialog = dialog;
        this.items = items;
        this.checked = checked;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.schedule.getDays().clear();

        // items holds Weekday constant names and is index-aligned with checked, because chooseDays
        // builds both from the same key array.
        for (int j = 0; j < items.length; j++) {
            if (checked[j]) {
                dialog.schedule.getDays().add(Weekday.valueOf(items[j].toString()));
            }
        }
        // mark that this schedule is not a single day event
        dialog.schedule.setOneTimeEvent(false);
        // redraw
        dialog.refresh();
    }
}
