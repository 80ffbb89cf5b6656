/*
 * OK handler for the day page: joins the KEYS label of each ticked day with semicolons, in Weekday
 * order, and returns it under "dowResult" with RESULT_OK.
 */
package com.sytator.scheduler.wizard;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.Weekday;

final class DayOkClickListener implements View.OnClickListener {
    final DayOfWeekFragment fragment;

    DayOkClickListener(DayOfWeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        WizardCallback wizardCallback = (WizardCallback) fragment.getActivity();

        String days = "";
        for (Weekday day : Weekday.values()) {
            if (((CheckBox) fragment.dayBoxes.get(day)).isChecked()) {
                // The first ticked day starts the string and later ones get a ";" prefix, so
                // Monday and Friday yield two keys and one separator.
                if (days.length() == 0) {
                    days = day.label(ChoiceArrays.KEYS);
                } else {
                    days = days + ";" + day.label(ChoiceArrays.KEYS);
                }
            }
        }
        wizardCallback.onResult(Activity.RESULT_OK, "dowResult", days, null, null);
    }
}
