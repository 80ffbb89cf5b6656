/*
 * Saves the service change notification checkbox to AppSettings.SERVICE_CHANGE_NOTIFICATION
 * whenever the box changes, except while the settings screen is refreshing.
 */
package com.sytator.scheduler.act;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.R;

final class ServiceChangeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DSchedSettings settings;

    ServiceChangeCheckedListener(DSchedSettings settings) {
        this.settings = settings;
    }

    public final void onCheckedChanged(CompoundButton compoundButton,
                                       boolean isChecked) {
        // Changes that arrive during a refresh are not written, so only changes made outside a
        // refresh reach the setting.
        if (this.settings.refreshing)
            return;
        boolean checked = ((CheckBox) this.settings
                .findViewById(R.id.serviceChangeNotifCheckBox)).isChecked();
        AppSettings.SERVICE_CHANGE_NOTIFICATION.set(checked);
    }
}
