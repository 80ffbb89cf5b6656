/*
 * Opens the icon order screen and tells it, through the IconOrderAct extra, which setting key to
 * edit.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytator.scheduler.AppSettings;

final class SettingsIconOrderListener implements View.OnClickListener {
	final DSchedSettings settings;
	final Activity act;

	SettingsIconOrderListener(DSchedSettings settings, Activity activity) {
		this.settings = settings;
		this.act = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.act, IconOrderAct.class);
		intent.putExtra(IconOrderAct.extraParamName, AppSettings.ACT_ICON_ORDER.key);
		// Started from the settings screen with request code 0, so the result comes back to that
		// screen.
		this.settings.startActivityForResult(intent, 0);
	}
}
