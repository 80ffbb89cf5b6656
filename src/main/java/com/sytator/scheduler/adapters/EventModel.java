package com.sytator.scheduler.adapters;

import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventList;
import com.sytator.scheduler.service.SchedulerService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The week's events as a flat list: for each of the seven days starting today a day header (an
 * event without services, timed at the day's start) followed by that day's events.
 */
public final class EventModel {
    private final List<DisabledEvent> items = new ArrayList<DisabledEvent>();

    public EventModel() {
    }

    public void loadWeek() {
        // A reload replaces the whole list, so indexes taken before it no longer apply.
        items.clear();
        // Midnight today in the default time zone; the loop then moves it one day at a time.
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        for (int day = 0; day < 7; day++) {
            Calendar dayEnd = (Calendar) dayStart.clone();
            dayEnd.add(Calendar.DAY_OF_MONTH, 1);
            // The range ends one millisecond before the next midnight, so it stops short of the
            // next day's header time.
            dayEnd.add(Calendar.MILLISECOND, -1);
            // The header gets its own clone because dayStart is moved on below.
            items.add(new DisabledEvent((Calendar) dayStart.clone(), null, 0));
            items.addAll(EventList.getEventsBetween(dayStart, dayEnd));
            // Adding a day keeps the time at midnight across daylight-saving changes, where adding
            // 24 hours would not.
            dayStart.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public int getCount() {
        return items.size();
    }

    public DisabledEvent getEvent(int i) {
        return items.get(i);
    }

    /**
     * Toggles the event at i (disabled events are kept and drawn struck through) and arms the
     * alarm for the next enabled event, which may be the one just enabled again.
     */
    public void toggleEventAt(int i) {
        EventList.toggle(getEvent(i));
        SchedulerService.cancelNextEvent();
    }
}
