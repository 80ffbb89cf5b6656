/*
 * Answers a yes/no message dialog: confirming removes the schedule through the details activity,
 * and declining does nothing.
 */
package com.sytator.scheduler.act;

import com.sytator.scheduler.dialogs.MessageResultListener;

final class DetailsRefreshListener implements MessageResultListener {
	final ScheduleDetailsAct activity;
	DetailsRefreshListener(ScheduleDetailsAct activity){
		this.activity = activity;
	}
	@Override
	public void onReturn(boolean ok) {
		if (ok)
			activity.removeSchedule();
	}
}
