/*
 * Keeps the group boxes and day boxes in step. Ticking whole week, weekdays or weekend copies that
 * state down to its member days, then the fragment recomputes the group boxes from the days.
 */
package com.sytator.scheduler.wizard;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytator.scheduler.R;

final class DayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DayOfWeekFragment fragment;

    DayCheckListener(DayOfWeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        // Each setChecked below fires this listener again, so the shared updating flag stops that
        // re-entry; updateDayStates clears it at the end.
        if (fragment.updating) {
            return;
        }

        fragment.updating = true;
        // Whole week sets the weekday and weekend boxes here and every single day through the two
        // checks below.
        if (cb.getId() == R.id.whole_week_chb)
        {
            ((CheckBox) fragment.checkBoxes.get(R.id.week_days_chb)).setChecked(isChecked);
            ((CheckBox) fragment.checkBoxes.get(R.id.weekend_cb)).setChecked(isChecked);
        }
        if (cb.getId() == R.id.whole_week_chb || cb.getId() == R.id.week_days_chb)
        {
            ((CheckBox) fragment.checkBoxes.get(R.id.monday_chb)).setChecked(isChecked);
            ((CheckBox) fragment.checkBoxes.get(R.id.tuesday_chb)).setChecked(isChecked);
            ((CheckBox) fragment.checkBoxes.get(R.id.wednesday_chb)).setChecked(isChecked);
            ((CheckBox) fragment.checkBoxes.get(R.id.thursday_chb)).setChecked(isChecked);
            ((CheckBox) fragment.checkBoxes.get(R.id.friday_chb)).setChecked(isChecked);
        }
        if (cb.getId() == R.id.whole_week_chb || cb.getId() == R.id.weekend_cb)
        {
            ((CheckBox) fragment.checkBoxes.get(R.id.saturday_chb)).setChecked(isChecked);
            ((CheckBox) fragment.checkBoxes.get(R.id.sunday_chb)).setChecked(isChecked);
        }
        fragment.updateDayStates();
    }
}
