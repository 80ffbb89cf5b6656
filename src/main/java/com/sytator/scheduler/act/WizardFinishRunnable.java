/*
 * Shows a short schedule-created toast through the application context, then finishes the wizard
 * activity.
 */
package com.sytator.scheduler.act;

import android.widget.Toast;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;

final class WizardFinishRunnable implements Runnable {
	final ScheduleWizardAct activity;

	WizardFinishRunnable(ScheduleWizardAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Toast.makeText(DSched.getAppContext(), R.string.schedule_created, Toast.LENGTH_SHORT).show();
		this.activity.finish();
	}
}
