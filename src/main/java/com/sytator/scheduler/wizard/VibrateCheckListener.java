/*
 * Mirror of SilentCheckListener: only a newly checked vibrate radio acts, and the silent listener
 * it triggers sees false and does nothing, so the radios never loop.
 */
package com.sytator.scheduler.wizard;

import android.widget.CompoundButton;

final class VibrateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ScheduleWizardSetterFragment setter;
    VibrateCheckListener(ScheduleWizardSetterFragment setter) {
        this.setter = setter;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // uncheck silent, set volume percent to 0
        if (isChecked) {
            setter.volumeBar.setProgress(0);
            setter.silentRadio.setChecked(!isChecked);
        }
    }
}
