/*
 * Selects the events whose formatted time equals the time string carried by a fired alarm.
 */
package com.sytator.scheduler.service;

import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventFilter;

/**
 * Event time filter
 */
final class EventTimeFilter implements EventFilter {
    final SchedulerService service;
    final String eventTime;

    EventTimeFilter(SchedulerService service, String eventTime) {
        this.service = service;
        this.eventTime = eventTime;
    }

    @Override
    public final boolean matches(DisabledEvent event) {
        // Both sides are strings, so matching happens at whatever precision
        // DisabledEvent.formatDate produces.
        return DisabledEvent.formatDate(event.time).equals(eventTime);
    }

}
