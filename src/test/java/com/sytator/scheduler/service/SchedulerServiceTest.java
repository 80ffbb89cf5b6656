/*
 * Tests how SchedulerService arms and handles its alarm: scheduleNextEvent arms one exact wake-up
 * alarm for the next enabled event, and fire() sets that alarm off through the shadow
 * AlarmManager, takes the service intent its PendingIntent started and runs the service with it.
 * Assertions then read radio states, AppSettings values, remaining alarms and broadcast counts.
 * start also runs the widget switch actions directly. Schedules are saved with sched from
 * ScheduleEventsTest under its noon rule, with times written as hhmm.
 */
package com.sytator.scheduler.service;

import static com.sytator.scheduler.data.ScheduleEventsTest.at;
import static com.sytator.scheduler.data.ScheduleEventsTest.rows;
import static com.sytator.scheduler.data.ScheduleEventsTest.sched;
import static com.sytator.scheduler.data.ScheduleEventsTest.sent;
import static com.sytator.scheduler.data.ServiceType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventList;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ScheduleEventsTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SchedulerServiceTest {
  @Rule public final TestRule noon = ScheduleEventsTest.noon();
  private final Application app = RuntimeEnvironment.getApplication();
  private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
  /**
   * The default adapter, preset through its shadow or read to see what the fired events switched.
   */
  private final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();

  /** The armed alarm goes off; the service runs with the intent its PendingIntent starts. */
  private Intent fire() {
    shadowOf(app).clearStartedServices(); // the app start started its LoggerService
    // Firing the PendingIntent only records a started service; the service is built and run by
    // start.
    shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
    shadowOf(Looper.getMainLooper()).idle();
    return start(shadowOf(app).getNextStartedService());
  }

  private Intent start(Intent intent) {
    // The service is created and given one start command (flags 0, start id 1) and is never
    // destroyed.
    Robolectric.buildService(SchedulerService.class, intent).create().startCommand(0, 1);
    return intent;
  }

  @Test public void armsExactWakeUpAlarmAtFirstEnabledEventAndCancelReArms() {
    sched(BLUETOOTH, 1203, 1300, false).save();
    SchedulerService.scheduleNextEvent();
    ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
    // RTC_WAKEUP with allowWhileIdle, so the alarm wakes the device even while it is idle.
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    assertTrue(alarm.allowWhileIdle);
    assertEquals(at(0, 1203).getTimeInMillis(), alarm.triggerAtTime);
    // The PendingIntent targets the service with ACTION_FIRE_EVENT and carries the due time as
    // text in the DisabledEvent date format.
    Intent intent = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(SchedulerService.class.getName(), intent.getComponent().getClassName());
    assertEquals(SchedulerService.ACTION_FIRE_EVENT, intent.getAction());
    assertEquals(DisabledEvent.formatDate(at(0, 1203)), intent.getStringExtra(SchedulerService.EXTRA_EVENT_TIME));

    EventList.toggle(EventList.getNextEnabledEvent()); // the user disables the 12:03 event
    // cancelNextEvent re-arms: with 12:03 disabled, exactly one alarm remains, now at 13:00 with
    // that time in its extra.
    SchedulerService.cancelNextEvent();
    assertEquals(1, shadowOf(am).getScheduledAlarms().size());
    alarm = shadowOf(am).peekNextScheduledAlarm();
    assertEquals(at(0, 1300).getTimeInMillis(), alarm.triggerAtTime);
    assertEquals(DisabledEvent.formatDate(at(0, 1300)),
        shadowOf(alarm.operation).getSavedIntent().getStringExtra(SchedulerService.EXTRA_EVENT_TIME));

    ((Schedule) rows(new Schedule()).get(0)).delete();
    // With the only schedule deleted, nothing is armed any more.
    SchedulerService.cancelNextEvent();
    assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
  }

  @Test public void alarmSwitchesTheEventsOfItsMinuteRecordsReArmsAndBroadcasts() {
    assertFalse(bt.isEnabled());
    // Bluetooth and sync both go on at 12:02; sync goes off at 12:03, a minute later.
    sched(BLUETOOTH, 1202, 1300, false).save();
    sched(SYNC, 1202, -1, false).save();
    sched(SYNC, -1, 1203, false).save();
    SchedulerService.scheduleNextEvent();
    // The 12:02 alarm switches both 12:02 events but not the 12:03 one.
    fire();
    assertTrue(bt.isEnabled());
    assertTrue(ContentResolver.getMasterSyncAutomatically());
    assertEquals(at(0, 1202).getTimeInMillis(), AppSettings.LAST_EVENT_FIRED.getLong());
    // The alarm is handled within three minutes of its time, so it counts as no delay.
    assertEquals(0, AppSettings.DELAYED_EVENTS.getLong());
    // One alarm is re-armed, for the 12:03 switch-off.
    assertEquals(1, shadowOf(am).getScheduledAlarms().size());
    assertEquals(1, sent(DSched.ACTION_EVENT_FIRED));
  }

  @Test public void alarmOverThreeMinutesOffIsCountedOrDroppedAfterPowerOff() {
    sched(BLUETOOTH, 1206, -1, false).save();
    AppSettings.GOT_POWER_OFF.set(true);
    SchedulerService.scheduleNextEvent();
    // After a power-off, the 12:06 event, more than three minutes from when the alarm is handled,
    // is dropped: nothing switched, counted, broadcast or re-armed.
    fire();
    assertFalse(bt.isEnabled());
    assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    assertEquals(0, AppSettings.DELAYED_EVENTS.getLong());
    assertEquals(0, sent(DSched.ACTION_EVENT_FIRED));

    AppSettings.GOT_POWER_OFF.set(false);
    // The dropped event is still due, so it can be armed again.
    SchedulerService.scheduleNextEvent();
    fire();
    assertTrue(bt.isEnabled());
    // Without the power-off flag the same late event fires and is counted as delayed.
    assertEquals(1, AppSettings.DELAYED_EVENTS.getLong());
    assertEquals(1, sent(DSched.ACTION_EVENT_FIRED));
  }

  @Test public void bluetoothOffWhileDeviceConnectedIsPostponed() {
    shadowOf(bt).setEnabled(true);
    AppSettings.BLUETOOTH_CONNECTED.set(true);
    sched(BLUETOOTH, -1, 1202, false).save();
    SchedulerService.scheduleNextEvent();
    long t0 = System.currentTimeMillis();
    // With a device connected the 12:02 switch-off is not applied; a second, one-time postponed
    // schedule is saved instead.
    fire();
    long t1 = System.currentTimeMillis();
    assertTrue(bt.isEnabled());
    List<Schedule> all = rows(new Schedule());
    assertEquals(2, all.size());
    Schedule p = all.get(1);
    assertTrue(p.isPostponed());
    assertTrue(p.isOneTimeEvent());
    assertEquals("[BLUETOOTH] -1 null", p.getServices() + " " + p.getServiceValue() + " " + p.getStartTime());
    long end = p.getEndTime().getTimeInMillis(); // POSTPONE_DELAY (300 s) later, to the minute
    // The end time is 300 s after the firing, cut to the minute, so it lies over (t0 + 300 s − 60
    // s) and at most t1 + 300 s.
    assertTrue(end > t0 + 240000 && end <= t1 + 300000);

    AppSettings.POSTPONE_ENABLED.set(false);
    // With postponing off, the next armed alarm turns Bluetooth off and adds no further schedule.
    fire();
    assertFalse(bt.isEnabled());
    assertEquals(2, rows(new Schedule()).size());
  }

  @Test public void wakeLockIsHeldWhileFiringAndFullWithChangeNotification() {
    sched(BLUETOOTH, 1202, -1, false).save();
    SchedulerService.scheduleNextEvent();
    fire();
    PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
    // A plain firing takes a partial wake lock, once, and releases it.
    assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(wl, "mFlags"));
    assertEquals(1, shadowOf(wl).getTimesHeld());
    assertFalse(wl.isHeld());

    AppSettings.SERVICE_CHANGE_NOTIFICATION.set(true);
    // With the change notification on, the firing takes a full wake lock that turns the screen on.
    fire();
    wl = ShadowPowerManager.getLatestWakeLock();
    assertEquals(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
        (int) ReflectionHelpers.getField(wl, "mFlags"));
    assertEquals(1, shadowOf(wl).getTimesHeld());
    assertFalse(wl.isHeld());
  }

  @Test public void widgetSwitchActionsToggleTheirService() {
    // The switch actions toggle the radio or master sync at once and show a toast.
    start(new Intent(app, SchedulerService.class).setAction(SchedulerService.ACTION_SWITCH_BT));
    assertTrue(bt.isEnabled());
    assertEquals("Turning Bluetooth on", ShadowToast.getTextOfLatestToast());
    start(new Intent(app, SchedulerService.class).setAction(SchedulerService.ACTION_SWITCH_SYNC));
    assertTrue(ContentResolver.getMasterSyncAutomatically());
    start(new Intent(app, SchedulerService.class).setAction(SchedulerService.ACTION_SWITCH_BT));
    assertFalse(bt.isEnabled());
    assertEquals("Turning Bluetooth off", ShadowToast.getTextOfLatestToast());
    // Switching from the widget arms no alarm.
    assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
  }
}
