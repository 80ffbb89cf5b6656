/*
 * Opens the wizard step for the schedule's days, seeded with the current days as ChoiceArrays.KEYS
 * labels joined with ';'.
 */
package com.sytator.scheduler.act;

import android.content.Intent;
import android.view.View;

import com.sytator.scheduler.data.ChoiceArrays;

final class DetailsValuesClickListener implements View.OnClickListener {
	final ScheduleDetailsAct activity;

	DetailsValuesClickListener(ScheduleDetailsAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent wizardIntent = new Intent(activity, ScheduleWizardAct.class);
		wizardIntent.putExtra("action", 10);
		wizardIntent.putExtra("initValue", activity.schedule.joinDays(";", ChoiceArrays.KEYS));
		// The request code mirrors the action extra, so the result is routed back to this edit.
		activity.startActivityForResult(wizardIntent, 10);
	}
}
