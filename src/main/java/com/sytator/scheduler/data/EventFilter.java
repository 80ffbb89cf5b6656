/*
 * Decides which events EventList.scheduleMatching applies; all others are skipped.
 */
package com.sytator.scheduler.data;

public interface EventFilter {
	public boolean matches(DisabledEvent evt);
}
