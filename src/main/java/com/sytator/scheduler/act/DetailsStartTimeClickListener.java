/*
 * Opens the schedule wizard to edit the start time, seeded with the schedule's current start time
 * in milliseconds.
 */
package com.sytator.scheduler.act;

import android.content.Intent;
import android.view.View;

final class DetailsStartTimeClickListener implements View.OnClickListener {
	final ScheduleDetailsAct activity;

	DetailsStartTimeClickListener(ScheduleDetailsAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent wizardIntent = new Intent(activity, ScheduleWizardAct.class);
		wizardIntent.putExtra("action", 11);
		wizardIntent.putExtra("initValue",
				activity.schedule.getStartTime() == null ? 0L : activity.schedule.getStartTime().getTimeInMillis());
		// The request code matches the action extra, so the result handler can tell this edit
		// apart.
		activity.startActivityForResult(wizardIntent, 11);
	}
}
