/*
 * Shows a single-choice dialog of every InterfaceType label, with the settings screen's defaultAct
 * preselected, and hands the pick to a DefaultActListener.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.sytator.scheduler.InterfaceType;

final class SettingsSizeDialogListener implements View.OnClickListener {
	final DSchedSettings settings;
	final Activity act;

	SettingsSizeDialogListener(DSchedSettings settings, Activity activity) {
		this.settings = settings;
		this.act = activity;
	}

	@Override
	public final void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.act);
		builder.setCancelable(true);
		CharSequence[] choices = new CharSequence[InterfaceType.values().length];
		// Positions follow values() order, so the preselected index is the current type's ordinal
		// and each picked index identifies one constant.
		for (int i = 0; i < InterfaceType.values().length; ++i) {
			choices[i] = InterfaceType.values()[i].getLabel();
		}
		builder.setSingleChoiceItems(choices, this.settings.defaultAct.ordinal(), new DefaultActListener(this));
		Dialog dialog = builder.create();
		dialog.show();
	}

}
