package com.sytator.scheduler.dialogs;

import android.content.DialogInterface;

import com.sytator.scheduler.data.Weekday;

/**
 * Handles single-day selection; the weekday is chosen by its ordinal position in the list.
 */
final class DaySingleChoiceListener implements DialogInterface.OnClickListener {
	final ScheduleDetailsDialog dialog;

	DaySingleChoiceListener(ScheduleDetailsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Unlike the multi-choice list, this closes on tap, because the dialog has no OK button.
	 */
	public final void onClick(DialogInterface di, int which) {
		dialog.schedule.getDays().clear();
		dialog.schedule.getDays().add(Weekday.values()[which]);
		// mark that this schedule is a single day event
		dialog.schedule.setOneTimeEvent(true);
		// redraw
		dialog.refresh();
		// close the day choice dialog
		di.dismiss();
	}
}
