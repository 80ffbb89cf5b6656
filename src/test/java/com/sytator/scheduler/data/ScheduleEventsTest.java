/*
 * Tests for schedules and the event list they produce, run under Robolectric against the app's
 * real database. The noon rule pins the default time zone so it is 12:00 local when each test
 * starts. Helpers then build times as day offsets plus hhmm, and render events as comparable
 * strings. Most tests save schedules, call EventList.reload, and compare the listed events or
 * stored rows with expected strings built by ev in the same format.
 */
package com.sytator.scheduler.data;

import static com.sytator.scheduler.data.ServiceType.*;
import static org.junit.Assert.*;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.utils.CrashHandler;
import com.sytator.utils.db.DbAdapter;
import com.sytator.utils.db.DbRecord;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleEventsTest {
  /** Pins a fixed-offset default zone in which it is now 12:00, so no rule meets midnight or DST. */
  public static TestRule noon() {
    return new ExternalResource() {
      // Captured when the rule is built, before before() changes the default, so after() can
      // restore the zone the run started with.
      final TimeZone zone = TimeZone.getDefault();

      @Override protected void before() {
        // Minutes to add to UTC so local time is 720 (12:00): at 09:30 UTC, 570 minutes have
        // passed, off = 150, giving GMT+02:30. At 15:00 UTC, off = -180, giving GMT-03:00. off
        // stays within -719..720, and a fixed GMT offset has no DST.
        int off = 720 - (int) (System.currentTimeMillis() / 60000 % 1440);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
      }

      @Override protected void after() { TimeZone.setDefault(zone); }
    };
  }

  @Rule public final TestRule noon = noon();

  /**
   * Day d counted from today, at hh:mm with seconds and millis zeroed, so 1205 gives 12:05:00.000.
   * The zeroing lets the millis equal stored schedule and event times.
   */
  public static Calendar at(int day, int hhmm) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_MONTH, day);
    c.set(Calendar.HOUR_OF_DAY, hhmm / 100);
    c.set(Calendar.MINUTE, hhmm % 100);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c;
  }

  /**
   * Taken at 12:00, matching the pinned current time, so day(0) is today's weekday and day(1)
   * tomorrow's.
   */
  public static Weekday day(int d) { return Weekday.fromCalendar(at(d, 1200)); }

  /** A schedule of one service; start/end as hhmm, -1 for none; no days means the whole week. */
  public static Schedule sched(ServiceType t, int start, int end, boolean oneTime, Weekday... days) {
    Schedule s = new Schedule();
    s.getServices().add(t);
    // A negative value leaves the time unset, so -1 means no start or no end; 730 splits into 7
    // and 30.
    if (start >= 0) s.setStartTime(start / 100, start % 100);
    if (end >= 0) s.setEndTime(end / 100, end % 100);
    s.getDays().addAll(Arrays.asList(days));
    s.setOneTimeEvent(oneTime);
    return s;
  }

  static List<String> list(Iterable<DisabledEvent> events) {
    List<String> r = new ArrayList<>();
    // Renders each event as "date services value", adding " off" only when it is disabled, so
    // whole lists compare as strings.
    for (DisabledEvent e : events) r.add(DisabledEvent.formatDate(e.time) + " " + e.services + " " + e.value + (e.isEnabled() ? "" : " off"));
    return r;
  }

  /**
   * Same format as list for an enabled event; callers append " off" for disabled ones.
   */
  static String ev(int day, int hhmm, String services, int value) {
    return DisabledEvent.formatDate(at(day, hhmm)) + " " + services + " " + value;
  }

  /** How many broadcasts of the action the app has sent. */
  public static int sent(String action) {
    int n = 0;
    for (android.content.Intent i : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        .getBroadcastIntents()) n += action.equals(i.getAction()) ? 1 : 0;
    return n;
  }

  public static <T> List<T> rows(T template) {
    DbAdapter db = DSched.openDatabase();
    // The adapter is closed in finally, even when findAll throws.
    try { return db.findAll((DbRecord) template, null); } finally { db.close(); }
  }

  @Test public void appStartSetsUpContextCrashHandlerAndEventList() {
    assertSame(RuntimeEnvironment.getApplication(), DSched.getAppContext());
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    assertEquals("1.0", DSched.getAppVersion());
    // onCreate loaded the event list, which opened (and so created) the database
    assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("droid_scheduler").exists());
    assertEquals("Disable", com.sytator.scheduler.EventKind.DISABLE.label);
  }

  @Test public void scheduleSavesReadsBackUpdatesAndDeletes() {
    Schedule s = sched(RINGER, 730, 2215, true, Weekday.MON, Weekday.FRI);
    s.setServiceValue(5);
    s.setEnabled(false);
    s.postpone();
    s.save();
    List<Schedule> back = rows(new Schedule());
    assertEquals(1, back.size());
    Schedule r = back.get(0);
    // The unsaved schedule prints id -1, so only the id is swapped in. Every other field,
    // including the disabled and postponed state, must survive the round trip.
    assertEquals(s.toString().replace("[id=-1,", "[id=" + r.getScheduleId() + ","), r.toString());
    assertEquals(TimeZone.getDefault().getID(), r.getStartTime().getTimeZone().getID());

    r.setEnabled(true);
    r.save();
    assertTrue(((Schedule) rows(new Schedule()).get(0)).isEnabled());
    // a schedule without days is stored with the whole week
    sched(WIFI, 900, -1, false).save();
    // Index 1 is the second schedule saved; saved with no days, it reads back with all 7.
    assertEquals(7, ((Schedule) rows(new Schedule()).get(1)).getDays().size());
    r.delete();
    assertEquals(WIFI, ((Schedule) rows(new Schedule()).get(0)).getServices().first());
    assertEquals(1, rows(new Schedule()).size());
  }

  /**
   * Builds a version 9 database by hand: no timezone, enabled, oneTimeEvent or postponed columns,
   * with end -1. Reading it back must upgrade the schema and fill defaults, as the endsWith check
   * spells out.
   */
  @Test public void version9DatabaseIsUpgradedAndItsScheduleLoads() {
    Application app = RuntimeEnvironment.getApplication();
    app.deleteDatabase("droid_scheduler");
    SQLiteDatabase db = app.openOrCreateDatabase("droid_scheduler", 0, null);
    db.execSQL("create table Schedule(id integer primary key autoincrement, services text, startTime long, endTime long, serviceValue integer, days text)");
    db.execSQL("create table DisabledEvents(services text, theValue int, time long, enabled int)");
    db.execSQL("create table ApnData(id long, apnType text, apn text, name text)");
    db.execSQL("insert into Schedule(services, startTime, endTime, serviceValue, days) values('WIFI', ?, -1, -3, 'MON;TUE')",
        new Object[] {at(0, 1205).getTimeInMillis()});
    db.setVersion(9);
    db.close();
    Schedule s = (Schedule) rows(new Schedule()).get(0);
    assertEquals(at(0, 1205).getTimeInMillis(), s.getStartTime().getTimeInMillis());
    assertTrue(s.toString(), s.toString().endsWith("endTime=null, timezone=" + TimeZone.getDefault().getID()
        + ", days=[MON, TUE], value=-3, enabled=true, oneTimeEvent=false, postponed=false]"));
  }

  @Test public void repeatingScheduleGivesEventsOnItsDaysWithinTheWeek() {
    // With now at 12:00, both of today's times are still ahead. Each day gives a start event
    // (value -2) and an end event (value -1).
    sched(BLUETOOTH, 1205, 1300, false, day(0), day(1)).save();
    EventList.reload();
    List<String> week = Arrays.asList(ev(0, 1205, "[BLUETOOTH]", -2), ev(0, 1300, "[BLUETOOTH]", -1),
        ev(1, 1205, "[BLUETOOTH]", -2), ev(1, 1300, "[BLUETOOTH]", -1));
    assertEquals(week, list(EventList.getEvents()));
    // from is inclusive, to (7 days later) exclusive
    assertEquals(week, list(EventList.getEventsAt(at(0, 1205))));
    // 30 seconds past today's 12:05, that start drops out of the window. The window ends seven
    // days later at 12:05:30, so day 7's 12:05, the same weekday as day 0, falls inside.
    Calendar from = at(0, 1205);
    from.add(Calendar.SECOND, 30);
    assertEquals(Arrays.asList(ev(0, 1300, "[BLUETOOTH]", -1), ev(1, 1205, "[BLUETOOTH]", -2),
        ev(1, 1300, "[BLUETOOTH]", -1), ev(7, 1205, "[BLUETOOTH]", -2)), list(EventList.getEventsAt(from)));
  }

  /**
   * WIFI and BLUETOOTH share time and value -2 and become one event. RINGER and NOTIF share value
   * 5 but stay separate.
   */
  @Test public void levelLessEventsOfSameTimeAndValueMerge() {
    sched(WIFI, 1205, -1, false, day(0)).save();
    sched(BLUETOOTH, 1205, -1, false, day(0)).save();
    Schedule r = sched(RINGER, 1205, -1, false, day(0));
    r.setServiceValue(5);
    r.save();
    Schedule n = sched(NOTIF, 1205, -1, false, day(0));
    n.setServiceValue(5);
    n.save();
    EventList.reload();
    assertEquals(Arrays.asList(ev(0, 1205, "[BLUETOOTH, WIFI]", -2), ev(0, 1205, "[RINGER]", 5), ev(0, 1205, "[NOTIF]", 5)),
        list(EventList.getEvents()));
  }

  @Test public void disabledEventsAreKeptAndInvalidOrObsoleteOnesDropped() {
    // No days, so it fires daily; the next enabled event is today's 12:05.
    sched(BLUETOOTH, 1205, -1, false).save();
    EventList.reload();
    EventList.toggle(EventList.getNextEnabledEvent());
    EventList.reload();
    assertEquals(ev(0, 1205, "[BLUETOOTH]", -2) + " off", list(EventList.getEvents()).get(0));
    // With today's event off, the next enabled one is tomorrow's.
    assertEquals(ev(1, 1205, "[BLUETOOTH]", -2), list(Arrays.asList(EventList.getNextEnabledEvent())).get(0));
    assertEquals(Arrays.asList(ev(0, 1205, "[BLUETOOTH]", -2) + " off"), list(rows(new DisabledEvent())));

    // Toggling the disabled event back on removes its stored row rather than marking it enabled.
    EventList.toggle(EventList.getEvents().first());
    assertTrue(rows(new DisabledEvent()).isEmpty());
    EventList.reload();
    assertEquals(ev(0, 1205, "[BLUETOOTH]", -2), list(Arrays.asList(EventList.getNextEnabledEvent())).get(0));

    // disabled again, then its schedule goes: the future disabled event is invalid
    EventList.toggle(EventList.getNextEnabledEvent());
    ((Schedule) rows(new Schedule()).get(0)).delete();
    // past disabled events: dropped once more than 5 minutes old
    EventList.toggle(new DisabledEvent(at(0, 1150), EnumSet.of(BLUETOOTH), -2));
    // Now is 12:00, so the 11:50 event is ten minutes old and goes on reload, while the 11:58
    // event, two minutes old, stays.
    EventList.toggle(new DisabledEvent(at(0, 1158), EnumSet.of(BLUETOOTH), -2));
    EventList.reload();
    assertEquals(Arrays.asList(ev(0, 1158, "[BLUETOOTH]", -2) + " off"), list(rows(new DisabledEvent())));
    assertTrue(EventList.getEvents().isEmpty());
  }

  @Test public void oneTimeScheduleWithoutDaysRunsOnTheNextTime() throws InterruptedException {
    Schedule s = sched(SYNC, 1300, 1100, true);
    // Run on a daemon thread with a 5 s join, so a looping advanceToNextDay fails the test instead
    // of blocking the run.
    Thread t = new Thread(s::advanceToNextDay); // no days is the whole week
    t.setDaemon(true);
    t.start();
    t.join(5000);
    assertFalse("advanceToNextDay hangs", t.isAlive());
    // Start 13:00 is still ahead today. The end, 11:00, is expected seven days ahead.
    assertEquals(at(0, 1300).getTimeInMillis(), s.getStartTime().getTimeInMillis());
    assertEquals(at(7, 1100).getTimeInMillis(), s.getEndTime().getTimeInMillis());
  }

  @Test public void finishedOneTimeSchedulesAreDisabledOrDeleted() {
    // Advanced with every weekday allowed, the 13:00 start lands today, still in the future.
    Schedule future = sched(SYNC, 1300, -1, true, Weekday.values());
    future.advanceToNextDay();
    future.save();
    // One-time at 11:00, already passed at 12:00, and never advanced.
    sched(BLUETOOTH, 1100, -1, true).save();
    Schedule postponed = sched(WIFI, -1, 1100, true);
    postponed.postpone();
    postponed.save();
    EventList.reload();
    // a one-time schedule gives its exact times only, not one per weekday
    assertEquals(Arrays.asList(ev(0, 1300, "[SYNC]", -2)), list(EventList.getEvents()));
    // Of the three saved, two rows remain: the future SYNC stays enabled, the finished BLUETOOTH
    // is kept but disabled, and the postponed WIFI row is gone.
    List<Schedule> left = rows(new Schedule());
    assertEquals(2, left.size());
    assertTrue(left.get(0).isEnabled());
    assertEquals(BLUETOOTH, left.get(1).getServices().first());
    assertFalse(left.get(1).isEnabled());

    // With the one-time action set to REMOVE, the finished RINGER schedule leaves the stored count
    // at two.
    AppSettings.ONE_TIME_SCHEDULE_ACTION.set("REMOVE");
    sched(RINGER, 1000, -1, true).save();
    EventList.reload();
    assertEquals(2, rows(new Schedule()).size());
  }
}
