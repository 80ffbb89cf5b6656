/*
 * Saves the confirm-event-disable checkbox state to AppSettings.CONFIRM_EVENT_DISABLE whenever the
 * box changes, unless the settings screen is refreshing.
 */
package com.sytator.scheduler.act;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.R;

final class ConfirmEventCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DSchedSettings settings;

    ConfirmEventCheckedListener(DSchedSettings settings) {
        this.settings = settings;
    }

    public final void onCheckedChanged(CompoundButton compoundButton,
                                       boolean isChecked) {
        // Changes that arrive while the settings screen has its refreshing flag set are not saved,
        // so only changes made outside a refresh reach the setting.
        if (this.settings.refreshing) {
            return;
        }
        boolean checked = ((CheckBox) this.settings
                .findViewById(R.id.confirmEventDisCheckBox)).isChecked();
        AppSettings.CONFIRM_EVENT_DISABLE.set(checked);
    }
}
