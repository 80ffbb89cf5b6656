/*
 * Lets a tap anywhere on the auto-brightness row flip its checkbox, which in turn fires
 * AutoBrightCheckListener.
 */
package com.sytator.scheduler.wizard;

import android.view.View;

final class AutoBrightClickListener implements  View.OnClickListener {
    final ScheduleWizardSetterFragment setter;
    AutoBrightClickListener(ScheduleWizardSetterFragment setter) {
        this.setter = setter;
    }

    @Override
    public final void onClick(View v) {
        setter.autoBrightCheck.toggle();
    }
}
