/*
 * Opens a 24-hour time picker for the schedule's end time, starting at the stored end time, or at
 * 0:00 when none is set. TimeOffSetListener writes the picked time back.
 */
package com.sytator.scheduler.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;

import java.util.Calendar;

final class TimeOffButtonListener implements View.OnClickListener {
	final ScheduleDetailsDialog dialog;
	final Context context;

	TimeOffButtonListener(ScheduleDetailsDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	public final void onClick(View v) {
		// Each null check guards a separate get call, so hour and minute are read only when an end
		// time exists.
		new TimePickerDialog(context, 
                new TimeOffSetListener(this), 
		        dialog.schedule.getEndTime() != null ? dialog.schedule.getEndTime().get(Calendar.HOUR_OF_DAY) : 0,
		        dialog.schedule.getEndTime() != null ? dialog.schedule.getEndTime().get(Calendar.MINUTE) : 0,
		        true
       ).show();
	}
}
