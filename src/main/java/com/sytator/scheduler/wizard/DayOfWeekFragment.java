/*
 * Wizard page for picking weekdays: seven day boxes plus whole-week, weekdays and weekend boxes,
 * all sharing one DayCheckListener. onResume ticks the days named in the "initValue" argument.
 * updateDayStates then derives the group boxes and enables OK when any day is ticked, and
 * DayOkClickListener builds the result. The updating flag stops box changes made in code from
 * cascading.
 */
package com.sytator.scheduler.wizard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytator.scheduler.R;
import com.sytator.scheduler.data.Weekday;
import com.sytator.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;

public final class DayOfWeekFragment extends WizardSliderFragment {

    private static final Logger log = LogUtils.getLogger("ScheduleWizardDOWFrag");
    /**
     * Maps each view id to its box, both days and groups; dayBoxes needs an entry for each Weekday
     * value, since updateDayStates and the OK listener look them all up.
     */
    Map checkBoxes = new HashMap();
    Map dayBoxes = new HashMap();
    /**
     * True while code itself changes boxes, so DayCheckListener ignores those events.
     */
    boolean updating = false;
    CompoundButton.OnCheckedChangeListener checkedListener = new DayCheckListener(this);

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, android.os.Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.schedule_wizard_dow_fragment, viewGroup, false);
        // findViews looks views up in rootView, so it must come after the inflate.
        findViews();
        bindCheckBox(R.id.monday_chb, Weekday.MON);
        bindCheckBox(R.id.tuesday_chb, Weekday.TUE);
        bindCheckBox(R.id.wednesday_chb, Weekday.WED);
        bindCheckBox(R.id.thursday_chb, Weekday.THU);
        bindCheckBox(R.id.friday_chb, Weekday.FRI);
        bindCheckBox(R.id.saturday_chb, Weekday.SAT);
        bindCheckBox(R.id.sunday_chb, Weekday.SUN);
        checkBoxes.put(R.id.whole_week_chb, (CheckBox) rootView.findViewById(R.id.whole_week_chb));
        checkBoxes.put(R.id.week_days_chb, (CheckBox) rootView.findViewById(R.id.week_days_chb));
        checkBoxes.put(R.id.weekend_cb, (CheckBox) rootView.findViewById(R.id.weekend_cb));

        // Day boxes get the listener too, so ticking one day reaches updateDayStates.
        for (Object o : checkBoxes.values()) {
            CheckBox checkBox = (CheckBox) o;
            checkBox.setOnCheckedChangeListener(checkedListener);
        }
        rootView.findViewById(R.id.button_ok).setOnClickListener(new DayOkClickListener(this));
        return rootView;
    }

    private void bindCheckBox(int id, Weekday day) {
        CheckBox checkBox = (CheckBox) rootView.findViewById(id);
        checkBoxes.put(id, checkBox);
        if (day != null) {
            dayBoxes.put(day, checkBox);
        }
    }

    @Override
    public final void onResume() {
        log.debug("enter");
        String initValue = getArguments().getString("initValue");
        // Set before clearing so the unchecks don't cascade; updateDayStates resets it.
        updating = true;

        Iterator iterator = checkBoxes.values().iterator();
        while (iterator.hasNext()) {
            ((CheckBox) iterator.next()).setChecked(false);
        }
        if (initValue != null) {
            // initValue holds Weekday constant names split by semicolons, e.g. "MON;FRI" ticks
            // Monday and Friday. Empty pieces, as from a trailing semicolon, are skipped, and a
            // name that is not a constant makes valueOf throw.
            for (String s : initValue.split(";"))
            {
                if (s.length() != 0) {
                    ((CheckBox) dayBoxes.get(Weekday.valueOf(s))).setChecked(true);
                }
            }
        }


        updateDayStates();
        super.onResume();
    }

    final void updateDayStates() {
        // Groups are recomputed bottom-up: weekdays and weekend from their days, then whole week
        // from those two, so the whole-week line must stay last.
        updating = true;
        ((CheckBox) checkBoxes.get(R.id.week_days_chb)).setChecked(((CheckBox) checkBoxes.get(R.id.monday_chb)).isChecked() && ((CheckBox) checkBoxes.get(R.id.tuesday_chb)).isChecked() && ((CheckBox) checkBoxes.get(R.id.wednesday_chb)).isChecked() && ((CheckBox) checkBoxes.get(R.id.thursday_chb)).isChecked() && ((CheckBox) checkBoxes.get(R.id.friday_chb)).isChecked());
        ((CheckBox) checkBoxes.get(R.id.weekend_cb)).setChecked(((CheckBox) checkBoxes.get(R.id.saturday_chb)).isChecked() && ((CheckBox) checkBoxes.get(R.id.sunday_chb)).isChecked());
        ((CheckBox) checkBoxes.get(R.id.whole_week_chb)).setChecked(((CheckBox) checkBoxes.get(R.id.week_days_chb)).isChecked() && ((CheckBox) checkBoxes.get(R.id.weekend_cb)).isChecked());

        // OK is enabled only when at least one day is selected
        boolean checked = false;
        for (Weekday day : Weekday.values()) {
            checked = checked || ((CheckBox) dayBoxes.get(day)).isChecked();
        }
        setOkEnabled(checked);
        updating = false;
    }


    @Override
    public final void onPause() {
        super.onPause();
    }
}
