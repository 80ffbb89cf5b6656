/*
 * Applies the list type picked in the default-view dialog: stores it on the settings screen, saves
 * its name, updates the shown label and closes the dialog.
 */
package com.sytator.scheduler.act;

import android.content.DialogInterface;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.EventListType;
import com.sytator.scheduler.R;

final class SettingsDefaultViewChoiceListener implements DialogInterface.OnClickListener {
	final SettingsDefaultViewDialogListener dialogListener;

	SettingsDefaultViewChoiceListener(SettingsDefaultViewDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		// The item index maps directly to EventListType declaration order; for example, item 1
		// selects the second constant.
		this.dialogListener.settings.defaultView = EventListType.values()[item];
		// The setting keeps the constant's toString() text.
		AppSettings.DEFAULT_LIST.set(this.dialogListener.settings.defaultView.toString());
		((TextView) this.dialogListener.act.findViewById(R.id.tvDefaultView))
				.setText(this.dialogListener.settings.defaultView.getLabel());
		dialog.dismiss();
	}
}
