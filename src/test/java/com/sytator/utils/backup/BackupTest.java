/*
 * Tests backup and restore of the app's data files under Robolectric. It drives them both from the
 * settings screen's backup and restore rows, with permission requests, confirmation dialogs and
 * error messages, and from BACKUP_APP and RESTORE_APP broadcasts that carry an app name. A backup
 * copies each file named by getBackupFiles from the data dir into DSched/backups under
 * FileUtils.appDir, and assertBackedUp compares them byte for byte. Each test starts with no
 * backup folder and both storage permissions granted. It saves a schedule and a ringer mode, backs
 * them up, changes them, and checks that a restore brings back the earlier values.
 */
package com.sytator.utils.backup;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.act.DSchedSettings;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.data.Weekday;
import com.sytator.utils.FileUtils;
import com.sytator.utils.ReceiverAction;
import com.sytator.utils.db.DbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Paths relative to the data dir. They name both the source file and its copy under backups.
   */
  private final String[] files = ((DSched) app).getBackupFiles();
  private final File data = app.getDataDir();
  /** FileUtils.appDir is fixed when the class loads (once per JVM, once per process on a device). */
  private final File backups = new File(FileUtils.appDir, "DSched/backups");

  @Before
  public void noBackupYet() {
    // Clearing the folder makes every test start with no backup, which the "No backup found."
    // check and the question-free first backup depend on.
    delete(backups);
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  private static void delete(File f) {
    File[] children = f.listFiles();
    // listFiles gives null for a plain file or a missing path, which ends the recursion there.
    for (File c : children == null ? new File[0] : children) {
      delete(c);
    }
    f.delete();
  }

  private static void save(int hour) {
    Schedule s = new Schedule();
    s.getServices().add(ServiceType.WIFI);
    s.getDays().addAll(Arrays.asList(Weekday.values()));
    // Each schedule runs WIFI on every weekday at hour:30. hours() reads back HOUR_OF_DAY, so the
    // hour alone identifies each saved schedule.
    s.setStartTime(hour, 30);
    s.save();
  }

  /** Start hours of the saved schedules. */
  private static List<Integer> hours() {
    DbAdapter db = DSched.openDatabase();
    List<Integer> r = new ArrayList<>();
    for (Object s : db.findAll(new Schedule(), null)) {
      r.add(((Schedule) s).getStartTime().get(Calendar.HOUR_OF_DAY));
    }
    db.close();
    return r;
  }

  /** The data the user changes after the backup. */
  private static void changeData() {
    DbAdapter db = DSched.openDatabase();
    // Deleting every schedule and then saving one at 20 leaves hours() as exactly [20], which a
    // restore must replace with the backed-up [8].
    for (Object s : db.findAll(new Schedule(), null)) {
      ((Schedule) s).delete();
    }
    db.close();
    save(20);
    // Moves the ringer mode off SILENT so that a restore back to SILENT can be seen.
    AppSettings.RINGER_MODE.set("VIBRATE");
  }

  private void assertBackedUp() throws Exception {
    for (String f : files) {
      assertArrayEquals(f, Files.readAllBytes(new File(data, f).toPath()), Files.readAllBytes(new File(backups, f).toPath()));
    }
  }

  private static String dialogText(int id) {
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
  }

  private static void answerYes(int question) {
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    // Checks that the dialog asks the expected question before confirming it, then drains the
    // looper so the confirmed work finishes.
    assertEquals(RuntimeEnvironment.getApplication().getString(question), shadowOf(d).getMessage().toString());
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void backupRowSavesTheDataAndRestoreRowGivesItBack() throws Exception {
    save(8);
    AppSettings.RINGER_MODE.set("SILENT");
    DSchedSettings screen = Robolectric.buildActivity(DSchedSettings.class).setup().get();

    screen.findViewById(R.id.createBackup).performClick();
    // With no backup present, the row creates one at once without asking. The question only comes
    // when a backup already exists, as the second test shows.
    assertEquals("Backup created", dialogText(R.id.tvHelpMsg));
    assertBackedUp();

    changeData();
    screen.findViewById(R.id.restoreData).performClick();
    answerYes(R.string.q_restore_data);
    // Only the backed-up schedule at hour 8 remains, and the changed one at 20 is gone.
    assertEquals(Arrays.asList(8), hours());
    assertEquals("SILENT", AppSettings.RINGER_MODE.get());
    // The open settings screen shows the restored ringer value without being rebuilt.
    assertEquals(app.getString(R.string.no_ringer_mode_silent), ((TextView) screen.findViewById(R.id.tvNoRingerItemValue)).getText().toString());
    // The last broadcast after a restore is the widget reload.
    assertEquals(DSched.ACTION_RELOAD_WIDGET_INTENT, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    // The next alarm is at the restored schedule's hour 8, so alarms are set again from the
    // restored data.
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(alarm.triggerAtTime);
    assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
  }

  @Test
  public void backupAndRestoreRowsAskForPermissionConfirmationAndShowErrors() throws Exception {
    DSchedSettings screen = Robolectric.buildActivity(DSchedSettings.class).setup().get();
    shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    for (int row : new int[]{R.id.createBackup, R.id.restoreData}) {
      screen.findViewById(row).performClick();
      // Without write permission, each row requests it with code 105 and does nothing else: no
      // dialog appears and no backup folder is made.
      assertEquals(105, shadowOf(screen).getLastRequestedPermission().requestCode);
      assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }
    assertNull(ShadowDialog.getLatestDialog());
    assertFalse(backups.exists());

    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    screen.findViewById(R.id.restoreData).performClick();
    assertEquals("No backup found.", dialogText(R.id.tvAlertMsg));

    // a backup is there (as folders, which cannot be overwritten): asked first, then the error
    save(8);
    AppSettings.RINGER_MODE.set("SILENT");
    // Folders named like the backup files make a backup exist, so the row asks first. Copying over
    // them then fails, which brings up the error.
    for (String f : files) {
      new File(backups, f).mkdirs();
    }
    screen.findViewById(R.id.createBackup).performClick();
    answerYes(R.string.q_backup_data);
    assertEquals("The backup could not be created.", dialogText(R.id.tvAlertMsg));
  }

  @Test
  public void broadcastsBackUpAndRestoreThisAppOnly() throws Exception {
    save(8);
    AppSettings.RINGER_MODE.set("SILENT");
    // Broadcasts naming another app are ignored. "dsched" and "DSched" are both taken as this app.
    send(ReceiverAction.BACKUP_APP, "OtherApp");
    assertFalse(backups.exists());
    send(ReceiverAction.BACKUP_APP, "dsched");
    assertBackedUp();

    changeData();
    send(ReceiverAction.RESTORE_APP, "OtherApp");
    // The OtherApp restore and the restore without read permission both leave the changed data, so
    // hours() is still [20].
    shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    send(ReceiverAction.RESTORE_APP, "DSched");
    assertEquals(Arrays.asList(20), hours());

    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    send(ReceiverAction.RESTORE_APP, "DSched");
    assertEquals(Arrays.asList(8), hours());
    assertEquals("SILENT", AppSettings.RINGER_MODE.get());
    // A restore leaves the backup files as they were.
    assertBackedUp();
  }

  private void send(ReceiverAction action, String appName) {
    // The app name travels in this extra. Without a matching name, the receiver does nothing, as
    // the OtherApp cases show.
    app.sendBroadcast(new Intent(action.toString()).putExtra("com.sytator.utils.db.extra.APP_NAME", appName));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
