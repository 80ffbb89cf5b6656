/*
 * Wizard page for picking a time of day on a 24-hour TimePicker. onResume uses the "action"
 * argument to show an up icon for 11, a down icon for 12 and none otherwise, enables or greys out
 * the REMOVE label from "noValueAllowedReq", and loads the picker from the millisecond
 * "initValue". TimeOkListener reads the picker back when OK is pressed.
 */
package com.sytator.scheduler.wizard;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sytator.utils.LogUtils;

import java.util.Calendar;

import org.slf4j.Logger;

public final class ScheduleWizardTimeFragment extends WizardSliderFragment {
    private static final Logger log = LogUtils.getLogger ("ScheduleWizardTimeFrag");
    /**
     * Read by TimeOkListener for the chosen hour and minute.
     */
    TimePicker timePicker;

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(com.sytator.scheduler.R.layout.schedule_wizard_time_fragment, container, false);
        timePicker = (TimePicker) rootView.findViewById(com.sytator.scheduler.R.id.timePicker);
        // The picker shows 24-hour format whatever the device locale.
        timePicker.setIs24HourView(Boolean.TRUE);
        super.findViews();
        rootView.findViewById(com.sytator.scheduler.R.id.button_ok).setOnClickListener(new TimeOkListener(this));
        return rootView;
    }

    @Override
    public final void onResume () {
        log.debug("enter");
        
        requestType = getArguments().getInt ("action", 0);

        ((TextView)rootView.findViewById (com.sytator.scheduler.R.id.title)).setText (getTitleRes());

        // update the up / down icon
        ImageView onOffIcon = (ImageView) rootView.findViewById (com.sytator.scheduler.R.id.onOffIcon);
        switch (requestType){
            case 11:
                onOffIcon.setImageResource (com.sytator.scheduler.R.drawable.ic_up_36dp);
                onOffIcon.setVisibility (View.VISIBLE);
                break;
            case 12:
                onOffIcon.setImageResource(com.sytator.scheduler.R.drawable.ic_down_36dp);
                onOffIcon.setVisibility (View.VISIBLE);
                break;
            default:
                onOffIcon.setVisibility (View.GONE);
                break;
        }

        // enable or disable the REMOVE label
        boolean activeReq = getArguments().getBoolean ("noValueAllowedReq", true);
        TextView remove = (TextView)rootView.findViewById(com.sytator.scheduler.R.id.button_remove);
        // With the flag false the label takes no clicks and uses the disabled colour; a missing
        // flag counts as true.
        remove.setClickable (activeReq);
        remove.setTextColor (ContextCompat.getColor(rootView.getContext(), (activeReq ? com.sytator.scheduler.R.color.buttonEnabled : com.sytator.scheduler.R.color.buttonDisabled)));

        // update selected time
        long millis = getArguments().getLong("initValue", 0);
        // An initValue of 0 means none was given and the picker shows 12:00; otherwise only the
        // hour and minute of that instant in the device's time zone are used, e.g. a value for
        // 07:30 local time shows 07:30.
        if (millis != 0) {
            Calendar timeSet = Calendar.getInstance();
            timeSet.setTimeInMillis(millis);
            timePicker.setCurrentHour(timeSet.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(timeSet.get(Calendar.MINUTE));
        }
        else {
            timePicker.setCurrentHour(12);
            timePicker.setCurrentMinute(0);
        }

        super.onResume ();
    }

    @Override
    public final void onPause () {
        super.onPause ();
    }

}
