/*
 * A long press on the Bluetooth wakeup option opens a help dialog with the feature's title and
 * help text.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class SettingsBtWakeupHelpListener implements View.OnLongClickListener {
	final DSchedSettings settings;
	final Activity act;

	SettingsBtWakeupHelpListener(DSchedSettings settings, Activity activity) {
		this.settings = settings;
		this.act = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		new HelpDialog(act, R.string.bt_wakeup_feature, R.string.helpBTWakeupFeature).show();
		// Returning true marks the long press as handled, so no click follows it.
		return true;
	}
}
