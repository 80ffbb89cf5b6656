/*
 * Starts the schedule wizard with action 0 and no initial values.
 */
package com.sytator.scheduler.act;

import android.content.Intent;
import android.view.View;

final class MaterialAddClickListener implements View.OnClickListener {
	final MaterialAct activity;

	MaterialAddClickListener(MaterialAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent wizardIntent = new Intent(activity, ScheduleWizardAct.class);
		wizardIntent.putExtra("action", 0);
		// The request code 0 equals the action, so the result arrives under the same code.
		activity.startActivityForResult(wizardIntent, 0);
	}
	
}
