/*
 * Sets the wizard's result to canceled, using the intent that started the wizard as the data.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class WizardCancelClickListener implements View.OnClickListener {
	final ScheduleWizardAct activity;

	WizardCancelClickListener(ScheduleWizardAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent returnIntent = activity.getIntent();
		// This only records the result; Android delivers it when the activity finishes.
		activity.setResult(Activity.RESULT_CANCELED, returnIntent);
	}
}
