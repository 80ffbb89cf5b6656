/*
 * Answers a yes/no message dialog by closing the details screen when the user confirms.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.content.Intent;

import com.sytator.scheduler.dialogs.MessageResultListener;

final class DetailsResultListener implements MessageResultListener {
	final ScheduleDetailsAct activity;
	DetailsResultListener(ScheduleDetailsAct activity){
		this.activity = activity;
	}
	@Override
	public void onReturn(boolean ok) {
		if (ok) {
			Intent returnIntent = activity.getIntent();
			// The caller receives a canceled result with the launching intent rather than an OK
			// result.
			activity.setResult(Activity.RESULT_CANCELED, returnIntent);
			activity.closeWithAnimation();
		}
	}
}
