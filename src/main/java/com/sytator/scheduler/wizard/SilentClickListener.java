/*
 * Lets a tap on the silent row select its radio, which SilentCheckListener then handles.
 */
package com.sytator.scheduler.wizard;

import android.view.View;

final class SilentClickListener implements View.OnClickListener {
    final ScheduleWizardSetterFragment setter;
    SilentClickListener(ScheduleWizardSetterFragment setter) {
        this.setter = setter;
    }

    @Override
    public final void onClick(View v) {
        setter.silentRadio.setChecked(true);
    }
}
