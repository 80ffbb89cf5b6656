/*
 * A long press on the postpone option opens a help dialog with that feature's title and help text.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class SettingsPostponeHelpListener implements View.OnLongClickListener {
	final DSchedSettings settings;
	final Activity act;

	SettingsPostponeHelpListener(DSchedSettings settings, Activity activity) {
		this.settings = settings;
		this.act = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		new HelpDialog(act, R.string.postpone_feature, R.string.helpPostponeFeature).show();
		// Returning true marks the long press as handled, so no click follows it.
		return true;
	}
}
