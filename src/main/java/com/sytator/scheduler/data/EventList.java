/*
 * Keeps, in static state guarded by the class lock, the events every Schedule produces for the
 * seven days after a start moment, and the events the user has disabled, which are mirrored in the
 * database. reload() rebuilds both shared sets from the database. getEventsAt() builds the same
 * result into private sets. toggle() moves one event between enabled and disabled.
 * scheduleMatching() applies the values of matching events to their services. The initialized flag
 * is passed to collectEvents, and obsolete rows are pruned only once it is set.
 */
package com.sytator.scheduler.data;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.utils.LogUtils;
import com.sytator.utils.db.DbAdapter;
import com.sytator.utils.db.DbRecord;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;

public final class EventList {
	private static final Logger log = LogUtils.getLogger("EventList");
	/**
	 * After refresh, any entry equal to a disabled event is the disabled instance itself, so its
	 * enabled flag of false is seen here.
	 */
	private static TreeSet<DisabledEvent> events = new TreeSet<DisabledEvent>();
	private static TreeSet<DisabledEvent> disabledEvents = new TreeSet<DisabledEvent>();
	private static boolean initialized = false;

	/**
	 * Returns a copy, so callers can iterate it without holding the class lock.
	 */
	public static synchronized TreeSet<DisabledEvent> getEvents() {
		TreeSet<DisabledEvent> result = new TreeSet<DisabledEvent>();
		result.addAll(events);
		return result;
	}

	/**
	 * Builds into fresh sets so the shared lists stay untouched; the database is pruned only by
	 * reload, as a window that starts elsewhere would drop disabled events still to come.
	 */
	public static synchronized TreeSet<DisabledEvent> getEventsAt(
			Calendar moment) {
		TreeSet<DisabledEvent> result = new TreeSet<DisabledEvent>();
		refresh(moment, result, new TreeSet<DisabledEvent>());
		return result;
	}

	/**
	 * Both bounds are inclusive.
	 */
	public static TreeSet<DisabledEvent> getEventsBetween(
			Calendar start, Calendar end) {
		TreeSet<DisabledEvent> result = new TreeSet<DisabledEvent>();
		synchronized (EventList.class) {
			for (DisabledEvent evt : events) {
				if (evt.time.compareTo(start) >= 0 && evt.time.compareTo(end) <= 0)
					result.add(evt);
			}
		}
		return result;
	}

	public synchronized static void reload() {
		refresh(Calendar.getInstance(), events, disabledEvents);
	}

	/**
	 * The steps are: load the disabled events from the database, then collect events from each
	 * Schedule for start to start plus seven days (e.g. Monday 10:00 to the next Monday 10:00).
	 * Next prune obsolete rows, replace collected events with their disabled twins, and finally
	 * save every disabled event not flagged as saved.
	 */
	private static void refresh(Calendar start,
			TreeSet<DisabledEvent> events,
			TreeSet<DisabledEvent> disabledEvents) {
		disabledEvents.clear();
		DbAdapter adapter = DSched.openDatabase();
		List<DbRecord> schedules = adapter.findAll(new Schedule(), null);
		List<DbRecord> disabledEventRecs = adapter.findAll(
				new DisabledEvent(), null);
		for (DbRecord disabledEvent : disabledEventRecs) {
			disabledEvents.add((DisabledEvent) disabledEvent);
		}
		if (log.isTraceEnabled())
			log.trace("Read from DB: disabledEvents.size=" + disabledEvents.size());
		events.clear();
		Calendar end = Schedule.copyCalendar(start);
		end.add(Calendar.DAY_OF_MONTH, 7);
		for (DbRecord rec : schedules) {
			addEvents(events, ((Schedule) rec).collectEvents(start, end, initialized));
		}
		// True only for calls from reload(); only then are database rows deleted.
		boolean shared = disabledEvents == EventList.disabledEvents;
		if (initialized && shared) {
			removeObsolete(disabledEvents, adapter, start);
		}
		removeInvalid(events, disabledEvents, shared ? adapter : null);
		for (DisabledEvent event : disabledEvents) {
			if (!event.isSaved())
				adapter.save(event);
		}
		adapter.close();
		if (log.isTraceEnabled())
			log.trace("Init finished disabledEvents.size=" + disabledEvents.size());
		initialized = true;
	}

	// Events without a level that share time and value are merged into one
	private static void addEvents(TreeSet<DisabledEvent> events,
			Set<DisabledEvent> newEvents) {
		for (DisabledEvent evt : newEvents) {
			// Only the first service of the event decides whether it may be merged. Any stored
			// event with equal time and value sits right beside evt in the order, so it is either
			// the greatest element below evt or the least element at or above it.
			if (!evt.services.first().hasLevel()) {
				SortedSet<DisabledEvent> oldPart = events.headSet(evt);
				SortedSet<DisabledEvent> newPart = events.tailSet(evt);
				// The neighbour is taken out while its services grow, as they are part of its order.
				DisabledEvent near = null;
				if (!oldPart.isEmpty()
						&& oldPart.last().compareTimeAndValue(evt) == 0) {
					near = oldPart.last();
				} else if (!newPart.isEmpty()
						&& newPart.first().compareTimeAndValue(evt) == 0) {
					near = newPart.first();
				}
				if (near != null) {
					events.remove(near);
					near.services.addAll(evt.services);
					events.add(near);
				} else
					events.add(evt);
			} else
				events.add(evt);
		}
	}

	/**
	 * Returns the earliest enabled event, or null if every event is disabled or the set is empty.
	 */
	public static DisabledEvent getNextEnabledEvent() {
		synchronized (EventList.class) {
			for (DisabledEvent evt : events) {
				if (evt.enabled)
					return evt;
			}
		}
		return null;
	}

	/**
	 * Membership is decided by time, value and services. The passed instance has its enabled flag
	 * changed in either case, so the change also shows wherever that same object is held.
	 */
	public static synchronized void toggle(DisabledEvent event) {
		DbAdapter adapter = DSched.openDatabase();
		if (disabledEvents.contains(event)) {
			event.enabled = true;
			adapter.delete(event);
			disabledEvents.remove(event);

		} else {
			event.enabled = false;
			disabledEvents.add(event);
			adapter.save(event);
		}
		adapter.close();
		log.debug("disabledEvents[" + disabledEvents.size() + "]="
				+ disabledEvents);
	}

	/**
	 * A disabled event missing from the collected events is invalid only if its time is still
	 * ahead; past ones are left for removeObsolete. With a null adapter nothing is deleted.
	 */
	private static void removeInvalid(
			final TreeSet<DisabledEvent> events,
			final TreeSet<DisabledEvent> disabledEvents,
			final DbAdapter adapter) {
		Set<DisabledEvent> invalid = null;
		synchronized (EventList.class) {
			for (DisabledEvent evt : disabledEvents) {
				if (!events.contains(evt)) {
					if (evt.time.before(Calendar.getInstance())) {
						continue;
					}
					if (invalid == null)
						invalid = new HashSet<DisabledEvent>();
					invalid.add(evt);
				} else {
					// Removing and adding again swaps the collected instance for the disabled one,
					// because add does not replace an equal element that is already present.
					events.remove(evt);
					events.add(evt);
				}
			}

			if (invalid != null && adapter != null)
				for (DisabledEvent evt : invalid) {
					log.debug("Removing invalid event " + evt);
					adapter.delete(evt);
					disabledEvents.remove(evt);
				}
		}
	}

	/**
	 * Sorted by time, the set is trimmed from its earliest element until one is not older than
	 * start minus five minutes. With start at 10:00, an event at 9:50 is deleted and the loop
	 * stops at one at 9:57.
	 */
	private static void removeObsolete(
			final TreeSet<DisabledEvent> disabledEvents,
			final DbAdapter adapter, Calendar start) {
		synchronized (EventList.class) {
			if (disabledEvents.isEmpty())
				return;
			while (!disabledEvents.isEmpty()) {
				DisabledEvent first = disabledEvents.first();
				Calendar boundary = Schedule.copyCalendar(start);
				boundary.add(Calendar.MINUTE, -5);
				if (first.time.before(boundary)) {
					DisabledEvent obsolete = disabledEvents.first();
					disabledEvents.remove(obsolete);
					adapter.delete(obsolete);
					log.debug("Removed obsolete event: " + obsolete);
				} else
					break;
			}
		}
	}

	/**
	 * Later matching events overwrite earlier values per service, so only the last value for each
	 * service is applied; disabled events still advance LAST_EVENT_FIRED.
	 */
	public static int scheduleMatching(
			final TreeSet<DisabledEvent> events, EventFilter filter) {
		// Counts only services set right away; postponed changes are not counted.
		int result = 0;
		synchronized (EventList.class) {
			DisabledEvent last = null;
			Map<ServiceType, Integer> services = new HashMap<ServiceType, Integer>();
			for (DisabledEvent evt : events) {
				if (!filter.matches(evt))
					continue;
				if (!evt.enabled) {
					log.info("Skipping disabled event:" + evt);
					last = evt;
					continue;
				}

				for (ServiceType type : evt.services) {
					// Events come in time order, so a later event's value replaces an earlier one
					// for the same service.
					services.put(type, evt.value);
				}
				last = evt;
			}
			for (ServiceType type : services.keySet()) {
				// With postponing enabled, the change is postponed as a one-time schedule
				if (Boolean.parseBoolean(AppSettings.POSTPONE_ENABLED.get())
						&& type.getSetting().isStateAvailable(
								services.get(type))) {
					Schedule postponed = new Schedule();
					postponed.getServices().add(type);
					postponed.setOneTimeEvent(true);
					postponed.postpone();
					postponed.setServiceValue(services.get(type));
					Calendar postponeDate = Calendar.getInstance();
					// Only the hour and minute of the shifted time are used: 10:59:30 plus 60
					// seconds gives 11:00:30, which is set as 11:00.
					postponeDate.add(Calendar.SECOND, (int) AppSettings.POSTPONE_DELAY
							.getLong());
					// Value -1 sets the end time, any other value the start time, both
					// POSTPONE_DELAY seconds from now.
					if (postponed.getServiceValue() == -1)
						postponed.setEndTime(postponeDate.get(Calendar.HOUR_OF_DAY),
								postponeDate.get(Calendar.MINUTE));
					else
						postponed.setStartTime(postponeDate.get(Calendar.HOUR_OF_DAY),
								postponeDate.get(Calendar.MINUTE));
					log.info("Adding schedule: " + postponed);
					postponed.save();
				} else {
					type.setValue(services.get(type), true);
					result++;
				}
			}
			if (last != null) {
				// Records the time of the last matching event, even when it was disabled.
				AppSettings.LAST_EVENT_FIRED.set(last.getTimeMillis());
			}
		}
		return result;
	}
}
