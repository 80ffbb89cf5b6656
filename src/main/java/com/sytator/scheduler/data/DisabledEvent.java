/*
 * Describes one moment at which a value is applied to a sorted set of service types, stored as a
 * row in table DisabledEvents. Events are ordered by time, then value, then number of services,
 * then the services element by element. equals uses that same order, so sorted sets treat events
 * with equal time, value and services as one, whatever their enabled flag. The saved state lives
 * in the local marked field.
 */
package com.sytator.scheduler.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytator.scheduler.setting.ToggleSetting;
import com.sytator.utils.db.DbRecord;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

public final class DisabledEvent extends DbRecord implements Comparable {
	/**
	 * Starts false on every new object; isSaved and setSaved read and write only this field.
	 */
	private boolean marked = false;

	@Override
	public boolean isSaved() {
		return marked;
	}

	@Override
	public void setSaved(boolean saved) {
		this.marked = saved;
	}

	/**
	 * Used for loading: time stays null, and getTimeMillis returns 0, until loadFrom fills the
	 * fields.
	 */
	public DisabledEvent() {
		services = new TreeSet<ServiceType>();
	}

	/**
	 * Copies the services into a set of its own, so later changes to the caller's set do not reach
	 * this event; null gives an empty set.
	 */
	public DisabledEvent(Calendar time, Set<ServiceType> services, int value) {
		this.time = time;
		this.services = new TreeSet<ServiceType>();
		if (services != null)
			this.services.addAll(services);
		this.value = value;
		this.enabled = true;
	}

	public static String formatDate(final Calendar cal) {
		return String.format("%1$tD %1$tR", cal);
	}

	public long getTimeMillis() {
		if (time == null)
			return 0;
		else
			return time.getTimeInMillis();
	}

	/**
	 * Builds "<short weekday label>, HH:MM", e.g. a Monday at 9:05 gives the short Monday label
	 * followed by ", 09:05".
	 */
	public String getLabel() {
		Weekday weekday = Weekday.fromCalendar(time);
		String dateFormat = String.format("%1$tR", time);
		return String.format("%s, %s", weekday.label(ChoiceArrays.SHORT),
				dateFormat);
	}

	boolean enabled;
	public Calendar time;
	public TreeSet<ServiceType> services;
	public int value;

	@Override
	public int compareTo(final Object another) {
		return compareServices((DisabledEvent) another);
	}

	/**
	 * Both service sets are TreeSets, so toArray yields sorted arrays that can be compared index
	 * by index. With equal sizes, {A, B} against {A, C} is decided by comparing B with C.
	 */
	private int compareServices(DisabledEvent that) {
		int result = this.compareTimeAndValue(that);
		if (result == 0) {
			if (services.size() < that.services.size())
				result = -1;
			else if (services.size() > that.services.size())
				result = 1;
			else {
				Object[] mineServices = services.toArray();
				Object[] thatServices = that.services.toArray();
				for (int i = 0; i < mineServices.length; i++) {
					ServiceType mine = (ServiceType) mineServices[i];
					ServiceType tht = (ServiceType) thatServices[i];
					if (mine.compareTo(tht) == 0)
						continue;
					return mine.compareTo(tht);
				}
			}
		}

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Ignores enabled and the saved flag, keeping equals consistent with compareTo.
		return compareServices((DisabledEvent) obj) == 0;
	}

	@Override
	public int hashCode() {
		// Equal events have equal service counts, so this agrees with equals.
		return services.size();
	}

	public String toString() {
		return "Event [services=" + services + ", value="
				+ ToggleSetting.stateName(value) + ", time="
				+ formatDate(time) + "]";
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public ContentValues updateValues() {
		ContentValues values = new ContentValues();
		// loadFrom turns each piece back with ServiceType.valueOf, so the stored keys must match
		// the enum constant names.
		values.put("services", ServiceType.joinLabels(services, ";",
				ChoiceArrays.KEYS));
		values.put("theValue", value);
		values.put("time", time.getTimeInMillis());
		values.put("enabled", enabled ? 1 : 0);
		return values;
	}

	@Override
	public ContentValues insertValues() {
		return updateValues();
	}

	@Override
	public String[] columns() {
		return new String[] { "services", "theValue", "time", "enabled" };
	}

	@Override
	public void loadFrom(Cursor cursor) {
		// Indexes follow columns(): 0 services, 1 theValue, 2 time, 3 enabled. An empty services
		// string splits into one empty piece, which is skipped.
		String[] serviceNames = cursor.getString(0).split(";");
		for (String str : serviceNames) {
			if (str.length() == 0)
				continue;
			services.add(ServiceType.valueOf(str));
		}

		value = cursor.getInt(1);
		time = Calendar.getInstance();
		time.setTimeInMillis(cursor.getLong(2));
		enabled = cursor.getInt(3) == 1;
	}

	@Override
	public String[] upgradeSql(int version) {
		return null;
	}

	@Override
	public String tableName() {
		return "DisabledEvents";
	}

	@Override
	public String createSql() {
		return "create table DisabledEvents(services text, theValue int, time long, enabled int);";
	}

	/**
	 * Calendar compareTo compares instants in milliseconds; the values then break ties in
	 * ascending order.
	 */
	public int compareTimeAndValue(DisabledEvent that) {
        int result = time.compareTo(that.time);
		if (result == 0) {
			if (value < that.value)
				result = -1;
			else if (value > that.value)
				result = 1;
			else
				result = 0;
		}
		return result;
	}
}
