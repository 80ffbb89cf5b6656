/*
 * Lets a tap on the vibrate row select its radio; VibrateCheckListener then zeroes the bar and
 * clears silent.
 */
package com.sytator.scheduler.wizard;

import android.view.View;

final class VibrateClickListener implements View.OnClickListener {
    final ScheduleWizardSetterFragment setter;
    VibrateClickListener(ScheduleWizardSetterFragment setter) {
        this.setter = setter;
    }

    @Override
    public final void onClick(View v) {
        setter.vibrateRadio.setChecked(true);
    }
}
