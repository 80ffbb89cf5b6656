/*
 * Sends the setter page's result when OK is pressed. At progress 0 it also sends
 * "silentModeResult", SILENT when the silent radio is checked and VIBRATE otherwise, so with
 * neither radio checked vibrate is reported; e.g. min 0 and progress 0 send "0" plus VIBRATE.
 */
package com.sytator.scheduler.wizard;

import android.app.Activity;
import android.view.View;

import com.sytator.scheduler.setting.RingerMode;

final class SetterOkListener implements View.OnClickListener {
    final ScheduleWizardSetterFragment setter;
    SetterOkListener(ScheduleWizardSetterFragment setter) {
        this.setter = setter;
    }
    @Override
    public final void onClick (View v) {
        // result is the selected value as string, offset by the setting's minimum
        String extraKey = null;
        String extraValue = null;
        if (setter.volumeBar.getProgress() == 0) {
            extraKey = "silentModeResult";
            extraValue = (setter.silentRadio.isChecked() ? RingerMode.SILENT : RingerMode.VIBRATE).toString();
        }
        ((WizardCallback)setter.getActivity()).onResult (Activity.RESULT_OK, setter.getResultKey(), 
                    "" + (setter.volumeBar.getProgress() + setter.setting.getMin()),
                        extraKey, extraValue);
    }
}
