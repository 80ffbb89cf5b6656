/*
 * A long press on the icon order option opens a help dialog with that option's title and help
 * text.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.HelpDialog;

final class SettingsIconOrderHelpListener implements View.OnLongClickListener {
	final DSchedSettings settings;
	final Activity act;

	SettingsIconOrderHelpListener(DSchedSettings settings, Activity activity) {
		this.settings = settings;
		this.act = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		new HelpDialog(act, R.string.act_icon_order, R.string.helpActIconOrder).show();
		// Returning true marks the long press as handled, so no click follows it.
		return true;
	}
}
