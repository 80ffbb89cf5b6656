/*
 * Copies the enabled check box into the edited schedule and redraws the details screen.
 */
package com.sytator.scheduler.act;

import android.widget.CompoundButton;

final class DetailsEnabledChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ScheduleDetailsAct activity;

	DetailsEnabledChangeListener(ScheduleDetailsAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		// Refreshes set the box in code, so only changes made while not refreshing mark the
		// schedule as having unsaved edits.
		if (!activity.refreshing)
			activity.hasUnsavedChanges = true;
		activity.schedule.setEnabled(isChecked);
		activity.updateViews();
	}
}
