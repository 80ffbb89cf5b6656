/*
 * Dispatches broadcasts by action: a fired event or a changed event list redraws the activity's
 * views, and a service status change updates only the status icons.
 */
package com.sytator.scheduler.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.service.SchedulerService;

/** Refreshes the activity's views when a refresh, reschedule or status broadcast arrives. */
final class RefreshReceiver extends BroadcastReceiver {
	final LegacyAct act;

	RefreshReceiver(LegacyAct act) {
		super();
		this.act = act;
	}

	public final void onReceive(Context context, Intent intent) {
		LegacyAct.log.debug("refreshReceiver.onReceive()");
		// An intent without an action has nothing to match, so it is logged and ignored.
		if (intent == null || intent.getAction() == null) {
			LegacyAct.log.info("Received null intent. Do nothing.");
			return;
		}
		LegacyAct.log.debug("Got intent " + intent.getAction());
		if (intent.getAction().equals(DSched.ACTION_EVENT_FIRED)) {
			act.refreshViews();
		} else if (intent.getAction().equals(DSched.ACTION_EVENT_LIST_CHANGED)) {
			// When the event list changes, the pending next event is cancelled before the views
			// are redrawn.
			SchedulerService.cancelNextEvent();
			act.refreshViews();
		} else if (intent.getAction().equals(DSched.ACTION_SERVICE_STATUS_CHANGED)) {
			act.updateStatusIcons();
		}
	}
}
