/*
 * Holds one schedule, meaning a set of services, optional start and end times of day, a time zone,
 * selected weekdays, a level value and flags, and stores it as a row of the Schedule table through
 * DbAdapter. collectEvents turns a schedule into DisabledEvent objects that fall inside a time
 * window. Recurring schedules are expanded day by day. One-time schedules yield their stored
 * instants and, once both lie in the past, are disabled or deleted. Every save or delete refreshes
 * the shared static lastUpdate stamp. updateValues and loadFrom must agree on the column format:
 * times as epoch millis or -1, and sets as ';'-joined keys.
 */
package com.sytator.scheduler.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.EventKind;
import com.sytator.scheduler.R;
import com.sytator.scheduler.setting.PercentSlider;

import com.sytator.utils.LogUtils;
import com.sytator.utils.db.DbAdapter;
import com.sytator.utils.db.DbRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.slf4j.Logger;

public final class Schedule extends DbRecord {

    private final static Logger log = LogUtils.getLogger("Schedule");

    /**
     * Class-wide change stamp, set when the class loads and reset by touchLastUpdate after every
     * save and delete, so readers can compare it with a value they stored earlier.
     */
    private static long lastUpdate = Calendar.getInstance().getTimeInMillis();

    private int serviceValue = -3;

    public int getServiceValue() {
        return serviceValue;
    }

    public void setServiceValue(int serviceValue) {
        this.serviceValue = serviceValue;
    }

    /**
     * Returns -3 unless there is exactly one service and it has a level; in that case the slider
     * setting converts serviceValue with toPercent.
     */
    public int getCurrentValue() {
        PercentSlider p = null;
        if (services.size() == 1) {
            final ServiceType t = services.first();
            if (t.hasLevel()) {
                p = (PercentSlider) t.getSetting();
            }
        }

        return p == null ? -3 : p.toPercent(serviceValue);
    }

    private int scheduleId = -1;

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     * The getter returns this live set, so callers that change it change the schedule. A TreeSet
     * keeps first() and label order stable.
     */
    private TreeSet<ServiceType> services = new TreeSet<>();

    public TreeSet<ServiceType> getServices() {
        return services;
    }

    public String formatServices(int choiceIndex) {
        return ServiceType.joinLabels(services, ",", choiceIndex);
    }

    private Calendar startTime = null;

    public Calendar getStartTime() {
        return startTime;
    }

    public void clearStartTime() {
        startTime = null;
    }

    public String formatStartTime() {
        return formatTime(startTime, "");
    }

    public String formatStartTime(String whenRequired) {
        return formatTime(startTime, whenRequired);
    }

    public void setStartTime(int hourOfDay, int minute) {
        this.startTime = applyTime(this.startTime, hourOfDay, minute);
    }

    private Calendar endTime = null;

    public Calendar getEndTime() {
        return endTime;
    }

    public String formatEndTime() {
        return formatTime(endTime, "");
    }

    public void clearEndTime() {
        endTime = null;
    }

    public String formatEndTime(String whenRequired) {
        return formatTime(endTime, whenRequired);
    }

    /**
     * Formats 24-hour "HH:MM" (for example 07:05) in the calendar's own zone, or returns
     * whenRequired when no time is set.
     */
    private static String formatTime(Calendar time, String whenRequired) {
        return time != null ? String.format("%1$tH:%1$tM", time) : whenRequired;
    }

    public void setEndTime(int hourOfDay, int minute) {
        this.endTime = applyTime(this.endTime, hourOfDay, minute);
    }


    /**
     * Only one-time schedules are moved. Example: today is Monday, days={WED}, start 08:00, so
     * start becomes Wednesday 08:00. With days={MON} at 09:00 the same start would be this
     * morning, already past, so seven days are added.
     */
    public void advanceToNextDay() {

        if (!oneTimeEvent) {
            return;
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timezone));

        // Step forward one day at a time from today, in the schedule's zone, until the weekday is
        // one of the selected days; an empty set is the whole week, as describeDays shows it.
        while (!days.isEmpty() && !days.contains(Weekday.fromCalendar(calendar))) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        if (startTime != null) {
            // A copy is passed so that each of start and end gets its own calendar. applyTime then
            // switches the copy to the schedule's zone before setting hour and minute.
            this.startTime = applyTime(copyCalendar(calendar), startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE));
            if (this.startTime.before(Calendar.getInstance())) {
                this.startTime.add(Calendar.DAY_OF_MONTH, 7);
            }
        }

        if (endTime != null) {
            this.endTime = applyTime(copyCalendar(calendar), endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE));
            if (this.endTime.before(Calendar.getInstance())) {
                this.endTime.add(Calendar.DAY_OF_MONTH, 7);
            }
        }
        
    }

    /**
     * Changes the calendar it is given in place, or makes one for now if null. setStartTime and
     * setEndTime therefore modify the existing field object.
     */
    private Calendar applyTime(Calendar calendar, int hourOfDay, int minute) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeZone(TimeZone.getTimeZone(timezone));

        // reading a field makes the calendar recompute its fields in the new time zone
        calendar.get(Calendar.HOUR);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    /**
     * Defaults to the device zone when created. loadFrom replaces it with the stored ID.
     */
    private String timezone = Calendar.getInstance().getTimeZone().getID();

    private boolean enabled = true;
    private Set<Weekday> days = new TreeSet<>();

    public Set<Weekday> getDays() {
        return days;
    }

    /**
     * Both an empty set and all seven days count as the whole week. Otherwise the labels are
     * joined, with a one-time suffix when oneTimeEvent is set.
     */
    public String describeDays(int choiceIndex) {
        final boolean wholeWeek = days != null && (days.isEmpty() || days.size() == Weekday.values().length);
        if (wholeWeek) {
            return DSched.getResString(R.string.whole_week);
        } else {
            if (oneTimeEvent) {
                return joinDays(",", choiceIndex) + " (" + DSched.getResString(R.string.onetime) + ")";
            } else {
                return joinDays(",", choiceIndex);
            }
        }
    }

    /**
     * Labels come out in the set's order, which for a TreeSet of the enum is declaration order.
     */
    public String joinDays(String separator, int choiceIndex) {
        String result = "";
        for (Weekday day : days) {
            if (result.length() == 0) {
                result = day.label(choiceIndex);
            } else {
                result += separator + day.label(choiceIndex);
            }
        }
        return result;
    }

    /**
     * Set through setSaved. save only uses it to choose between the "Updating" and "Adding" log
     * text.
     */
    boolean saved = false;

    /**
     * Copies only the instant. The copy is in the default zone, not the source's, so field reads
     * can differ until a zone is set again.
     */
    public static Calendar copyCalendar(Calendar calendar) {
        Calendar copy = Calendar.getInstance();
        copy.setTimeInMillis(calendar.getTimeInMillis());
        return copy;
    }

    /**
     * Returns an empty set for a disabled schedule. Start events carry serviceValue when the first
     * service has a level and -2 when it does not. End events always carry -1.
     */
    public Set<DisabledEvent> collectEvents(Calendar from, Calendar to, boolean doDelete) {

        final Set<DisabledEvent> result = new HashSet<>();

        if (!enabled) {
            return result;
        }

        if (oneTimeEvent) {

            // a one-time schedule is finished once none of its times lies in the future
            boolean shouldDelete = true;

            if (startTime != null) {
                // For one-time schedules the bounds are strict, so an event exactly at from is not
                // included. The recurring branch below does include it.
                if (startTime.after(from) && startTime.before(to)) {
                    if (services.first().hasLevel()) {
                        result.add(new DisabledEvent(copyCalendar(startTime), services, serviceValue));
                    } else {
                        result.add(new DisabledEvent(copyCalendar(startTime), services, -2));
                    }
                }
                // Deletion is judged against the current time, not against the window, so a past
                // event outside the window still counts as finished.
                if (startTime.after(Calendar.getInstance())) {
                    shouldDelete = false;
                }
            }

            if (endTime != null) {
                if (endTime.after(from) && endTime.before(to)) {
                    result.add(new DisabledEvent(copyCalendar(endTime), services, -1));
                }
                if (endTime.after(Calendar.getInstance())) {
                    shouldDelete = false;
                }
            }


            if (doDelete && shouldDelete) {

                // When the configured action is DISABLE and the schedule is not postponed, the row
                // is kept, disabled and saved. In every other case it is deleted, so a postponed
                // schedule is deleted even under DISABLE.
                final EventKind eventKind = EventKind.valueOf(AppSettings.ONE_TIME_SCHEDULE_ACTION.get());
                if (eventKind == EventKind.DISABLE && !postponed) {
                    enabled = false;
                    log.info("Updating OneTime schedule: " + this);
                    save();
                } else {
                    log.info("Deleting OneTime schedule: " + this);
                    delete();
                }

            }
            return result;
        }

        // The cursor keeps from's hour and minute and only steps by whole days. Seconds and
        // milliseconds are zeroed once here, so every event copied from it lands on an exact
        // minute.
        final Calendar cursor = copyCalendar(from);

        cursor.set(Calendar.SECOND, 0);
        cursor.set(Calendar.MILLISECOND, 0);


        while (cursor.before(to)) {
            final Weekday weekday = Weekday.fromCalendar(cursor);
            // An empty day set matches nothing here, so it produces no recurring events.
            // updateValues fills an empty set with every weekday before storing.
            if (days.contains(weekday)) {
                if (startTime != null) {

                    final Calendar event = copyCalendar(cursor);
                    event.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
                    event.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));

                    // An event is kept when it equals from or lies strictly between from and to.
                    // Example: from=10:00 Mon, to=10:00 Tue, start 10:00 on both days gives
                    // Monday's event only.
                    if (event.getTimeInMillis() == from.getTimeInMillis() || event.after(from) && event.before(to)) {
                        if (services.first().hasLevel()) {
                            result.add(new DisabledEvent(event, services, serviceValue));
                        } else {
                            result.add(new DisabledEvent(event, services, -2));
                        }
                    }

                }

                if (endTime != null) {

                    final Calendar event = copyCalendar(cursor);
                    event.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
                    event.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));

                    if (event.getTimeInMillis() == from.getTimeInMillis() || event.after(from) && event.before(to)) {
                        result.add(new DisabledEvent(event, services, -1));
                    }

                }
            }
            // Fields are taken in the cursor's zone, which is that of from, not the schedule's
            // timezone field.
            cursor.add(Calendar.DAY_OF_MONTH, 1);
        }

        return result;

    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean oneTimeEvent = false;

    public boolean isOneTimeEvent() {
        return oneTimeEvent;
    }

    public void setOneTimeEvent(boolean oneTimeEvent) {
        this.oneTimeEvent = oneTimeEvent;
    }

    private boolean postponed = false;

    public boolean isPostponed() {
        return postponed;
    }

    /**
     * Once set, this flag only affects the one-time clean-up branch of collectEvents and is stored
     * with the row.
     */
    public void postpone() {
        postponed = true;
    }

    /**
     * True if any service has a level. getCurrentValue, by contrast, needs exactly one such
     * service.
     */
    public boolean hasActiveService() {
        for (ServiceType s : services) {
            if (s.hasLevel()) {
                return true;
            } 
        }
        return false;
    }

    @Override
    public String toString() {
        return "Schedule [id=" + scheduleId + ", services=" + services
                + ", startTime=" + (startTime == null ? "null" : startTime.getTime())
                + ", endTime=" + (endTime == null ? "null" : endTime.getTime())
                + ", timezone=" + timezone
                + ", days=" + days
                + ", value=" + serviceValue
                + ", enabled=" + enabled
                + ", oneTimeEvent=" + oneTimeEvent
                + ", postponed=" + postponed
                + "]";
    }


    /**
     * Opens, writes and closes a database connection on each call, then refreshes lastUpdate.
     */
    public void save() {
        if (saved) {
            log.info("Updating schedule: " + this);
        } else {
            log.info("Adding schedule: " + this);
        }

        final DbAdapter dbAdapter = DSched.openDatabase();
        dbAdapter.save(this);
        dbAdapter.close();

        touchLastUpdate();
    }

    public void delete() {

        final DbAdapter dbAdapter = DSched.openDatabase();
        dbAdapter.delete(this);
        dbAdapter.close();

        touchLastUpdate();
    }

    public static void touchLastUpdate() {
        lastUpdate = Calendar.getInstance().getTimeInMillis();
    }

    public static long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * The cases fall through on purpose: from version 9 all three column groups are added, from 10
     * the last two, and from 11 only postponed. Existing rows get the device zone at upgrade time
     * and enabled=1.
     */
    @Override
    public String[] upgradeSql(int version) {
        List<String> r = new ArrayList<>();
        switch (version) {
            case 9:
                r.add("ALTER TABLE Schedule ADD COLUMN timezone text;");
                r.add("UPDATE Schedule SET timezone='" + Calendar.getInstance().getTimeZone().getID() + "';");
                r.add("ALTER TABLE Schedule ADD COLUMN enabled int;");
                r.add("UPDATE Schedule SET enabled=1;");
            case 10:
                r.add("ALTER TABLE Schedule ADD COLUMN oneTimeEvent int;");
                r.add("UPDATE Schedule SET oneTimeEvent=0;");
            case 11:
                r.add("ALTER TABLE Schedule ADD COLUMN postponed int;");
                r.add("UPDATE Schedule SET postponed=0;");
                break;
            default:
                break;
        }
        return r.toArray(new String[r.size()]);
    }

    @Override
    public ContentValues updateValues() {
        final ContentValues values = new ContentValues();

        // Services are stored by key labels joined with ';', which loadFrom splits and passes to
        // ServiceType.valueOf.
        values.put("services", ServiceType.joinLabels(services, ";", ChoiceArrays.KEYS));

        if (startTime != null) {
            values.put("startTime", startTime.getTimeInMillis());
        } else {
            // -1 marks an unset time. loadFrom leaves the field null when it reads -1.
            values.put("startTime", -1);
        }
        if (endTime != null) {
            values.put("endTime", endTime.getTimeInMillis());
        } else {
            values.put("endTime", -1);
        }
        values.put("timezone", timezone);

        values.put("enabled", enabled ? 1 : 0);

        // This fills the object's own day set as a side effect, so after a save an empty selection
        // reads back as all seven days.
        if (days.isEmpty()) {
            days.addAll(Arrays.asList(Weekday.values()));
        }
        values.put("days", joinDays(";", ChoiceArrays.KEYS));

        values.put("serviceValue", serviceValue);

        values.put("oneTimeEvent", oneTimeEvent ? 1 : 0);

        values.put("postponed", postponed ? 1 : 0);

        return values;
    }

    @Override
    public String whereClause() {
        // The id is wrapped in double quotes. Each update or delete matches only the row with this
        // id.
        return "id=\"" + scheduleId + "\"";
    }

    @Override
    public ContentValues insertValues() {
        // The id is not included, so on insert the autoincrement key assigns one.
        return updateValues();
    }

    @Override
    public String[] columns() {
        return new String[]{"id", "services", "startTime", "endTime", "timezone", "enabled", "days", "serviceValue", "oneTimeEvent", "postponed"};
    }

    @Override
    public void loadFrom(Cursor cursor) {

        scheduleId = cursor.getInt(0);

        for (String s : cursor.getString(1).split(";")) {
            if (s.length() != 0) {
                services.add(ServiceType.valueOf(s));
            }
        }

        if (cursor.getLong(2) != -1) {
            this.startTime = Calendar.getInstance();
            this.startTime.setTimeInMillis(cursor.getLong(2));
        }

        if (cursor.getLong(3) != -1) {
            this.endTime = Calendar.getInstance();
            this.endTime.setTimeInMillis(cursor.getLong(3));
        }

        timezone = cursor.getString(4);

        // The stored millis fix the instant. Setting the stored zone afterwards makes hour and
        // minute read as they were entered in that zone.
        if (this.startTime != null) {
            this.startTime.setTimeZone(TimeZone.getTimeZone(timezone));
        }

        if (this.endTime != null) {
            this.endTime.setTimeZone(TimeZone.getTimeZone(timezone));
        }

        enabled = cursor.getInt(5) == 1;

        // Empty pieces are skipped, so an empty string gives no days and no exception from
        // valueOf.
        for (String s : cursor.getString(6).split(";")) {
            if (s.length() != 0) {
                days.add(Weekday.valueOf(s));
            }
        }

        serviceValue = cursor.getInt(7);

        oneTimeEvent = cursor.getInt(8) == 1;

        postponed = cursor.getInt(9) == 1;

    }

    @Override
    public boolean isSaved() {
        return saved;
    }

    @Override
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    @Override
    public String tableName() {
        return "Schedule";
    }

    @Override
    public String createSql() {
        return "create table Schedule(id integer primary key autoincrement, services text, startTime long, endTime long, timezone text, enabled int, serviceValue integer, days text,postponed int,oneTimeEvent int);";
    }

}
