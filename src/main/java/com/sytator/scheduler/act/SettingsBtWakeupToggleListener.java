/*
 * A tap flips the Bluetooth wakeup check box, which fires any change listener attached to that
 * box.
 */
package com.sytator.scheduler.act;

import android.view.View;
import android.widget.CheckBox;

import com.sytator.scheduler.R;

final class SettingsBtWakeupToggleListener implements View.OnClickListener {
	final DSchedSettings settings;

	SettingsBtWakeupToggleListener(DSchedSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View view) {
		((CheckBox) this.settings.findViewById(R.id.wakeupOnBluetoothFeatureCheckBox)).toggle();
	}
}
