/*
 * Opens the wizard step that edits the level of the schedule's first service, and chooses the step
 * from that service's type.
 */
package com.sytator.scheduler.act;

import android.content.Intent;
import android.view.View;

import com.sytator.scheduler.data.ServiceType;

final class DetailsTypeClickListener implements View.OnClickListener {
	final ScheduleDetailsAct activity;

	DetailsTypeClickListener(ScheduleDetailsAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent wizardIntent = new Intent(activity, ScheduleWizardAct.class);
		int wizardAction;
		activity.schedule.getServices().first();
		// Example: a first service of RINGER gives action 14, NOTIF gives 15 and BRIGHTNESS gives
		// 16, while any other type falls through to 0.
		wizardAction = activity.schedule.getServices().first() == ServiceType.RINGER ? 14
				: activity.schedule.getServices().first() == ServiceType.NOTIF ? 15 : activity.schedule.getServices().first() == ServiceType.BRIGHTNESS ? 16 : 0;
				wizardIntent.putExtra("action", wizardAction);
				// The current service value is passed as the wizard's starting value.
				wizardIntent.putExtra("initValue", activity.schedule.getServiceValue());
				// The chosen code is also the request code, so the result comes back keyed by
				// service type.
				activity.startActivityForResult(wizardIntent, wizardAction);
	}
}
