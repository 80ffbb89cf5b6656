/*
 * Robolectric tests for LegacyAct, reached the way the launcher reaches it. launch stores LEGACY
 * as the default interface, runs LaunchActivity with a given action and builds LegacyAct from the
 * intent it forwards, so shortcut actions travel the same path. Helpers store schedules and reload
 * the event list, drain the main looper, read icon resource ids and dialog texts, and fake swipes.
 * The tests cover the two flipper lists, the status-bar icons in stored order, the menu and fab,
 * swipes, one-time help, event toggling with optional confirmation, and row editors and help.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.InterfaceType;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventList;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.data.Weekday;
import com.sytator.scheduler.dialogs.ScheduleDetailsDialog;
import com.sytator.scheduler.setting.PercentSlider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegacyActTest {

  @Before
  public void noWelcome() {
    AppSettings.FIRST_RUN.set(false);
  }

  /** Starts LegacyAct as the launcher does: LaunchActivity with the LEGACY interface forwards to it. */
  private static ActivityController<LegacyAct> launch(String action) {
    AppSettings.DEFAULT_ACTIVITY.set(InterfaceType.LEGACY.toString());
    Activity launcher = Robolectric.buildActivity(LaunchActivity.class,
        new Intent(action).setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class)).setup().get();
    Intent next = shadowOf(launcher).getNextStartedActivity();
    assertTrue(launcher.isFinishing());
    // The controller is returned so tests can send new intents and pause or resume the activity.
    return Robolectric.buildActivity(LegacyAct.class, next).setup();
  }

  private static LegacyAct start(String action) {
    return launch(action).get();
  }

  /** A stored schedule, loaded into the event list as at app start. */
  private static void schedule(ServiceType service, int endHour) {
    // Each call saves a schedule for one service from 08:00 to endHour:30. EventList.reload then
    // makes the new schedule part of the event list before an activity reads it.
    Schedule s = new Schedule();
    s.getServices().add(service);
    s.setStartTime(8, 0);
    s.setEndTime(endHour, 30);
    s.save();
    EventList.reload();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static int icon(LegacyAct act, int id) {
    // The drawable's source resource id tells a colored icon from a black and white one, such as
    // sync_green against sync_bandw.
    return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  private static String text(Dialog d, int id) {
    return ((TextView) d.findViewById(id)).getText().toString();
  }

  /** A horizontal drag across the view (dy is the vertical drift), as the finger does it. */
  private static void swipe(View v, float dy) {
    // Down at x 250 and up at x 10 is a 240-pixel drag to the left. With two lists, the same drag
    // moves child 0 to 1 and child 1 back to 0, and a dy of 5, -5 or 80 decides whether it counts.
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 20, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 20 + dy, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 20 + dy, 0));
    // Idling runs whatever the drag posted to the main thread before the test reads the flipper.
    idle();
  }

  @Test
  public void launcherShowsListsAndStatusBarInIconOrder() {
    schedule(ServiceType.WIFI, 17);
    schedule(ServiceType.SYNC, 18);
    // Only NOTIF and SYNC are ordered, so the remaining services follow them on the status bar.
    AppSettings.ACT_ICON_ORDER.set("NOTIF;SYNC");
    LegacyAct act = start(Intent.ACTION_MAIN);
    // Robolectric's device has a menu key, so the menu button is hidden.
    assertEquals(View.GONE, act.findViewById(R.id.fab).getVisibility());

    // DEFAULT_LIST is EVENTS by default and schedules exist: the event list is shown.
    assertEquals(1, act.flipper.getDisplayedChild());
    assertEquals(act.getString(R.string.title_event_list), act.getTitle());
    ListView events = act.findViewById(R.id.legacyEventList);
    // Position 0 of the event list is a header holding the add image, the day's + that
    // rowsOpenEditorOrHelp taps.
    View header = events.getAdapter().getView(0, null, events);
    assertNotNull(header.findViewById(R.id.addEventImg));
    assertTrue(events.getAdapter().getCount() > 7);
    ListView schedules = act.findViewById(R.id.scheduleList);
    assertEquals(2, schedules.getAdapter().getCount());
    View row = schedules.getAdapter().getView(0, null, schedules);
    // The first row is the SYNC schedule saved second, ending 18:30, not the WIFI one saved first.
    assertEquals("08:00-18:30", ((TextView) row.findViewById(R.id.scheduleTimeFrames)).getText().toString());

    // Status bar: the order setting first, then the other available services; levels show a percent.
    assertEquals(R.drawable.notif_green, icon(act, R.id.statusBarIcon0));
    // NOTIF shows its level as text ending in a percent sign, while SYNC hides its percent view.
    assertTrue(((TextView) act.findViewById(R.id.statusBarPerc0)).getText().toString().endsWith(" %"));
    assertEquals(R.drawable.sync_bandw, icon(act, R.id.statusBarIcon1));
    assertEquals(View.GONE, act.findViewById(R.id.statusBarPerc1).getVisibility());
    // Bluetooth is the first service after the two ordered ones.
    assertEquals(R.drawable.bluetooth_bandw, icon(act, R.id.statusBarIcon2));
    // Slots 0 to 6 are filled and slot 7 stays hidden, so seven services are shown here.
    assertEquals(View.VISIBLE, act.findViewById(R.id.statusBarIcon6).getVisibility());
    assertEquals(View.GONE, act.findViewById(R.id.statusBarIcon7).getVisibility());
  }

  @Test
  public void optionsMenuEntriesAndFab() {
    // Without a permanent menu key the fab is shown, and tapping it opens a list popup.
    ShadowViewConfiguration.setHasPermanentMenuKey(false);
    schedule(ServiceType.WIFI, 17);
    ActivityController<LegacyAct> c = launch(Intent.ACTION_MAIN);
    LegacyAct act = c.get();

    act.findViewById(R.id.fab).performClick();
    idle();
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().isShowing());

    // The menu is built into a RoboMenu so its five items can be read and selected directly.
    RoboMenu menu = new RoboMenu(act);
    act.onCreateOptionsMenu(menu);
    int[] titles = {R.string.add_schedule, R.string.show_schedules, R.string.show_events, R.string.settings,
        R.string.material_interface};
    assertEquals(titles.length, menu.size());
    for (int i = 0; i < titles.length; i++) {
      assertEquals(act.getString(titles[i]), menu.getItem(i).getTitle());
    }
    act.onOptionsItemSelected(menu.getItem(0));
    Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d instanceof ScheduleDetailsDialog && d.isShowing());
    d.dismiss();
    // Items 1 and 2 flip to child 0, the schedule list with its title, and to child 1, the event
    // list.
    act.onOptionsItemSelected(menu.getItem(1));
    assertEquals(0, act.flipper.getDisplayedChild());
    assertEquals(act.getString(R.string.title_schedule_list), act.getTitle());
    act.onOptionsItemSelected(menu.getItem(2));
    assertEquals(1, act.flipper.getDisplayedChild());

    act.onOptionsItemSelected(menu.getItem(3));
    IntentForResult settings = shadowOf(act).getNextStartedActivityForResult();
    // Settings start for a result with request code 23 and carry LEGACY under interfaceName, which
    // DSchedSettingsTest shows chooses the legacy theme.
    assertEquals(23, settings.requestCode);
    assertEquals(DSchedSettings.class.getName(), settings.intent.getComponent().getClassName());
    assertEquals("LEGACY", settings.intent.getStringExtra("interfaceName"));
    // Back from settings with a new icon order: the status icons are bound again in that order.
    AppSettings.ACT_ICON_ORDER.set("SYNC");
    // An OK result rebinds the status icons from the stored order, so SYNC now fills slot 0.
    shadowOf(act).receiveResult(settings.intent, Activity.RESULT_OK, null);
    assertEquals(R.drawable.sync_bandw, icon(act, R.id.statusBarIcon0));
    // With brightness moved up, a brightness shortcut presses its icon in the new place.
    AppSettings.ACT_ICON_ORDER.set("BRIGHTNESS");
    shadowOf(act).receiveResult(settings.intent, Activity.RESULT_OK, null);
    // With BRIGHTNESS first, a brightness shortcut delivered as a new intent presses that icon on
    // resume. This starts the level step with request code 16, the code the shortcut test expects
    // for brightness.
    c.newIntent(new Intent(DSched.ACTION_SET_BRIGHTNESS)).pause().resume();
    assertEquals(16, shadowOf(act).getNextStartedActivityForResult().requestCode);

    // Item 4 switches to MaterialAct and finishes this screen.
    act.onOptionsItemSelected(menu.getItem(4));
    assertEquals(MaterialAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    assertTrue(act.isFinishing());
  }

  @Test
  public void swipeFlipsListsAndDefaultListChoosesStart() {
    schedule(ServiceType.WIFI, 17);
    // SCHEDULES makes the schedule list, child 0, the start view.
    AppSettings.DEFAULT_LIST.set("SCHEDULES");
    LegacyAct act = start(Intent.ACTION_MAIN);
    assertEquals(0, act.flipper.getDisplayedChild());

    // A drag with 5 pixels of drift over the schedule list flips to the event list.
    swipe(act.findViewById(R.id.scheduleList), 5);
    assertEquals(1, act.flipper.getDisplayedChild());
    assertEquals(act.getString(R.string.title_event_list), act.getTitle());
    // The release that ends a swipe does not tap the row under the finger.
    assertNull(ShadowDialog.getLatestDialog());
    // Too much vertical drift is no swipe.
    swipe(act.findViewById(R.id.legacyEventList), 80);
    // 80 pixels of drift leave the event list in place, while -5 flips back.
    assertEquals(1, act.flipper.getDisplayedChild());
    swipe(act.findViewById(R.id.legacyEventList), -5);
    assertEquals(0, act.flipper.getDisplayedChild());
    assertEquals(act.getString(R.string.title_schedule_list), act.getTitle());
  }

  @Test
  public void emptyListNotesAndFirstScheduleHelpOnce() {
    // No schedule is stored, so the schedule list is hidden and both empty-list notes show.
    LegacyAct act = start(Intent.ACTION_MAIN);
    // No schedules: the schedule list is the start view even though DEFAULT_LIST is EVENTS.
    assertEquals(0, act.flipper.getDisplayedChild());
    assertEquals(View.GONE, act.findViewById(R.id.scheduleList).getVisibility());
    assertEquals(View.VISIBLE, act.findViewById(R.id.emptyListNote1).getVisibility());
    assertEquals(View.VISIBLE, act.findViewById(R.id.emptyListNote2).getVisibility());
    // bNewSchedule, shown with the empty list, opens the schedule editor.
    act.findViewById(R.id.bNewSchedule).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof ScheduleDetailsDialog);

    // Two rounds of adding and then deleting a schedule. The first_schedule help appears in the
    // first round only, and the empty note returns after each delete.
    for (int round = 0; round < 2; round++) {
      // Clearing the dialog record lets a null latest dialog prove that no help was shown this
      // round.
      ShadowDialog.reset();
      schedule(ServiceType.WIFI, 17);
      // The list-changed broadcast makes the activity refresh its lists; idle delivers it.
      act.sendBroadcast(new Intent(DSched.ACTION_EVENT_LIST_CHANGED));
      idle();
      assertEquals(View.VISIBLE, act.findViewById(R.id.scheduleList).getVisibility());
      assertEquals(View.GONE, act.findViewById(R.id.emptyListNote1).getVisibility());
      Dialog help = ShadowDialog.getLatestDialog();
      if (round == 0) {
        assertEquals(act.getString(R.string.first_schedule), text(help, R.id.tvHelpTitle));
        help.findViewById(R.id.bHelpDialogOK).performClick();
        assertFalse(help.isShowing());
      } else {
        assertNull(help);
      }
      ((Schedule) act.scheduleAdapter.getItem(0)).delete();
      // ACTION_EVENT_FIRED also refreshes the lists, which brings back the empty note after the
      // delete.
      act.sendBroadcast(new Intent(DSched.ACTION_EVENT_FIRED));
      idle();
      assertEquals(View.VISIBLE, act.findViewById(R.id.emptyListNote1).getVisibility());
    }
  }

  @Test
  public void firstRunAndDelayedEventsHelpShownOnce() {
    AppSettings.FIRST_RUN.set(true);
    // With first run on and DELAYED_EVENTS at 3, the first start shows two helps in order.
    AppSettings.DELAYED_EVENTS.set(3);
    start(Intent.ACTION_MAIN);
    java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
    assertEquals(2, shown.size());
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.first_run), text(shown.get(0), R.id.tvHelpTitle));
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.delayed_events), text(shown.get(1), R.id.tvHelpTitle));
    // A second start adds no dialog, so each help is shown once.
    start(Intent.ACTION_MAIN);
    assertEquals(2, ShadowDialog.getShownDialogs().size());
  }

  /**
   * Granted access lets ringer changes go through; DSchedSettingsTest shows that without it the
   * ringer row asks for access instead.
   */
  private static void grantPolicyAccess() {
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
        .setNotificationPolicyAccessGranted(true);
  }

  @Test
  public void statusIconTapTogglesOrOpensLevelStepLongPressHelps() {
    grantPolicyAccess();
    AppSettings.ACT_ICON_ORDER.set("SYNC;RINGER");
    LegacyAct act = start(Intent.ACTION_MAIN);
    // Master sync starts off, so the tap turns it on, makes the icon green and shows a turning-on
    // toast naming Sync.
    assertFalse(ContentResolver.getMasterSyncAutomatically());
    act.findViewById(R.id.statusBarIcon0).performClick();
    idle();
    assertTrue(ContentResolver.getMasterSyncAutomatically());
    assertEquals(R.drawable.sync_green, icon(act, R.id.statusBarIcon0));
    assertEquals(act.getString(R.string.turning_on_service, "Sync"), ShadowToast.getTextOfLatestToast());

    act.findViewById(R.id.statusBarIcon1).performClick();
    IntentForResult step = shadowOf(act).getNextStartedActivityForResult();
    assertEquals(ScheduleWizardAct.class.getName(), step.intent.getComponent().getClassName());
    // The ringer icon opens the level step in ScheduleWizardAct for a result, with 14 as both the
    // request code and the action extra, and with silent mode control requested.
    assertEquals(14, step.requestCode);
    assertEquals(14, step.intent.getIntExtra("action", 0));
    assertTrue(step.intent.getBooleanExtra("silentModeControlReq", false));
    // The level chosen there reaches the device and the status bar.
    shadowOf(act).receiveResult(step.intent, Activity.RESULT_OK, new Intent().putExtra("valueResult", "6"));
    // The level comes back as the string 6 under valueResult. It is applied to the ringer setting
    // and shown as that level's percent.
    PercentSlider ringer = (PercentSlider) ServiceType.RINGER.getSetting();
    assertEquals(6, ringer.getCurrentValue());
    assertEquals(ringer.toPercent(6) + " %", ((TextView) act.findViewById(R.id.statusBarPerc1)).getText().toString());

    // A long press on the icon shows the status bar help.
    act.findViewById(R.id.statusBarIcon1).performLongClick();
    assertEquals(act.getString(R.string.status_bar), text(ShadowDialog.getLatestDialog(), R.id.tvHelpTitle));
  }

  @Test
  public void shortcutActionsThroughLauncherPressTheirIcon() {
    grantPolicyAccess();
    String[] actions = {DSched.ACTION_SET_RINGER, DSched.ACTION_SET_NOTIF, DSched.ACTION_SET_BRIGHTNESS};
    for (int i = 0; i < actions.length; i++) {
      ActivityController<LegacyAct> c = launch(actions[i]);
      // Ringer, notification and brightness shortcuts are expected to start the level step with
      // request codes 14, 15 and 16, in that order.
      assertEquals(14 + i, shadowOf(c.get()).getNextStartedActivityForResult().requestCode);
      // Back from the level step, the shortcut is not pressed again.
      shadowOf(c.get()).clearNextStartedActivities();
      // Pause and resume after clearing start nothing, so a shortcut intent is handled once.
      c.pause().resume();
      assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
    }
  }

  @Test
  public void eventRowTapTogglesWithConfirmWhenSet() {
    schedule(ServiceType.WIFI, 17);
    LegacyAct act = start(Intent.ACTION_MAIN);
    ListView list = act.findViewById(R.id.legacyEventList);
    // Position 0 is the header. The first event with services is taken: position 1 unless its
    // service set is empty, otherwise 2.
    int p = ((DisabledEvent) list.getAdapter().getItem(1)).services.isEmpty() ? 2 : 1;
    DisabledEvent event = (DisabledEvent) list.getAdapter().getItem(p);

    // With confirmation off by default, a tap disables the event and draws its time struck
    // through; a second tap enables it.
    list.performItemClick(null, p, 0);
    assertFalse(event.isEnabled());
    TextView time = list.getAdapter().getView(p, null, list).findViewById(R.id.eventTime);
    assertTrue((time.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    list.performItemClick(null, p, 0);
    assertTrue(event.isEnabled());

    AppSettings.CONFIRM_EVENT_DISABLE.set(true);
    // With confirmation on, disabling asks q_disable_event first. The negative button keeps the
    // event enabled and the positive one disables it.
    list.performItemClick(null, p, 0);
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(act.getString(R.string.q_disable_event), shadowOf(confirm).getMessage().toString());
    confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertTrue(event.isEnabled());
    list.performItemClick(null, p, 0);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(event.isEnabled());
    // A disabled event is enabled again without asking.
    ShadowAlertDialog.reset();
    // Enabling a disabled event shows no dialog, even with confirmation on.
    list.performItemClick(null, p, 0);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertTrue(event.isEnabled());
  }

  @Test
  public void rowsOpenEditorOrHelp() {
    schedule(ServiceType.WIFI, 17);
    LegacyAct act = start(Intent.ACTION_MAIN);
    ListView schedules = act.findViewById(R.id.scheduleList);
    // Tapping the stored schedule opens its editor with the 08:00 start and an enabled delete
    // button.
    schedules.performItemClick(null, 0, 0);
    Dialog editor = ShadowDialog.getLatestDialog();
    assertEquals("08:00", text(editor, R.id.tvTimeOn));
    assertTrue(editor.findViewById(R.id.bDelete).isEnabled());
    editor.dismiss();
    // The long-click listener is called directly with a null view, at position 0 of the schedule
    // list and position 1 of the event list.
    schedules.getOnItemLongClickListener().onItemLongClick(schedules, null, 0, 0);
    assertEquals(act.getString(R.string.schedule_list), text(ShadowDialog.getLatestDialog(), R.id.tvHelpTitle));

    ListView events = act.findViewById(R.id.legacyEventList);
    events.getOnItemLongClickListener().onItemLongClick(events, null, 1, 0);
    assertEquals(act.getString(R.string.event_list), text(ShadowDialog.getLatestDialog(), R.id.tvHelpTitle));
    // A day's "+" opens a one-time schedule for that day, with the services chooser already open.
    DisabledEvent day = (DisabledEvent) events.getAdapter().getItem(0);
    // The + on the header at position 0 opens act.scheduleDialog for a one-time schedule on that
    // header's day.
    events.getAdapter().getView(0, null, events).findViewById(R.id.addEventImg).performClick();
    editor = act.scheduleDialog;
    assertTrue(editor.isShowing());
    // Active days read as the day's short weekday label, followed by the one-time marker in
    // parentheses.
    assertEquals(Weekday.fromCalendar(day.time).label(ChoiceArrays.SHORT) + " ("
        + act.getString(R.string.onetime) + ")", text(editor, R.id.tvActiveDays));
    // The services chooser opens on top, titled choose_services.
    assertEquals(act.getString(R.string.choose_services),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
  }
}
