/*
 * Stores the picked hour and minute as the schedule's start time, then redraws the details dialog
 * so the new time shows.
 */
package com.sytator.scheduler.dialogs;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeOnSetListener implements TimePickerDialog.OnTimeSetListener {
	final TimeOnButtonListener parent;

	TimeOnSetListener(TimeOnButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		parent.dialog.schedule.setStartTime(hourOfDay, minute);
        parent.dialog.refresh();
	}
}
