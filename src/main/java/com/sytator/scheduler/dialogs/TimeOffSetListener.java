/*
 * Stores the picked hour and minute as the schedule's end time, then redraws the details dialog so
 * the new time shows.
 */
package com.sytator.scheduler.dialogs;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeOffSetListener implements TimePickerDialog.OnTimeSetListener {
	final TimeOffButtonListener parent;

	TimeOffSetListener(TimeOffButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		parent.dialog.schedule.setEndTime(hourOfDay, minute);
        parent.dialog.refresh();
	}
}
