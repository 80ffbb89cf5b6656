/*
 * Opens the wizard step that chooses which services the schedule controls, passing the current set
 * as one joined string.
 */
package com.sytator.scheduler.act;

import android.content.Intent;
import android.view.View;

import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;

final class DetailsTypesClickListener implements View.OnClickListener {
	final ScheduleDetailsAct activity;

	DetailsTypesClickListener(ScheduleDetailsAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent wizardIntent = new Intent(activity, ScheduleWizardAct.class);
		wizardIntent.putExtra("action", 13);
		// The initial value is the services' ChoiceArrays.KEYS labels joined with ';'.
		wizardIntent.putExtra("initValue", ServiceType.joinLabels(activity.schedule.getServices(), ";", ChoiceArrays.KEYS));
		// The request code 13 mirrors the action extra, so the result handler can recognise this
		// edit.
		activity.startActivityForResult(wizardIntent, 13);
	}
}
