package com.sytator.scheduler.rcv;

import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventFilter;

/**
 * This class filter expired actions.
 * The time of processing is used as current time.
 */
final class ExpiredEventFilter implements EventFilter {
    final AndroidEventsReceiver.UpdateService service;

    ExpiredEventFilter(AndroidEventsReceiver.UpdateService service) {
        this.service = service;
    }

    /**
     * Matches events strictly earlier than the clock at the moment each one is checked, so an
     * event due exactly now is left out.
     */
    @Override
    public final boolean matches(DisabledEvent e) {
        return e.getTimeMillis() < System.currentTimeMillis();
    }

}
