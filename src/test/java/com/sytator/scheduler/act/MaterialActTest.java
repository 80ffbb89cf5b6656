/*
 * Robolectric tests that drive the main screen reached through LaunchActivity. They cover its two
 * tabs of schedules and events, the navigation drawer, the add button, and the results returned
 * from the wizard and details screens. They also cover event rows that disable and re-enable
 * single events, the level-setting launch actions and the delayed-events warning. Each test stores
 * schedules through Schedule.save, or settings through AppSettings, before starting the screen,
 * because the screen reads them while it is being created. Most tests go through start, which
 * follows the launcher's forward and idles the main looper so that work posted during setup has
 * run before the pages are read.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventList;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.data.Weekday;
import com.sytator.scheduler.service.SchedulerService;
import com.sytator.scheduler.setting.PercentSlider;
import com.sytator.utils.db.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialActTest {
  /**
   * The Robolectric application, used to grant permissions, reach system services such as the
   * alarm and audio managers, and inspect the broadcasts sent during a test.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Stores a schedule with one service, starting at the given hour on minute zero. With no days
   * added, the first test shows such a schedule in the list as covering the whole week.
   */
  private static Schedule save(ServiceType service, int hour) {
    Schedule s = new Schedule();
    s.getServices().add(service);
    s.setStartTime(hour, 0);
    s.save();
    return s;
  }

  /**
   * Launches LaunchActivity with the given action and checks that it forwards to MaterialAct. It
   * then builds MaterialAct from that forwarded intent, so the action and extras arrive as they
   * would on a device. The storage write permission is granted before the launch.
   */
  private ActivityController<MaterialAct> start(String action) {
    shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Intent launch = new Intent(action).setClass(app, LaunchActivity.class);
    Intent next = shadowOf(Robolectric.buildActivity(LaunchActivity.class, launch).setup().get()).getNextStartedActivity();
    assertEquals(MaterialAct.class.getName(), next.getComponent().getClassName());
    ActivityController<MaterialAct> c = Robolectric.buildActivity(MaterialAct.class, next).setup();
    // Idling runs whatever setup posted to the main looper, so callers can read the list pages
    // straight away.
    shadowOf(Looper.getMainLooper()).idle();
    return c;
  }

  /**
   * Finds a tab page by the tag that FragmentPagerAdapter gives its fragments,
   * "android:switcher:<pager id>:<position>". Tab 0 holds schedules and tab 1 holds events, and
   * each page's view is a ListView.
   */
  private static ListView page(MaterialAct act, int tab) {
    return (ListView) act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
  }

  /**
   * Returns the first row whose toString contains text, or -1 if none does. Row 0 of the event
   * page is today's weekday header, so event rows are found at positions above 0.
   */
  private static int rowWith(ListView list, String text) {
    for (int i = 0; i < list.getCount(); i++)
      if (list.getItemAtPosition(i).toString().contains(text)) return i;
    return -1;
  }

  /**
   * Counts the stored DisabledEvent rows, opening and closing its own adapter around the query, so
   * it can be called between taps.
   */
  private static int disabledEvents() {
    DbAdapter db = DSched.openDatabase();
    int n = db.findAll(new DisabledEvent(), null).size();
    db.close();
    return n;
  }

  /**
   * With DEFAULT_LIST left unset, the screen opens on the event tab; once it is set to SCHEDULES,
   * a second start opens on the schedule tab.
   */
  @Test
  public void launcherOpensMaterialOnTheDefaultListTab() {
    save(ServiceType.WIFI, 8);
    EventList.reload(); // as at the app's start with the schedule stored
    MaterialAct act = start(Intent.ACTION_MAIN).get();
    TabLayout tabs = act.findViewById(R.id.tab_layout);
    assertEquals("Schedule list", tabs.getTabAt(0).getText().toString());
    assertEquals("Event list", tabs.getTabAt(1).getText().toString());
    // Both the tab strip and the pager must agree on position 1, the event list.
    assertEquals(1, tabs.getSelectedTabPosition());
    assertEquals(1, act.viewPager.getCurrentItem());
    // The event page begins with a header holding today's weekday label, so the Wi-Fi event sits
    // below it at a position greater than 0.
    assertEquals(Weekday.fromCalendar(Calendar.getInstance()).label(ChoiceArrays.LABELS), page(act, 1).getItemAtPosition(0));
    assertTrue(rowWith(page(act, 1), "Wi-Fi") > 0);
    assertEquals("Wi-Fi  08:00-  Whole week", page(act, 0).getItemAtPosition(0));

    // Only a new start picks up the changed setting, so the screen is launched again.
    AppSettings.DEFAULT_LIST.set("SCHEDULES");
    act = start(Intent.ACTION_MAIN).get();
    assertEquals(0, ((TabLayout) act.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    assertEquals(0, act.viewPager.getCurrentItem());
  }

  /**
   * Opens the drawer from the toolbar button, then starts settings from the drawer item.
   */
  @Test
  public void drawerTogglesFromToolbarAndOpensSettings() {
    MaterialAct act = start(Intent.ACTION_MAIN).get();
    DrawerLayout drawer = act.findViewById(R.id.drawer_layout);
    ArrayList<View> found = new ArrayList<>();
    // The toolbar's navigation button has no id of its own here, so it is found by its content
    // description.
    act.findViewById(R.id.toolbar).findViewsWithText(found, "Open navigation", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    found.get(0).performClick();
    for (int i = 0; i < 20; i++) { // the frames that slide the drawer in
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      // computeScroll is called by hand after each 50 ms step so the drawer's slide moves on
      // without drawing. Twenty steps give the animation a full second before the drawer is
      // checked.
      drawer.computeScroll();
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    act.findViewById(R.id.drawer_settings).performClick();
    Intent settings = shadowOf(act).getNextStartedActivity();
    assertEquals(DSchedSettings.class.getName(), settings.getComponent().getClassName());
    // Settings opened from the drawer carry no interfaceName extra.
    assertFalse(settings.hasExtra("interfaceName"));
  }

  /**
   * The add button starts ScheduleWizardAct with request code 0 and action 0 on either tab; only
   * the event tab adds initialDow.
   */
  @Test
  public void fabOpensTheWizardForTheShownTab() {
    AppSettings.DEFAULT_LIST.set("SCHEDULES");
    MaterialAct act = start(Intent.ACTION_MAIN).get();
    act.findViewById(R.id.fab).performClick();
    // On the schedule tab, the wizard gets no initialDow and so runs all of its steps.
    IntentForResult full = shadowOf(act).getNextStartedActivityForResult();
    assertEquals(ScheduleWizardAct.class.getName(), full.intent.getComponent().getClassName());
    assertEquals(0, full.requestCode);
    assertEquals(0, full.intent.getIntExtra("action", -1));
    assertNull(full.intent.getStringExtra("initialDow"));

    ((TabLayout) act.findViewById(R.id.tab_layout)).getTabAt(1).select();
    // On the event tab, the same button passes today's weekday name as initialDow.
    act.findViewById(R.id.fab).performClick();
    IntentForResult oneTime = shadowOf(act).getNextStartedActivityForResult();
    assertEquals(0, oneTime.requestCode);
    assertEquals(Weekday.fromCalendar(Calendar.getInstance()).name(), oneTime.intent.getStringExtra("initialDow"));
  }

  /**
   * A tap on a schedule row opens its details, and an OK result from them re-arms the alarm and
   * reloads the list.
   */
  @Test
  public void scheduleRowOpensDetailsAndItsResultRearms() {
    save(ServiceType.WIFI, 8); // row id 1
    ActivityController<MaterialAct> c = start(Intent.ACTION_MAIN);
    MaterialAct act = c.get();
    page(act, 0).performItemClick(null, 0, 0);
    IntentForResult details = shadowOf(act).getNextStartedActivityForResult();
    assertEquals(ScheduleDetailsAct.class.getName(), details.intent.getComponent().getClassName());
    // Details use request code 101 and carry the row's id; ids start at 1, so the first saved
    // schedule is id 1.
    assertEquals(101, details.requestCode);
    assertEquals(1, details.intent.getIntExtra("scheduleId", -1));
    AlarmManager alarms = app.getSystemService(AlarmManager.class);
    // Nothing is armed before the result comes back, so the alarm found later comes from handling
    // that result.
    assertNull(shadowOf(alarms).getNextScheduledAlarm());
    // The result is delivered between pause and resume, as when returning from another activity. A
    // second schedule is stored in between, so the reload on resume has a new row to show.
    c.pause();
    save(ServiceType.BLUETOOTH, 9); // as an edit on the details screen
    shadowOf(act).receiveResult(details.intent, Activity.RESULT_OK, details.intent);
    c.resume();
    assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    // Two rows, not one, prove that the page was rebuilt from storage after the result.
    assertEquals(2, page(act, 0).getCount()); // the list is reloaded on resume
  }

  /**
   * Checks which results lead to an event-list change broadcast.
   */
  @Test
  public void resultsOfWizardAndDetailsRearmOnlyWhenOk() {
    MaterialAct act = start(Intent.ACTION_MAIN).get();
    // Each case is a request code, a result code and the number of ACTION_EVENT_LIST_CHANGED
    // broadcasts expected. Codes 0, 101 and 102 with RESULT_OK send one each, while a canceled 101
    // and the unrelated code 5 send none.
    int[][] cases = {{0, Activity.RESULT_OK, 1}, {101, Activity.RESULT_OK, 1}, {102, Activity.RESULT_OK, 1},
        {101, Activity.RESULT_CANCELED, 0}, {5, Activity.RESULT_OK, 0}};
    for (int[] c : cases) {
      // Earlier broadcasts are cleared so each case counts only the broadcasts that its own result
      // sent.
      shadowOf(app).clearBroadcastIntents();
      act.onActivityResult(c[0], c[1], new Intent());
      int sent = 0;
      for (Intent i : shadowOf(app).getBroadcastIntents())
        if (DSched.ACTION_EVENT_LIST_CHANGED.equals(i.getAction())) sent++;
      assertEquals("request " + c[0] + " result " + c[1], c[2], sent);
    }
  }

  /**
   * A tap on an event row toggles a stored DisabledEvent, and a header row ignores taps. With
   * CONFIRM_EVENT_DISABLE on, a dialog decides.
   */
  @Test
  public void eventRowTogglesTheEvent() {
    save(ServiceType.WIFI, 8);
    EventList.reload();
    MaterialAct act = start(Intent.ACTION_MAIN).get();
    ListView list = page(act, 1);
    int row = rowWith(list, "Wi-Fi");
    // The first tap disables the event: exactly one DisabledEvent is stored, and the row is drawn
    // struck through in red.
    list.performItemClick(null, row, row);
    // getView with a null convertView inflates a fresh row, so its paint flags and colour reflect
    // the current state.
    TextView drawn = (TextView) list.getAdapter().getView(row, null, list);
    assertTrue((drawn.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    assertEquals(Color.RED, drawn.getCurrentTextColor());
    assertEquals(1, disabledEvents());
    // A second tap on the same row removes the stored DisabledEvent and the strike-through.
    list.performItemClick(null, row, row);
    drawn = (TextView) list.getAdapter().getView(row, null, list);
    assertEquals(0, drawn.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    assertEquals(0, disabledEvents());
    list.performItemClick(null, 0, 0); // a day header does nothing
    assertEquals(0, disabledEvents());
    assertNull(shadowOf(act).getNextStartedActivity());

    // With "confirm event disabling" on, the tap asks first; No leaves the event enabled.
    AppSettings.CONFIRM_EVENT_DISABLE.set(true);
    list.performItemClick(null, row, row);
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(act.getString(R.string.q_disable_event), shadowOf(confirm).getMessage().toString());
    // Answering No writes nothing, so the count stays at 0.
    confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, disabledEvents());
    list.performItemClick(null, row, row);
    // Answering Yes stores the disabled event.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, disabledEvents());
  }

  /**
   * Two events at 08:00 share one trigger time. When both are disabled, the next alarm moves
   * later; enabling Wi-Fi alone brings the original time back.
   */
  @Test
  public void eventEnabledAgainGetsTheAlarmBack() {
    save(ServiceType.WIFI, 8);
    save(ServiceType.NOTIF, 8);
    EventList.reload();
    // Arms the next alarm before anything is disabled, and records its trigger time as the
    // baseline for the comparisons below.
    SchedulerService.scheduleNextEvent();
    AlarmManager alarms = app.getSystemService(AlarmManager.class);
    long at = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
    ListView list = page(start(Intent.ACTION_MAIN).get(), 1);
    int wifi = rowWith(list, "Wi-Fi");
    int notif = rowWith(list, "Notif");
    list.performItemClick(null, wifi, wifi);
    list.performItemClick(null, notif, notif);
    SchedulerService.cancelNextEvent(); // as a schedule edit does
    // With both 08:00 events disabled, the next armed time falls after the baseline.
    assertTrue(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime > at);
    list.performItemClick(null, wifi, wifi);
    // Enabling one event restores the baseline time, with no call to scheduleNextEvent from the
    // test.
    assertEquals(at, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
  }

  /**
   * The ringer, notification and brightness launch actions open the wizard's level step, and the
   * returned value is applied to the device.
   */
  @Test
  public void levelActionsOpenTheLevelStepAndSetTheDevice() throws Exception {
    // Notification policy access and WRITE_SETTINGS are granted before the results below change
    // the ringer mode and the system brightness.
    shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
    shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
    String[] actions = {DSched.ACTION_SET_RINGER, DSched.ACTION_SET_NOTIF, DSched.ACTION_SET_BRIGHTNESS};
    String[] values = {"0", "4", "200"};
    // SET_RINGER, SET_NOTIF and SET_BRIGHTNESS open steps 14, 15 and 16, and each step's request
    // code equals its action extra. Each step's result is fed back with a value and
    // silentModeResult SILENT.
    for (int i = 0; i < 3; i++) {
      MaterialAct act = start(actions[i]).get();
      IntentForResult step = shadowOf(act).getNextStartedActivityForResult();
      assertEquals(14 + i, step.requestCode);
      assertEquals(14 + i, step.intent.getIntExtra("action", -1));
      shadowOf(act).receiveResult(step.intent, Activity.RESULT_OK,
          new Intent().putExtra("valueResult", values[i]).putExtra("silentModeResult", "SILENT"));
    }
    // Ringer level 0 with SILENT puts the ringer into silent mode. The notification level takes 4,
    // and brightness 200 is written to the screen_brightness system setting.
    assertEquals(0, ((PercentSlider) ServiceType.RINGER.getSetting()).getCurrentValue());
    assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager.class).getRingerMode());
    assertEquals(4, ((PercentSlider) ServiceType.NOTIF.getSetting()).getCurrentValue());
    assertEquals(200, Settings.System.getInt(app.getContentResolver(), "screen_brightness"));
  }

  /**
   * Two delayed events raise the warning on start. Later starts show no new dialog while fewer
   * than two more events are late, or once the app is exempt from battery optimizations.
   */
  @Test
  public void batteryWarningShowsOnceUntilMoreEventsAreLate() {
    AppSettings.DELAYED_EVENTS.set(2);
    MaterialAct act = start(Intent.ACTION_MAIN).get();
    android.app.Dialog warning = ShadowDialog.getLatestDialog();
    assertEquals("Delayed events", ((TextView) warning.findViewById(R.id.title)).getText().toString());
    assertEquals("2", AppSettings.DELAYED_EVENTS_LAST_NOTIFIED.get());
    // Yes asks the system to exempt this package from battery optimizations.
    warning.findViewById(R.id.button_yes).performClick();
    Intent request = shadowOf(act).getNextStartedActivity();
    assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
    assertEquals("package:" + app.getPackageName(), request.getDataString());

    AppSettings.DELAYED_EVENTS.set(3); // one more late event: below the step of two
    start(Intent.ACTION_MAIN);
    // At 5, three more events are late than were last notified, but the exemption is now granted,
    // so no dialog is shown this time either.
    AppSettings.DELAYED_EVENTS.set(5);
    shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    start(Intent.ACTION_MAIN);
    // The same dialog object proves that neither later start created a dialog, and the recorded
    // count stays at 2.
    assertSame(warning, ShadowDialog.getLatestDialog());
    assertEquals("2", AppSettings.DELAYED_EVENTS_LAST_NOTIFIED.get());
  }
}
