/*
 * Saves the postpone-feature check box to the POSTPONE_ENABLED app setting when its state changes.
 */
package com.sytator.scheduler.act;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.R;

final class SettingsPostponeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DSchedSettings settings;

	SettingsPostponeCheckListener(DSchedSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Skipped while the settings screen fills its views, so loading a value does not write it
		// straight back.
		if (this.settings.refreshing)
			return;
		boolean enabled = ((CheckBox) this.settings.findViewById(R.id.postponeFeatureCheckBox)).isChecked();
		AppSettings.POSTPONE_ENABLED.set(enabled);
	}
}
