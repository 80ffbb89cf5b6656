/*
 * Opens a SliderSettings dialog for picking the value of the schedule's first service. The slider
 * is built around that service's PercentSlider setting, and its OK button is wired to
 * ServiceValueOkListener.
 */
package com.sytator.scheduler.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.setting.BrightnessToggle;
import com.sytator.scheduler.setting.PercentSlider;

final class ServiceValueButtonListener implements View.OnClickListener {
    final ScheduleDetailsDialog dialog;
    final Context context;
    SliderSettings seekDialog;

    ServiceValueButtonListener(ScheduleDetailsDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public final void onClick(View v) {
        ServiceType st = dialog.schedule.getServices().first();
        // refresh installs this listener only while hasActiveService is true, and the cast relies
        // on that state.
        PercentSlider ps = (PercentSlider) st.getSetting();
        seekDialog = new SliderSettings(context, ps, st.getLabel(ChoiceArrays.LABELS));
        ((Button) seekDialog.findViewById(R.id.bSeekDialogOk)).setOnClickListener(new ServiceValueOkListener(this));

        // Only a BrightnessToggle is attached as change listener to the slider.
        if( ps instanceof BrightnessToggle ) {
            seekDialog.setChangeListener(ps);
        }

        // A stored value other than -3 positions the slider; otherwise the slider keeps the value
        // it was built with.
        if (dialog.schedule.getServiceValue() != -3) {
            seekDialog.setValue(dialog.schedule.getServiceValue());
        }

        seekDialog.show();
    }
}
