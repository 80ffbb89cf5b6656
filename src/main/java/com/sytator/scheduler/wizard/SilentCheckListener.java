/*
 * Only a newly checked silent radio acts; the vibrate listener it triggers sees false and does
 * nothing, so the two radios cannot loop.
 */
package com.sytator.scheduler.wizard;

import android.widget.CompoundButton;

final class SilentCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ScheduleWizardSetterFragment setter;
    SilentCheckListener(ScheduleWizardSetterFragment setter) {
        this.setter = setter;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // set volume percent to 0 and uncheck vibrate
        if (isChecked) {
            setter.volumeBar.setProgress(0);
            setter.vibrateRadio.setChecked(!isChecked);
        }
    }
}
