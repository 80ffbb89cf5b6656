/*
 * Opens a 24-hour time picker for the schedule's start time, starting at the stored start time, or
 * at 0:00 when none is set. TimeOnSetListener writes the picked time back.
 */
package com.sytator.scheduler.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;

import java.util.Calendar;

final class TimeOnButtonListener implements View.OnClickListener {
    final ScheduleDetailsDialog dialog;
    final Context context;

    TimeOnButtonListener(ScheduleDetailsDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public final void onClick(View v) {
        // The last argument true selects 24-hour mode, matching the HOUR_OF_DAY field read for the
        // initial hour.
        new TimePickerDialog(context,
                new TimeOnSetListener(this),
                dialog.schedule.getStartTime() != null ? dialog.schedule.getStartTime().get(Calendar.HOUR_OF_DAY) : 0,
                dialog.schedule.getStartTime() != null ? dialog.schedule.getStartTime().get(Calendar.MINUTE) : 0,
                true
        ).show();
    }
}
