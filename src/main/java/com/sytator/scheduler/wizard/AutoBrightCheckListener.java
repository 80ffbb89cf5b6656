/*
 * Reacts to the auto-brightness checkbox of the setter page: checking it disables the increase and
 * decrease buttons and the seek bar, unchecking enables them again, and each change is passed on
 * to BrightnessToggle.setAutoMode.
 */
package com.sytator.scheduler.wizard;

import android.widget.CompoundButton;

import com.sytator.scheduler.setting.BrightnessToggle;

final class AutoBrightCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ScheduleWizardSetterFragment setter;
    AutoBrightCheckListener(ScheduleWizardSetterFragment setter) {
        this.setter = setter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // enable or disable buttons
        setter.setButtonEnabled(setter.increaseButton, !isChecked);
        setter.setButtonEnabled(setter.decreaseButton, !isChecked);
        setter.seekBar.setEnabled(! isChecked);
        BrightnessToggle.setAutoMode(isChecked);
    }
}
