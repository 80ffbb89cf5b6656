/*
 * A long press on the no-ringer option opens a help dialog with that option's title and help text.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class SettingsNoRingerHelpListener implements View.OnLongClickListener {
	final DSchedSettings settings;
	final Activity act;

	SettingsNoRingerHelpListener(DSchedSettings settings, Activity activity) {
		this.settings = settings;
		this.act = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		new HelpDialog(act, R.string.no_ringer_mode, R.string.helpNoRinger).show();
		// Returning true marks the long press as handled, so no click follows it.
		return true;
	}
}
