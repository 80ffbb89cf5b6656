/*
 * Sets the wizard's result to OK, using its launching intent as the data; Android delivers it when
 * the activity finishes.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class WizardOkClickListener implements View.OnClickListener {
	final ScheduleWizardAct activity;

	WizardOkClickListener(ScheduleWizardAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent returnIntent = activity.getIntent();
		activity.setResult(Activity.RESULT_OK, returnIntent);
	}
}
