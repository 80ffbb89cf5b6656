/*
 * Starts adding a one-time schedule for the weekday of a day header row in the event list. It
 * builds a schedule holding only that weekday, loads it into the activity's schedule dialog, shows
 * the dialog and then clicks the dialog's service button.
 */
package com.sytator.scheduler.act;

import android.view.View;
import android.widget.Button;

import com.sytator.scheduler.R;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.Weekday;

final class AddEventClickListener implements View.OnClickListener {

    AddEventClickListener(EventListAdapter adapter, DisabledEvent day)
    {
        this.adapter = adapter;
        this.day = day;
    }

    public final void onClick(View view)
    {
        Schedule schedule = new Schedule();
        schedule.getDays().add(Weekday.fromCalendar(day.time));
        schedule.setOneTimeEvent(true);
        adapter.act.scheduleDialog.setSchedule(schedule);
        adapter.act.scheduleDialog.show();
        Button button = (Button)adapter.act.scheduleDialog.findViewById(R.id.bService);
        button.performClick();
    }

    final EventListAdapter adapter;
    final DisabledEvent day;
}
