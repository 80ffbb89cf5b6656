/*
 * Robolectric tests for the screen that shows one stored schedule, or a blank new one, and edits
 * it field by field. Each editable row starts ScheduleWizardAct with a request code equal to its
 * wizard action. The step helper returns a result for that request between pause and resume, as a
 * returning activity would, and the test then reads the redrawn texts. Saving, deleting and
 * leaving are checked through the activity result, the finishing flag and the schedule read back
 * from the database by stored.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.data.Weekday;
import com.sytator.utils.db.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailsActTest {

  /** Stores the schedule (row ids count from 1) and opens it as a tap on its row does. */
  private static ActivityController<ScheduleDetailsAct> open(Schedule s, int id) {
    // With no schedule, no scheduleId extra is sent and the screen opens on a new, unsaved
    // schedule.
    if (s != null) s.save();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailsAct.class);
    if (s != null) intent.putExtra("scheduleId", id);
    ActivityController<ScheduleDetailsAct> c = Robolectric.buildActivity(ScheduleDetailsAct.class, intent).setup();
    // Idling lets anything posted during setup run before the screen's texts are read.
    shadowOf(Looper.getMainLooper()).idle();
    return c;
  }

  private static Schedule schedule(ServiceType service, int startHour) {
    Schedule s = new Schedule();
    s.getServices().add(service);
    // A negative hour leaves the start time unset, which gives a schedule with no times at all.
    if (startHour >= 0) s.setStartTime(startHour, 0);
    return s;
  }

  /**
   * Loads the row with the given id into a fresh Schedule. isSaved tells whether the find matched
   * a row, so a deleted id comes back as null.
   */
  private static Schedule stored(int id) {
    Schedule s = new Schedule();
    s.setScheduleId(id);
    DbAdapter db = DSched.openDatabase();
    db.find(s);
    db.close();
    return s.isSaved() ? s : null;
  }

  /** Taps a row, checks the wizard step it opens, and returns that step's result to the screen. */
  private static void step(ActivityController<ScheduleDetailsAct> c, int row, int action, String key, String value) {
    assertTrue(c.get().findViewById(row).performClick());
    IntentForResult step = shadowOf(c.get()).getNextStartedActivityForResult();
    assertEquals(ScheduleWizardAct.class.getName(), step.intent.getComponent().getClassName());
    assertEquals(action, step.requestCode);
    assertEquals(action, step.intent.getIntExtra("action", -1));
    // The result arrives between pause and resume so the screen handles it as it would after
    // returning from the wizard.
    c.pause();
    shadowOf(c.get()).receiveResult(step.intent, Activity.RESULT_OK, new Intent().putExtra(key, value));
    c.resume();
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static void answer(String message, int button) {
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals(message, ((TextView) d.findViewById(R.id.message)).getText().toString());
    d.findViewById(button).performClick();
  }

  /**
   * Presses the toolbar's up button, found by its content description.
   */
  private static void up(Activity a) {
    ArrayList<View> found = new ArrayList<>();
    a.findViewById(R.id.toolbar).findViewsWithText(found, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    found.get(0).performClick();
  }

  /**
   * Edits the start time through its step and turns the schedule off with the switch. Saving
   * returns RESULT_OK, finishes the screen and stores both changes.
   */
  @Test
  public void editsAStepAndSwitchThenSaves() {
    ActivityController<ScheduleDetailsAct> c = open(schedule(ServiceType.WIFI, 8), 1);
    assertEquals("08:00", text(c.get(), R.id.schedule_time_on));
    Calendar at = Calendar.getInstance();
    at.set(Calendar.HOUR_OF_DAY, 21);
    at.set(Calendar.MINUTE, 45);
    // The start time goes back as milliseconds text under timeOnResult, and only its hour and
    // minute, 21:45, are shown and stored.
    step(c, R.id.schedule_time_on_layout, 11, "timeOnResult", "" + at.getTimeInMillis());
    assertEquals("21:45", text(c.get(), R.id.schedule_time_on));
    // Switching the schedule off also removes the start-time row's click listener, so it can no
    // longer be edited.
    c.get().findViewById(R.id.schedule_enabled_switch).performClick();
    assertFalse(c.get().findViewById(R.id.schedule_time_on_layout).hasOnClickListeners());
    shadowOf(c.get()).clickMenuItem(R.id.menu_item_save);
    assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    assertTrue(c.get().isFinishing());
    Schedule saved = stored(1);
    assertEquals("21:45", saved.formatStartTime());
    assertFalse(saved.isEnabled());
  }

  /**
   * Walks the days, end time, services and value rows in turn, showing how each result changes the
   * other rows.
   */
  @Test
  public void eachRowReturnsItsField() {
    Schedule s = schedule(ServiceType.WIFI, 8);
    s.setEndTime(17, 0);
    ActivityController<ScheduleDetailsAct> c = open(s, 1);
    // Days come back as semicolon-separated names. The empty piece between MON and FRI is skipped,
    // leaving Monday and Friday.
    step(c, R.id.schedule_active_days_layout, 10, "dowResult", "MON;;FRI;");
    assertEquals("Monday,Friday", text(c.get(), R.id.schedule_active_days));
    // An end time of 0 clears it and shows --:--. With only Wi-Fi chosen, the value row shows --
    // and has no listener.
    step(c, R.id.schedule_time_off_layout, 12, "timeOffResult", "0");
    assertEquals("--:--", text(c.get(), R.id.schedule_time_off));
    assertEquals("--", text(c.get(), R.id.schedule_value));
    assertFalse(c.get().findViewById(R.id.schedule_value_layout).hasOnClickListeners());
    // Switching to BRIGHTNESS shows one service icon and takes the listener off the end-time row,
    // which leaves the value row to edit next.
    step(c, R.id.schedule_services_layout, 13, "servicesResult", "BRIGHTNESS;");
    assertEquals(1, ((android.view.ViewGroup) c.get().findViewById(R.id.schedule_service_icons_layout)).getChildCount());
    assertFalse(c.get().findViewById(R.id.schedule_time_off_layout).hasOnClickListeners());
    // The raw level 143 is stored as is and shown as 50%, since (143 - 31) is 112 of the
    // brightness bar's 224.
    step(c, R.id.schedule_value_layout, 16, "valueResult", "143");
    assertEquals("50%", text(c.get(), R.id.schedule_value));
    shadowOf(c.get()).clickMenuItem(R.id.menu_item_save);
    Schedule saved = stored(1);
    assertEquals("[BRIGHTNESS]", saved.getServices().toString());
    assertEquals(143, saved.getServiceValue());
    assertEquals("[MON, FRI]", saved.getDays().toString());
  }

  /**
   * Save shows a message and keeps the screen open when the schedule lacks a service, a level
   * value or any time.
   */
  @Test
  public void saveRefusesIncompleteSchedules() {
    Schedule noValue = schedule(ServiceType.BRIGHTNESS, 8);
    // Messages line up with the screens below: new with no service, brightness with no value, and
    // Wi-Fi with no start or end hour.
    String[] messages = {"No service chosen.", "No service value set.", "No start or end time chosen."};
    // The second stored schedule takes row id 2 because noValue was stored first as id 1.
    ActivityController<?>[] screens = {open(null, -1), open(noValue, 1), open(schedule(ServiceType.WIFI, -1), 2)};
    for (int i = 0; i < 3; i++) {
      shadowOf(screens[i].get()).clickMenuItem(R.id.menu_item_save);
      answer(messages[i], R.id.button_ok);
      assertFalse(screens[i].get().isFinishing());
    }
  }

  /**
   * Delete asks first. No keeps both the row and the screen, while Yes removes the row and
   * finishes with RESULT_OK.
   */
  @Test
  public void deleteAsksFirst() {
    ActivityController<ScheduleDetailsAct> c = open(schedule(ServiceType.WIFI, 8), 1);
    shadowOf(c.get()).clickMenuItem(R.id.menu_item_delete);
    answer("Delete this schedule?", R.id.button_no);
    assertNotNull(stored(1));
    assertFalse(c.get().isFinishing());
    shadowOf(c.get()).clickMenuItem(R.id.menu_item_delete);
    answer("Delete this schedule?", R.id.button_yes);
    assertNull(stored(1));
    assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    assertTrue(c.get().isFinishing());
  }

  /**
   * Up on an unchanged screen closes it at once. After an edit, it asks whether to discard, and
   * both paths end canceled.
   */
  @Test
  public void leavingWithChangesAsksFirst() {
    // With no edits, no dialog appears and the result is RESULT_CANCELED.
    ScheduleDetailsAct plain = open(schedule(ServiceType.WIFI, 8), 1).get();
    up(plain);
    assertNull(ShadowDialog.getLatestDialog());
    assertTrue(plain.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).getResultCode());

    // Toggling the switch on a new schedule counts as a change, so up must ask before closing.
    ScheduleDetailsAct edited = open(null, -1).get();
    edited.findViewById(R.id.schedule_enabled_switch).performClick();
    up(edited);
    answer("Discard the changes?", R.id.button_no);
    assertFalse(edited.isFinishing());
    up(edited);
    answer("Discard the changes?", R.id.button_yes);
    assertTrue(edited.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(edited).getResultCode());
    // Id 1 is the schedule stored by the first open in this test; it is still enabled, since
    // discarding on the second screen wrote nothing.
    assertTrue(stored(1).isEnabled());
  }

  /**
   * A one-time schedule opens read-only: the save item is hidden, the rows have no listeners, and
   * the switch is swapped for its disabled twin plus the one-time row.
   */
  @Test
  public void oneTimeScheduleIsReadOnly() {
    Schedule s = schedule(ServiceType.WIFI, 8);
    s.setOneTimeEvent(true);
    s.getDays().add(Weekday.MON);
    ScheduleDetailsAct act = open(s, 1).get();
    assertFalse(((Toolbar) act.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_save).isVisible());
    assertFalse(act.findViewById(R.id.schedule_time_on_layout).hasOnClickListeners());
    assertEquals(View.GONE, act.findViewById(R.id.schedule_enabled_switch).getVisibility());
    assertEquals(View.VISIBLE, act.findViewById(R.id.schedule_enabled_switch_disabled).getVisibility());
    assertEquals(View.VISIBLE, act.findViewById(R.id.schedule_onetime_layout).getVisibility());
  }
}
