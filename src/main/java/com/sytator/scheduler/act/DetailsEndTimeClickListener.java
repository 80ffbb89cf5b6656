/*
 * Opens the schedule wizard to edit the end time, seeded with the schedule's current end time in
 * milliseconds.
 */
package com.sytator.scheduler.act;

import android.content.Intent;
import android.view.View;

final class DetailsEndTimeClickListener implements View.OnClickListener {
	final ScheduleDetailsAct activity;

	DetailsEndTimeClickListener(ScheduleDetailsAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent wizardIntent = new Intent(activity, ScheduleWizardAct.class);
		wizardIntent.putExtra("action", 12);
		wizardIntent
				.putExtra("initValue", activity.schedule.getEndTime() == null ? 0L : activity.schedule.getEndTime().getTimeInMillis());
		// The request code matches the action extra, so the result handler can tell this edit
		// apart.
		activity.startActivityForResult(wizardIntent, 12);
	}
}
