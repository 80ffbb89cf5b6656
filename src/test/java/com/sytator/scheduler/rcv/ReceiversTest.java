/*
 * Drives the app's broadcast receivers under Robolectric by sending system intents through the
 * application, which hands them to the receivers the manifest declares, and then checks the
 * settings, alarms, radios and broadcasts they leave behind. send clears the started-service list,
 * broadcasts, then idles the main looper so each onReceive has run before any assertion. boot
 * builds on send: it checks that the receiver started UpdateService with the same action, runs
 * that service and waits on its wake lock until the background work ends. Schedules, times, table
 * rows and broadcast counts come from the static ScheduleEventsTest helpers, under its noon rule.
 */
package com.sytator.scheduler.rcv;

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
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventList;
import com.sytator.scheduler.data.ScheduleEventsTest;

import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
  @Rule public final TestRule noon = ScheduleEventsTest.noon();
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Read through its shadow to see which alarm a receiver or the update service armed last.
   */
  private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

  /** The system's broadcast, delivered to the receivers the manifest declares. */
  private void send(Intent intent) {
    shadowOf(app).clearStartedServices(); // the app start started its LoggerService
    // The broadcast is only queued here; the looper idle below is what runs the receivers.
    app.sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the boot service the receiver started, as the system does, and waits for its work. */
  private void boot(String action) throws InterruptedException {
    // The receiver does no boot work itself: it starts UpdateService, whose intent is fetched and
    // checked before the service is built from it.
    send(new Intent(action));
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(AndroidEventsReceiver.UpdateService.class.getName(), started.getComponent().getClassName());
    assertEquals(action, started.getAction());
    // startCommand runs on the test thread, so timing it shows onStartCommand returns without
    // waiting, even for the quick power-on path that waits 10 s.
    long t = System.currentTimeMillis();
    ServiceController<AndroidEventsReceiver.UpdateService> c =
        Robolectric.buildService(AndroidEventsReceiver.UpdateService.class, started).create().startCommand(0, 1);
    assertTrue("the main thread is not held", System.currentTimeMillis() - t < 5000);
    // started in the foreground, it shows its notification at once
    assertNotNull(shadowOf(c.get()).getLastForegroundNotification());
    // The work runs on another thread and holds this wake lock until done; 1500 rounds of 10 ms
    // give it about 15 s before the assertion fails.
    PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
    for (int i = 0; i < 1500 && wl.isHeld(); i++) Thread.sleep(10);
    assertFalse(wl.isHeld());
    // The service leaves the foreground once its work is over.
    assertTrue(shadowOf(c.get()).isForegroundStopped());
  }

  @Test public void bootStartsUpdateServiceWhichFiresMissedEventsAndReArms() throws InterruptedException {
    // Bluetooth on at 11:30 and off at 12:30; -1 leaves that side of the schedule empty.
    sched(BLUETOOTH, 1130, 1230, false).save();
    sched(SYNC, 1030, -1, false).save(); // due before the last fired event: not fired again
    // Last fired at 11:00, so only the 11:30 event falls between then and the test clock and is
    // fired as missed.
    AppSettings.LAST_EVENT_FIRED.set(at(0, 1100).getTimeInMillis());
    AppSettings.GOT_POWER_OFF.set(true);
    AppSettings.BLUETOOTH_CONNECTED.set(true);
    boot(Intent.ACTION_BOOT_COMPLETED);
    assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    assertFalse(ContentResolver.getMasterSyncAutomatically());
    assertEquals(at(0, 1130).getTimeInMillis(), AppSettings.LAST_EVENT_FIRED.getLong());
    // Boot clears the power-off and device-connected flags after catching up.
    assertEquals("false", AppSettings.GOT_POWER_OFF.get());
    assertEquals("false", AppSettings.BLUETOOTH_CONNECTED.get());
    // After the catch-up the next alarm is the 12:30 switch-off.
    assertEquals(at(0, 1230).getTimeInMillis(), shadowOf(am).peekNextScheduledAlarm().triggerAtTime);

    // a quick power-on is handed to the same service, which first waits 10 s on its own thread
    AppSettings.BLUETOOTH_CONNECTED.set(true);
    boot("android.intent.action.QUICKBOOT_POWERON");
    // The flag is cleared again, so the same boot work ran for this action.
    assertEquals("false", AppSettings.BLUETOOTH_CONNECTED.get());
  }

  @Test public void bootAfterDaysOffKeepsTheWeeksDisabledEvents() throws InterruptedException {
    sched(BLUETOOTH, 1205, -1, false).save();
    EventList.reload();
    // Disabling one occurrence stores a DisabledEvent row for its date.
    EventList.toggle(EventList.getEvents().last()); // six days ahead
    // The last event fired three days back, as if the device had been off since then.
    AppSettings.LAST_EVENT_FIRED.set(at(-3, 1205).getTimeInMillis());
    boot(Intent.ACTION_BOOT_COMPLETED);
    // The catch-up keeps the disabled row and the flag on the event, instead of dropping disables
    // within the week.
    assertEquals(1, rows(new DisabledEvent()).size());
    assertFalse(EventList.getEvents().last().isEnabled());
  }

  @Test public void quickPowerOffIsRecorded() {
    send(new Intent("android.intent.action.QUICKBOOT_POWEROFF"));
    assertEquals("true", AppSettings.GOT_POWER_OFF.get());
    // A power-off only records the flag; no service is started for it.
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test public void newTimeZoneReArmsAndBroadcastsListChange() {
    sched(BLUETOOTH, 1203, -1, false).save();
    String zone = TimeZone.getDefault().getID(); // the zone the system has just switched to
    send(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", zone));
    // The zone id from the intent's extra is what DSched now reports.
    assertEquals(zone, DSched.getTimeZoneId());
    assertEquals(at(0, 1203).getTimeInMillis(), shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
    assertEquals(1, sent(DSched.ACTION_EVENT_LIST_CHANGED));

    // The alarm is removed so the repeated broadcast can show whether it arms again.
    am.cancel(shadowOf(am).peekNextScheduledAlarm().operation);
    send(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", zone)); // repeated
    // The same zone sent again is ignored: nothing is armed and the list-changed count stays at 1.
    assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    assertEquals(1, sent(DSched.ACTION_EVENT_LIST_CHANGED));
  }

  @Test public void bluetoothLinkIsRecordedAndWakesScreenWhenAsked() {
    send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
    assertEquals("true", AppSettings.BLUETOOTH_CONNECTED.get());
    // With the wake-up setting off, a connection takes no wake lock.
    assertNull(ShadowPowerManager.getLatestWakeLock());

    AppSettings.BLUETOOTH_CONNECTED_WAKEUP.set(true);
    send(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
    assertEquals("false", AppSettings.BLUETOOTH_CONNECTED.get());
    // With BLUETOOTH_CONNECTED_WAKEUP on, the link change takes a full wake lock that turns the
    // screen on, holds it once and releases it.
    PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
    assertEquals(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
        (int) ReflectionHelpers.getField(wl, "mFlags"));
    assertEquals(1, shadowOf(wl).getTimesHeld());
    assertFalse(wl.isHeld());
  }

  @Test public void settledRadioStatesAndAirplaneChangesAreForwarded() {
    send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
    send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
    // An intent without EXTRA_STATE is treated like a transitional state.
    send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
    assertEquals(0, sent(DSched.ACTION_SERVICE_STATUS_CHANGED));
    send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
    send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
    send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    // The turning-on, enabling and state-less intents forward nothing; the four settled states and
    // the airplane change give 5 broadcasts.
    assertEquals(5, sent(DSched.ACTION_SERVICE_STATUS_CHANGED));
  }
}
