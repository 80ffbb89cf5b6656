/*
 * Returns the picked time as epoch milliseconds on today's date in the device's time zone, with
 * hour and minute from the picker; seconds and milliseconds keep their current values, so the
 * result is not rounded to the minute.
 */
package com.sytator.scheduler.wizard;

import android.app.Activity;
import android.view.View;

import java.util.Calendar;

final class TimeOkListener implements View.OnClickListener {
    final ScheduleWizardTimeFragment setter;
    TimeOkListener(ScheduleWizardTimeFragment setter) {
        this.setter = setter;
    }
    @Override
    public final void onClick (View v) {
        // for time result is millis
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, setter.timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, setter.timePicker.getCurrentMinute());
        
        ((WizardCallback)setter.getActivity()).onResult (Activity.RESULT_OK, setter.getResultKey(), 
                    "" + calendar.getTimeInMillis(), null, null);
    }
}
