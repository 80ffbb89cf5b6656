/*
 * A tap flips the postpone-feature check box, which fires any change listener attached to that
 * box.
 */
package com.sytator.scheduler.act;

import android.view.View;
import android.widget.CheckBox;

import com.sytator.scheduler.R;

final class SettingsPostponeToggleListener implements View.OnClickListener {
	final DSchedSettings settings;

	SettingsPostponeToggleListener(DSchedSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View view) {
		((CheckBox) this.settings.findViewById(R.id.postponeFeatureCheckBox)).toggle();
	}
}
