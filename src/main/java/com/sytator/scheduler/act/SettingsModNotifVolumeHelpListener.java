/*
 * A long press on the notification-volume option opens a help dialog with that option's short
 * title and help text.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class SettingsModNotifVolumeHelpListener implements View.OnLongClickListener {
	final DSchedSettings settings;
	final Activity act;

	SettingsModNotifVolumeHelpListener(DSchedSettings settings, Activity activity) {
		this.settings = settings;
		this.act = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		new HelpDialog(act, R.string.mod_notif_volume_short, R.string.helpModNotifVolume).show();
		// Returning true marks the long press as handled, so no click follows it.
		return true;
	}
}
