/*
 * Starts the wizard with action 0, like the plain add button, but also passes today's weekday as
 * the initialDow extra.
 */
package com.sytator.scheduler.act;

import android.content.Intent;
import android.view.View;

import com.sytator.scheduler.data.Weekday;

import java.util.Calendar;

final class MaterialAddDayClickListener implements View.OnClickListener{
	final MaterialAct activity;
	MaterialAddDayClickListener(MaterialAct activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent wizardIntent = new Intent(activity, ScheduleWizardAct.class);
		wizardIntent.putExtra("action", 0);
		// The weekday is sent as its toString() text, taken from the device's current calendar.
		wizardIntent.putExtra("initialDow", Weekday.fromCalendar(Calendar.getInstance()).toString());
		activity.startActivityForResult(wizardIntent, 0);
	}

}
