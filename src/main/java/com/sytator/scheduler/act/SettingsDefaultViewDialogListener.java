/*
 * Shows a single-choice dialog listing every EventListType label, with the current default view
 * preselected by its ordinal.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.sytator.scheduler.EventListType;

final class SettingsDefaultViewDialogListener implements View.OnClickListener {
	final DSchedSettings settings;
	final Activity act;

	SettingsDefaultViewDialogListener(DSchedSettings settings, Activity activity) {
		this.settings = settings;
		this.act = activity;
	}

	@Override
	public final void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.act);
		builder.setCancelable(true);
		// Choices are built in values() order, so each position equals the constant's ordinal, and
		// the choice listener depends on this when it indexes values().
		CharSequence[] choices = new CharSequence[EventListType.values().length];
		for (int i = 0; i < EventListType.values().length; ++i) {
			choices[i] = EventListType.values()[i].getLabel();
		}
		builder.setSingleChoiceItems(choices, this.settings.defaultView.ordinal(),
				new SettingsDefaultViewChoiceListener(this));
		Dialog dialog = builder.create();
		dialog.show();
	}
}
