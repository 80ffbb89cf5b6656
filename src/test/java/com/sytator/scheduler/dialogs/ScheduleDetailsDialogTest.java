/*
 * Drives the schedule editor dialog as a user would, through LegacyAct and the chooser, time
 * picker, slider and error dialogs it opens, then checks the dialog's fields and the activity's
 * schedule and event lists. Each helper acts on the most recently shown dialog and then idles the
 * main looper, so posted work, such as the change broadcast that reloads the lists, runs before
 * the next assertion. Tests must call openNew first, since it sets the act and d fields the
 * helpers read.
 */
package com.sytator.scheduler.dialogs;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.R;
import com.sytator.scheduler.act.LegacyAct;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.data.Weekday;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailsDialogTest {
  LegacyAct act;
  ScheduleDetailsDialog d;

  /** LegacyAct with no schedules; its "new schedule" button opens the editor. */
  private void openNew() {
    AppSettings.FIRST_RUN.set(false);
    act = Robolectric.buildActivity(LegacyAct.class).setup().get();
    act.findViewById(R.id.bNewSchedule).performClick();
    // The click shows the editor, so the latest dialog is it.
    d = (ScheduleDetailsDialog) ShadowDialog.getLatestDialog();
  }

  private String text(int id) {
    return ((TextView) d.findViewById(id)).getText().toString();
  }

  private static int service(String name) {
    // The position in the enabled-label list is the row to click in the service chooser. A label
    // that is not enabled gives -1.
    return Arrays.asList(ServiceType.getEnabledLabels(ChoiceArrays.KEYS)).indexOf(name);
  }

  private void click(int id) {
    d.findViewById(id).performClick();
    // Runs work posted to the main looper by the click, such as opening another dialog or
    // delivering a broadcast.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Ticks the items in the open choice dialog, then presses its OK button if it has one. */
  private static void choose(int... items) {
    AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
    for (int i : items) {
      // Clicking a row ticks it in a multi-choice list. With no items, the dialog is confirmed
      // empty, which the tests use to trigger the no-service error.
      chooser.getListView().performItemClick(null, i, i);
    }
    Button ok = chooser.getButton(AlertDialog.BUTTON_POSITIVE);
    // A chooser without a visible OK button is left as it is after the item clicks.
    if (ok != null && ok.getVisibility() == View.VISIBLE) {
      ok.performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void time(int button, int hour, int minute) {
    click(button);
    TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
    picker.updateTime(hour, minute);
    // The time reaches the editor only through the positive button; updateTime alone only changes
    // the picker.
    picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String error() {
    // Errors appear as a new dialog, so the latest dialog holds the message.
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvAlertMsg)).getText().toString();
  }

  private ListView schedules() {
    return act.findViewById(R.id.scheduleList);
  }

  @Test
  public void editedScheduleIsSavedAndListsRefresh() {
    openNew();
    // A new schedule has nothing to delete, and the off-time button stays hidden until a service
    // is chosen.
    assertFalse(d.findViewById(R.id.bDelete).isEnabled());
    assertEquals(View.INVISIBLE, d.findViewById(R.id.bTimeOff).getVisibility());
    click(R.id.bService);
    choose(service("WIFI"), service("BLUETOOTH"));
    // Labels come out as "BT,Wi-Fi", whatever order the items were ticked in.
    assertEquals("BT,Wi-Fi", text(R.id.tvService));
    assertEquals(View.VISIBLE, d.findViewById(R.id.bTimeOff).getVisibility());
    time(R.id.bTimeOn, 7, 15);
    time(R.id.bTimeOff, 9, 0);
    assertEquals("07:15", text(R.id.tvTimeOn));
    assertEquals("09:00", text(R.id.tvTimeOff));
    click(R.id.bActiveDays);
    choose(Weekday.MON.ordinal(), Weekday.WED.ordinal());
    assertEquals("Mon,Wed", text(R.id.tvActiveDays));

    click(R.id.bSave);
    // Saving closes the editor; the list assertions rely on the broadcast already handled during
    // the click's idle.
    assertFalse(d.isShowing());
    // The change broadcast reaches LegacyAct, whose lists reload.
    ListView list = schedules();
    assertEquals(View.VISIBLE, list.getVisibility());
    assertEquals(1, list.getAdapter().getCount());
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("07:15-09:00", ((TextView) row.findViewById(R.id.scheduleTimeFrames)).getText().toString());
    Schedule saved = (Schedule) list.getAdapter().getItem(0);
    assertEquals(EnumSet.of(Weekday.MON, Weekday.WED), saved.getDays());
    assertFalse(saved.isOneTimeEvent());
    ListView events = act.findViewById(R.id.legacyEventList);
    assertTrue(events.getAdapter().getCount() > 7);
  }

  @Test
  public void levelServiceStandsAloneAndSliderSetsValue() {
    openNew();
    click(R.id.bService);
    choose(service("RINGER"), service("WIFI"));
    // A level service combined with another is rejected with a message listing the level labels,
    // and the service field is cleared.
    assertEquals(act.getString(R.string.eMsgServiceSetterAlone, ServiceType.joinLevelLabels(ChoiceArrays.LABELS)), error());
    assertEquals("", text(R.id.tvService));
    click(R.id.bService);
    choose();
    assertEquals(act.getString(R.string.eNoServiceChoosen), error());

    click(R.id.bService);
    choose(service("RINGER"));
    // For a level service the off-time button turns into a value setter, and its field shows the
    // current value as a percentage.
    assertEquals(act.getString(R.string.set_service_value), text(R.id.bTimeOff));
    assertEquals(d.schedule.getCurrentValue() + " %", text(R.id.tvTimeOff));
    click(R.id.bTimeOff);
    SliderSettings slider = (SliderSettings) ShadowDialog.getLatestDialog();
    SeekBar bar = slider.findViewById(R.id.dialog_seekbar);
    // Maximum progress is expected to read as 100 %.
    bar.setProgress(bar.getMax());
    slider.findViewById(R.id.bSeekDialogOk).performClick();
    assertFalse(slider.isShowing());
    assertEquals("100 %", text(R.id.tvTimeOff));
  }

  @Test
  public void saveValidatesActiveSwitchAndDeleteRemoves() {
    openNew();
    // Validation checks the service before the time: the first save reports no service, the second
    // no time, and the editor stays open.
    click(R.id.bSave);
    assertEquals(act.getString(R.string.eNoServiceChoosen), error());
    click(R.id.bService);
    choose(service("SYNC"));
    click(R.id.bSave);
    assertEquals(act.getString(R.string.eNoTimeChoosen), error());
    assertTrue(d.isShowing());
    time(R.id.bTimeOn, 6, 0);
    click(R.id.bSave);
    assertEquals(1, schedules().getAdapter().getCount());

    schedules().performItemClick(null, 0, 0);
    assertTrue(d.isShowing() && d.findViewById(R.id.bDelete).isEnabled());
    // Unchecking the active box greys out all four editing buttons.
    click(R.id.chbActiveSchedule);
    for (int id : new int[] {R.id.bService, R.id.bTimeOn, R.id.bTimeOff, R.id.bActiveDays}) {
      assertFalse(d.findViewById(id).isEnabled());
    }
    click(R.id.bSave);
    View row = schedules().getAdapter().getView(0, null, schedules());
    // An inactive schedule shows the inactive label in its days column.
    assertEquals(act.getString(R.string.schedule_inactive),
        ((TextView) row.findViewById(R.id.scheduleDays)).getText().toString());
    assertFalse(((Schedule) schedules().getAdapter().getItem(0)).isEnabled());

    schedules().performItemClick(null, 0, 0);
    assertFalse(((CheckBox) d.findViewById(R.id.chbActiveSchedule)).isChecked());
    click(R.id.bDelete);
    assertFalse(d.isShowing());
    assertEquals(0, schedules().getAdapter().getCount());
    // Deleting the only schedule empties the list and shows the empty-list note.
    assertEquals(View.VISIBLE, act.findViewById(R.id.emptyListNote1).getVisibility());
  }

  @Test
  public void oneTimeDayChoiceAndReopenDiscardsEdits() {
    openNew();
    d.dismiss();
    ListView events = act.findViewById(R.id.legacyEventList);
    // The add image on the first event row opens the editor with its service chooser already up,
    // so choose runs straight away.
    events.getAdapter().getView(0, null, events).findViewById(R.id.addEventImg).performClick();
    choose(service("WIFI"));
    time(R.id.bTimeOn, 10, 0);
    click(R.id.bActiveDays);
    choose(Weekday.FRI.ordinal());
    // The chosen day is shown with the one-time marker, and the saved schedule's start falls on
    // the next Friday after now.
    assertEquals("Fri (" + act.getString(R.string.onetime) + ")", text(R.id.tvActiveDays));
    click(R.id.bSave);
    Schedule saved = (Schedule) schedules().getAdapter().getItem(0);
    assertTrue(saved.isOneTimeEvent());
    assertEquals(Calendar.FRIDAY, saved.getStartTime().get(Calendar.DAY_OF_WEEK));
    assertTrue(saved.getStartTime().after(Calendar.getInstance()));

    schedules().performItemClick(null, 0, 0);
    time(R.id.bTimeOn, 11, 0);
    assertEquals("11:00", text(R.id.tvTimeOn));
    // Cancelling drops the 11:00 edit; reopening the row shows the saved 10:00.
    d.cancel();
    schedules().performItemClick(null, 0, 0);
    assertEquals("10:00", text(R.id.tvTimeOn));
  }
}
