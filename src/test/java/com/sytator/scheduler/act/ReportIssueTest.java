/*
 * Robolectric tests for the report-issue and about actions of the settings screen. They cover the
 * attach-logs question, the storage permission request, and the e-mail chooser intents that these
 * actions start. The screen field builds a DSchedSettings for each test instance. report taps
 * through the attach-logs dialog, and mail unwraps the e-mail intent from the chooser that was
 * started.
 */
package com.sytator.scheduler.act;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.sytator.scheduler.R;
import com.sytator.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The field is built when the test instance is created, before a test grants any permission.
   */
  private final DSchedSettings screen = Robolectric.buildActivity(DSchedSettings.class).setup().get();

  /** Taps "Report issue" and answers whether to attach the logs. */
  private void report(int button) {
    screen.findViewById(R.id.reportIssue).performClick();
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(app.getString(R.string.attach_logs_request), shadowOf(d).getMessage().toString());
    d.getButton(button).performClick();
    // Idling runs what the answer posted to the main looper before the caller looks for started
    // activities.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The e-mail intent inside the chooser that was started. */
  private Intent mail(String chooserTitle) {
    Intent chooser = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(chooserTitle, chooser.getStringExtra(Intent.EXTRA_TITLE));
    // The chooser carries the e-mail intent under EXTRA_INTENT.
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  /**
   * With storage writable, attaching logs sends ACTION_SEND_MULTIPLE with the log file from the
   * app directory as its first stream.
   */
  @Test
  public void reportWithLogsAttachesTheLogWithDiagnosticsAndSettings() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    report(DialogInterface.BUTTON_POSITIVE);

    Intent mail = mail("Send e-mail with");
    assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
    assertEquals("message/rfc822", mail.getType());
    assertEquals("DSched problem report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(Uri.fromFile(new File(FileUtils.appDir, "DSched.log")), files.get(0));
    // The attached log is read back from disk to check that device, version, permission, Wi-Fi,
    // backup and ringer lines were written before sending.
    String log = new String(Files.readAllBytes(new File(files.get(0).getPath()).toPath()), StandardCharsets.UTF_8);
    for (String line : new String[]{"DSchedSetAct: Device=" + Build.MODEL, "DSchedSetAct: DSched version=1.0",
        "DSchedSetAct: DSched WRITE_EXTERNAL_STORAGE permission=true", "DSchedSetAct: Wi-Fi=", "DbBackups: ", "LogUtils: RingerMode=VIBRATE"}) {
      assertTrue(log, log.contains(line));
    }
  }

  /**
   * Declining logs without the storage permission first requests it with code 104 and starts no
   * chooser. After the permission is granted, a plain ACTION_SEND goes out with no stream.
   */
  @Test
  public void reportWithoutLogsAsksForStorageFirstThenSendsNoAttachment() {
    report(DialogInterface.BUTTON_NEGATIVE);
    assertEquals(104, shadowOf(screen).getLastRequestedPermission().requestCode);
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
    // The permission request is the only activity started, so no mail chooser follows it.
    assertNull(shadowOf(screen).getNextStartedActivity());

    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    report(DialogInterface.BUTTON_NEGATIVE);
    Intent mail = mail("Send e-mail with");
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("DSched problem report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
  }

  /**
   * The about dialog shows the version; its contact line opens a SENDTO chooser, and its OK button
   * dismisses the dialog.
   */
  @Test
  public void aboutShowsTheVersionAndTheContactOpensAMailChooser() {
    screen.findViewById(R.id.aboutApp).performClick();
    Dialog about = ShadowDialog.getLatestDialog();
    assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvAboutVersion)).getText().toString());

    // The contact goes out as a mailto URI that carries the subject and type as query parts.
    about.findViewById(R.id.tvContact).performClick();
    Intent mail = mail("Send e-mail with");
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto:support@mail.example?subject=DSched feedback&type=text/plain", mail.getDataString());

    // OK closes the dialog rather than the screen.
    about.findViewById(R.id.bAlertDialogOK).performClick();
    assertFalse(about.isShowing());
  }
}
