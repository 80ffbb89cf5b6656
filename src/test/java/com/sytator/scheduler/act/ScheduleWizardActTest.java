/*
 * Robolectric tests for the schedule wizard. It runs either as a full chain of steps that builds
 * and saves a new schedule, or as a single step started from the details screen with an initValue
 * that returns one result extra. The integer extra action picks the mode: 0 runs the chain, while
 * 10 to 16 open the days, start time, end time, services, ringer, notification and brightness
 * level steps. start builds and shows the activity and keeps it in ctl and act, which the view
 * helpers then search, fragment container first. idle advances the main looper clock, and that
 * clock drives both the delayed close after saving and the ringtone preview's timing.
 */
package com.sytator.scheduler.act;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventList;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.data.Weekday;
import com.sytator.scheduler.setting.BrightnessToggle;
import com.sytator.scheduler.setting.PercentSlider;
import com.sytator.utils.db.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleWizardActTest {
  /**
   * Controller and activity of the latest start. Each call replaces them, so a loop of starts only
   * ever checks its newest screen.
   */
  private ActivityController<ScheduleWizardAct> ctl;
  private ScheduleWizardAct act;

  private void start(Intent i) {
    ctl = Robolectric.buildActivity(ScheduleWizardAct.class, i).setup().visible();
    act = ctl.get();
    idle(0);
  }

  /**
   * Advances the main looper by ms; with 0 it runs only the tasks already due.
   */
  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /**
   * Searches the current step's fragment before the whole activity, so an id found in both
   * resolves to the step's own view.
   */
  private <T extends View> T v(int id) {
    View frag = act.findViewById(R.id.fragment_container);
    T v = frag.findViewById(id);
    return v != null ? v : (T) act.findViewById(id);
  }

  private String text(int id) {
    return ((TextView) v(id)).getText().toString();
  }

  private void click(int id) {
    v(id).performClick();
    idle(0);
  }

  private boolean on(int id) {
    return ((CompoundButton) v(id)).isChecked();
  }

  /** The services list row of s (the RecyclerView binds the rows that fit the screen). */
  private View row(ServiceType s) {
    RecyclerView list = v(R.id.servicesList);
    for (int k = 0; k < list.getChildCount(); k++)
      if (((TextView) list.getChildAt(k).findViewById(R.id.service_name)).getText().equals(s.getLabel(ChoiceArrays.LABELS)))
        return list.getChildAt(k);
    // Only bound rows are searched, so a service outside the rows on screen fails here even if it
    // is in the adapter.
    throw new AssertionError(s + " not listed");
  }

  private void tap(ServiceType s) {
    row(s).performClick();
    idle(0);
  }

  private void setTime(int h, int m) {
    TimePicker tp = v(R.id.timePicker);
    tp.setHour(h);
    tp.setMinute(m);
  }

  /**
   * Reads a status-bar item's solid background colour, which the tests compare with the done and
   * active colours.
   */
  private int bg(int id) {
    return ((ColorDrawable) act.findViewById(id).getBackground()).getColor();
  }

  private static List schedules() {
    DbAdapter db = DSched.openDatabase();
    List l = db.findAll(new Schedule(), null);
    db.close();
    return l;
  }

  /**
   * Asserts that the step finished with RESULT_OK before it reads one string extra from the result
   * intent.
   */
  private String result(String key) {
    assertTrue(act.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    return shadowOf(act).getResultIntent().getStringExtra(key);
  }

  /**
   * The full chain runs services, days, start and end, and each finished item turns to the done
   * colour. The schedule is saved and expands into four events, and the screen closes only after a
   * short delay.
   */
  @Test
  public void fullWizardSavesScheduleShownByEventListAndClosesAfterDelay() {
    // Colours that mark a status-bar item as finished or as the current step.
    int done = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.colorPrimaryMaterial);
    int active = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.scheduleDetailBG);
    start(new Intent().putExtra("action", 0)); // MaterialAddClickListener
    assertEquals(View.VISIBLE, act.findViewById(R.id.wizard_statusbar).getVisibility());
    // Without initialDow, the days item is shown and the single-day item dow0 stays hidden.
    assertEquals(View.GONE, act.findViewById(R.id.schedule_dow0_item).getVisibility());
    tap(ServiceType.WIFI);
    tap(ServiceType.BLUETOOTH);
    click(R.id.button_ok);
    // Two ticked services give two icons in the status bar's services item.
    assertEquals(2, ((ViewGroup) act.findViewById(R.id.schedule_services_layout)).getChildCount());
    assertEquals(done, bg(R.id.schedule_services_item));
    assertEquals(active, bg(R.id.schedule_dow_item));
    click(R.id.monday_chb);
    click(R.id.wednesday_chb);
    click(R.id.button_ok);
    assertEquals(Weekday.MON.label(ChoiceArrays.SHORT) + "," + Weekday.WED.label(ChoiceArrays.SHORT), text(R.id.schedule_dow));
    assertEquals(done, bg(R.id.schedule_dow_item));
    // The time step opens on the start time, shown by the up icon.
    assertEquals(R.drawable.ic_up_36dp, shadowOf(((android.widget.ImageView) v(R.id.onOffIcon)).getDrawable()).getCreatedFromResId());
    setTime(7, 30);
    click(R.id.button_ok);
    assertEquals("07:30", text(R.id.schedule_time_on));
    assertEquals(active, bg(R.id.schedule_time_off_item));
    setTime(8, 15);
    click(R.id.button_ok);
    assertEquals("08:15", text(R.id.schedule_time_off));
    assertEquals(done, bg(R.id.schedule_time_off_item));
    // The result is already RESULT_OK once the last step is done, but the screen only finishes
    // after the 500 ms idle, when the created toast appears.
    assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    assertFalse(act.isFinishing());
    idle(500);
    assertTrue(act.isFinishing());
    assertEquals(act.getString(R.string.schedule_created), ShadowToast.getTextOfLatestToast());

    assertEquals(1, schedules().size());
    EventList.reload();
    int starts = 0;
    // Two days times a start and an end give four events, each with both services. Two of them are
    // the 07:30 starts and the others are 08:15 ends.
    for (DisabledEvent e : EventList.getEvents()) {
      assertEquals("[BLUETOOTH, WIFI]", e.services.toString());
      int dow = e.time.get(Calendar.DAY_OF_WEEK);
      assertTrue(dow == Calendar.MONDAY || dow == Calendar.WEDNESDAY);
      if (e.time.get(Calendar.HOUR_OF_DAY) == 7 && e.time.get(Calendar.MINUTE) == 30) starts++;
      else assertEquals(815, e.time.get(Calendar.HOUR_OF_DAY) * 100 + e.time.get(Calendar.MINUTE));
    }
    assertEquals(2, starts);
    assertEquals(4, EventList.getEvents().size());
  }

  /**
   * Started with today's weekday, the wizard skips the days step. A level service then swaps the
   * end time for a value step, and the result is a one-time schedule.
   */
  @Test
  public void initialDowSkipsDaysAndLevelServiceAsksValueForOneTimeSchedule() {
    Weekday today = Weekday.fromCalendar(Calendar.getInstance());
    start(new Intent().putExtra("action", 0).putExtra("initialDow", today.toString())); // MaterialAddDayClickListener
    // The single-day item replaces the days item, and the chain goes straight from services to the
    // start time.
    assertEquals(View.VISIBLE, act.findViewById(R.id.schedule_dow0_item).getVisibility());
    assertEquals(View.GONE, act.findViewById(R.id.schedule_dow_item).getVisibility());
    tap(ServiceType.BRIGHTNESS);
    click(R.id.button_ok);
    assertNotNull("days step skipped, start time next", v(R.id.timePicker));
    // Remove stays off because a level schedule cannot drop its start time.
    assertFalse("a level schedule needs its start time", v(R.id.button_remove).isClickable());
    setTime(23, 59);
    click(R.id.button_ok);
    // The status bar's end-time slot now names the service value, and the step's title is the
    // brightness label.
    assertEquals(act.getString(R.string.service_value), text(R.id.schedule_time_off_name));
    assertEquals(act.getString(R.string.brightness), text(R.id.title));
    click(R.id.increase_button);
    // The stored level is the bar progress plus 31, the same offset the brightness step uses, and
    // the status bar shows it through toPercent.
    int value = ((SeekBar) v(R.id.seekbar)).getProgress() + 31;
    click(R.id.button_ok);
    PercentSlider bright = (PercentSlider) ServiceType.BRIGHTNESS.getSetting();
    assertEquals(bright.toPercent(value) + "%", text(R.id.schedule_time_off));
    idle(500);
    assertTrue(act.isFinishing());

    Schedule s = (Schedule) schedules().get(0);
    assertTrue(s.isOneTimeEvent());
    assertEquals("[" + today + "]", s.getDays().toString());
    assertEquals(value, s.getServiceValue());
    assertNull(s.getEndTime());
    // The one-time schedule has today's day, no end time, and a start at 23:59 that the test
    // expects to lie after the current moment.
    assertTrue(s.getStartTime().after(Calendar.getInstance()));
    EventList.reload();
    DisabledEvent e = EventList.getEvents().first();
    assertEquals(value, e.value);
    assertEquals(ServiceType.BRIGHTNESS, e.services.first());
  }

  /**
   * Cancel ends the wizard canceled at every step of the chain and in a single step. No schedule
   * is stored.
   */
  @Test
  public void cancelOnEveryStepEndsCanceledAndSavesNothing() {
    // Pass 0 cancels on the services step, 1 on days, 2 on the start time and 3 on the end time,
    // and each pass builds a new activity.
    for (int step = 0; step < 4; step++) {
      start(new Intent().putExtra("action", 0));
      if (step > 0) {
        tap(ServiceType.WIFI);
        click(R.id.button_ok);
      }
      if (step > 1) {
        click(R.id.monday_chb);
        click(R.id.button_ok);
      }
      if (step > 2) click(R.id.button_ok);
      click(R.id.button_cancel);
      assertTrue("step " + step, act.isFinishing());
      assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    }
    start(new Intent().putExtra("action", 12).putExtra("initValue", 0L));
    click(R.id.button_cancel);
    assertTrue(act.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    // The idle gives any delayed close time to run, and the table is still empty afterwards.
    idle(1000);
    assertEquals(0, schedules().size());
  }

  /**
   * Each single step shows its initValue and returns its own extra, with no status bar.
   */
  @Test
  public void singleStepsShowInitValueAndReturnTheirExtras() {
    start(new Intent().putExtra("action", 10).putExtra("initValue", "MON;WED")); // DetailsValuesClickListener
    // A single step hides the status bar that the full chain shows.
    assertEquals(View.GONE, act.findViewById(R.id.wizard_statusbar).getVisibility());
    assertTrue(on(R.id.monday_chb) && on(R.id.wednesday_chb) && !on(R.id.tuesday_chb));
    click(R.id.button_ok);
    assertEquals("MON;WED", result("dowResult"));

    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 6);
    c.set(Calendar.MINUTE, 45);
    start(new Intent().putExtra("action", 11).putExtra("initValue", c.getTimeInMillis())); // DetailsStartTimeClickListener
    assertEquals(act.getString(R.string.time_on), text(R.id.title));
    assertEquals(6, ((TimePicker) v(R.id.timePicker)).getHour());
    click(R.id.button_ok);
    // timeOnResult holds milliseconds as text, and it is parsed back to check the 06:45 that was
    // shown.
    c.setTimeInMillis(Long.parseLong(result("timeOnResult")));
    assertEquals(645, c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE));

    start(new Intent().putExtra("action", 12).putExtra("initValue", 0L)); // DetailsEndTimeClickListener
    // An end time of 0 shows 12 on the picker and allows Remove, and Remove returns "0".
    assertEquals(12, ((TimePicker) v(R.id.timePicker)).getHour());
    assertTrue(v(R.id.button_remove).isClickable());
    click(R.id.button_remove);
    assertEquals("0", result("timeOffResult"));

    start(new Intent().putExtra("action", 13).putExtra("initValue", "WIFI;SYNC")); // DetailsTypesClickListener
    // The services step ticks the rows named in initValue, here SYNC.
    assertTrue(((CompoundButton) row(ServiceType.SYNC).findViewById(R.id.service_state_chb)).isChecked());
    click(R.id.button_ok);
    assertEquals("WIFI;SYNC", result("servicesResult"));

    start(new Intent().putExtra("action", 15).putExtra("initValue", 3)); // DetailsTypeClickListener
    // Step 15 with initValue 3 puts the bar at 3, and it hides the silent-mode and auto-brightness
    // controls that only their own extras turn on.
    assertEquals(3, ((SeekBar) v(R.id.seekbar)).getProgress());
    assertEquals(View.GONE, v(R.id.silent_mode_control).getVisibility());
    assertEquals(View.GONE, v(R.id.auto_bright_layout).getVisibility());
    click(R.id.button_ok);
    assertEquals("3", result("valueResult"));
  }

  /**
   * The ringer step with silentModeControlReq offers silent and vibrate, and it previews level
   * changes with a MediaPlayer at the chosen volume. The music volume is raised while the step is
   * shown and put back on pause.
   */
  @Test
  public void ringerStepOffersSilentVibrateAndPreviewsThroughMediaPlayer() {
    Context app = RuntimeEnvironment.getApplication();
    AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    // A silent ringer and a music volume of 2 are the state the step starts from and the state it
    // must restore.
    am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    am.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    // The default ringtone is registered as a 60 s media source so the preview player can prepare
    // it.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
        new ShadowMediaPlayer.MediaInfo(60000, 0));
    final MediaPlayer[] player = new MediaPlayer[1];
    // Keeps the latest player the step creates, and makes invalid-state calls behave as they would
    // on a device.
    ShadowMediaPlayer.setCreateListener((p, s) -> {
      player[0] = p;
      s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as on a device
    });
    // ServiceType.openSettings for RINGER
    start(new Intent().putExtra("action", 14).putExtra("silentModeControlReq", true).putExtra("initValue", 0));
    // Level 0 with silent mode on starts with the silent choice ticked, and the music stream is
    // raised to its maximum.
    assertEquals(View.VISIBLE, v(R.id.silent_mode_control).getVisibility());
    assertTrue(on(R.id.silent_rb) && !on(R.id.vibrate_rb));
    assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));

    // Raising the level from 0 clears both silent and vibrate, and starts the preview at
    // toPercent(1) as a fraction of full volume.
    click(R.id.increase_button);
    assertFalse(on(R.id.silent_rb) || on(R.id.vibrate_rb));
    ShadowMediaPlayer sp = shadowOf(player[0]);
    assertEquals(ShadowMediaPlayer.State.STARTED, sp.getState());
    float vol = ((PercentSlider) ServiceType.RINGER.getSetting()).toPercent(1) / 100f;
    assertEquals(vol, sp.getLeftVolume(), 0.001);
    // The preview stops after five seconds: it is still playing at 4.9 s and stopped at 5 s.
    idle(4900);
    assertEquals(ShadowMediaPlayer.State.STARTED, sp.getState());
    idle(100);
    assertEquals(ShadowMediaPlayer.State.STOPPED, sp.getState());
    // Away and back: the step is built again, and the page it replaces releases its player.
    ctl.pause().resume();
    idle(0);
    // The old player has been released to END, while the new page's player waits in INITIALIZED.
    assertEquals(ShadowMediaPlayer.State.END, sp.getState());
    assertEquals(ShadowMediaPlayer.State.INITIALIZED, shadowOf(player[0]).getState());

    // Choosing vibrate sets the level back to 0, and the result carries 0 with VIBRATE.
    click(R.id.vibrate_layout);
    assertTrue(on(R.id.vibrate_rb) && !on(R.id.silent_rb));
    assertEquals(0, ((SeekBar) v(R.id.seekbar)).getProgress());
    click(R.id.button_ok);
    assertEquals("0", result("valueResult"));
    assertEquals("VIBRATE", shadowOf(act).getResultIntent().getStringExtra("silentModeResult"));
    // Pausing puts the music volume back to the 2 it had before the step.
    ctl.pause();
    assertEquals(2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  /**
   * When the ringtone cannot be loaded, the level still rises and is returned without a preview.
   */
  @Test
  public void ringerStepWithoutItsRingtoneSetsTheLevelSilently() {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    // The ringtone source throws on load, so the step gets no usable player.
    ShadowMediaPlayer.addException(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
        new java.io.IOException("no ringtone"));
    ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    start(new Intent().putExtra("action", 14).putExtra("initValue", 0));
    click(R.id.increase_button);
    idle(5000);
    click(R.id.button_ok);
    assertEquals("1", result("valueResult"));
  }

  /**
   * The brightness step maps its bar onto levels from 31 to 255, previews the level on the window,
   * and can switch to auto mode.
   */
  @Test
  public void brightnessStepOffersAutoAndPreviewsOnTheWindow() {
    // ServiceType.openSettings for BRIGHTNESS
    start(new Intent().putExtra("action", 16).putExtra("autoBrightControlReq", true).putExtra("initValue", 128));
    // The auto-brightness row appears only because autoBrightControlReq is set.
    assertEquals(View.VISIBLE, v(R.id.auto_bright_layout).getVisibility());
    SeekBar bar = v(R.id.seekbar);
    // The bar spans 0 to 224 and holds the level minus 31, so level 128 shows as progress 97.
    assertEquals(255 - 31, bar.getMax());
    assertEquals(128 - 31, bar.getProgress());
    assertFalse(on(R.id.auto_bright_chb));
    click(R.id.increase_button); // step 224 / 100 + 1
    assertEquals(100, bar.getProgress());
    // Progress 100 is level 100 + 31 = 131, previewed on the window as 131/255 and returned as
    // "131".
    assertEquals(131 / 255f, act.getWindow().getAttributes().screenBrightness, 0.001);

    // Auto mode turns on system auto brightness and disables the bar and both buttons, and a
    // second tap undoes all of that.
    click(R.id.auto_bright_layout);
    assertTrue(on(R.id.auto_bright_chb));
    assertTrue(BrightnessToggle.isAutoMode());
    assertFalse(bar.isEnabled() || v(R.id.increase_button).isClickable() || v(R.id.decrease_button).isClickable());
    click(R.id.auto_bright_layout);
    assertFalse(BrightnessToggle.isAutoMode());
    assertTrue(bar.isEnabled() && v(R.id.increase_button).isClickable());
    click(R.id.button_ok);
    assertEquals("131", result("valueResult"));
  }

  /**
   * The services step allows several on/off services or one level service, never both, and OK
   * needs a choice.
   */
  @Test
  public void servicesStepAllowsOnOffServicesOrOneLevelService() {
    // With an empty initValue nothing is ticked, so OK is not clickable.
    start(new Intent().putExtra("action", 13).putExtra("initValue", ""));
    View wifiBox = row(ServiceType.WIFI).findViewById(R.id.service_state_chb);
    assertFalse(v(R.id.button_ok).isClickable());
    tap(ServiceType.WIFI);
    tap(ServiceType.SYNC);
    assertTrue(v(R.id.button_ok).isClickable());
    // While on/off services are ticked, the level service BRIGHTNESS is disabled; unticking both
    // enables it again.
    assertFalse(row(ServiceType.BRIGHTNESS).findViewById(R.id.service_state_chb).isEnabled());
    tap(ServiceType.BRIGHTNESS);
    tap(ServiceType.WIFI);
    tap(ServiceType.SYNC);
    assertFalse(v(R.id.button_ok).isClickable());
    assertTrue(row(ServiceType.BRIGHTNESS).findViewById(R.id.service_state_chb).isEnabled());
    // Once BRIGHTNESS is ticked, Wi-Fi is disabled, so the later tap on it leaves BRIGHTNESS as
    // the only service returned.
    tap(ServiceType.BRIGHTNESS);
    assertFalse(row(ServiceType.WIFI).findViewById(R.id.service_state_chb).isEnabled());
    tap(ServiceType.WIFI);
    assertTrue(v(R.id.button_ok).isClickable());
    click(R.id.button_ok);
    assertEquals("BRIGHTNESS", result("servicesResult"));
  }

  /**
   * Day groups tick and untick their days and follow the single days, and OK needs at least one
   * day.
   */
  @Test
  public void dayStepGroupsAndOkNeedADay() {
    start(new Intent().putExtra("action", 10).putExtra("initValue", ""));
    assertFalse(v(R.id.button_ok).isClickable());
    // Whole week ticks weekdays, weekend and every single day.
    click(R.id.whole_week_chb);
    for (int id : new int[] {R.id.week_days_chb, R.id.weekend_cb, R.id.monday_chb, R.id.friday_chb, R.id.sunday_chb})
      assertTrue(on(id));
    // Unticking Saturday breaks the weekend and whole-week groups, but weekdays and Sunday stay
    // ticked.
    click(R.id.saturday_chb);
    assertFalse(on(R.id.weekend_cb) || on(R.id.whole_week_chb));
    assertTrue(on(R.id.week_days_chb) && on(R.id.sunday_chb));
    // Unticking weekdays clears Monday to Friday, and once Sunday is unticked too no day is left,
    // so OK turns off.
    click(R.id.week_days_chb);
    assertFalse(on(R.id.monday_chb) || on(R.id.friday_chb));
    click(R.id.sunday_chb);
    assertFalse(v(R.id.button_ok).isClickable());
    // Ticking weekend sets Saturday and Sunday, without whole week.
    click(R.id.weekend_cb);
    assertTrue(on(R.id.saturday_chb) && on(R.id.sunday_chb) && !on(R.id.whole_week_chb));
    assertTrue(v(R.id.button_ok).isClickable());
    click(R.id.button_ok);
    assertEquals("SAT;SUN", result("dowResult"));
  }

  /**
   * Remove on the start time leaves the schedule with only an end time, which then cannot be
   * removed as well.
   */
  @Test
  public void removeClearsStartTimeThenEndTimeIsRequired() {
    start(new Intent().putExtra("action", 0));
    tap(ServiceType.WIFI);
    click(R.id.button_ok);
    click(R.id.friday_chb);
    click(R.id.button_ok);
    assertTrue(v(R.id.button_remove).isClickable());
    // Removing the start shows --:-- and moves the step on to the end time, marked by the down
    // icon, where Remove is off.
    click(R.id.button_remove);
    assertEquals("--:--", text(R.id.schedule_time_on));
    assertEquals(R.drawable.ic_down_36dp, shadowOf(((android.widget.ImageView) v(R.id.onOffIcon)).getDrawable()).getCreatedFromResId());
    assertFalse(v(R.id.button_remove).isClickable());
    setTime(22, 0);
    click(R.id.button_ok);
    idle(500);
    Schedule s = (Schedule) schedules().get(0);
    assertNull(s.getStartTime());
    assertEquals(22, s.getEndTime().get(Calendar.HOUR_OF_DAY));
  }

  /**
   * Plus stops at the level's maximum and minus at 0, and each press moves the bar by one.
   */
  @Test
  public void plusAndMinusStayWithinTheLevelBounds() {
    PercentSlider notif = (PercentSlider) ServiceType.NOTIF.getSetting();
    // The step starts at the notification maximum, so the first plus press changes nothing and the
    // label reads 100 %.
    start(new Intent().putExtra("action", 15).putExtra("initValue", notif.getMax()));
    SeekBar bar = v(R.id.seekbar);
    click(R.id.increase_button);
    assertEquals(notif.getMax(), bar.getProgress());
    assertEquals("100 %", text(R.id.perc_value));
    click(R.id.decrease_button);
    assertEquals(notif.getMax() - 1, bar.getProgress());
    for (int k = 0; k <= notif.getMax(); k++) click(R.id.decrease_button);
    assertEquals(0, bar.getProgress());
    assertEquals("0 %", text(R.id.perc_value));
  }
}
