/*
 * Tests DirectoryPickerAct under Robolectric. It opens at the folder given as the intent's data,
 * shows that path as "Folder: …" and lists ".." plus the subfolders in name order, leaving out
 * files. Clicking a row enters that folder or goes up, confirm returns the current folder as
 * result data, and cancel returns no intent. A path that is not a folder leads to error dialogs
 * and fallback to the root. The helpers start the activity through the full setup lifecycle and
 * read the rows by building each adapter view and taking its itemText.
 */
package com.sytator.utils.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.sytator.scheduler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectoryPickerActTest {

  private static DirectoryPickerAct start(Intent intent) {
    return Robolectric.buildActivity(DirectoryPickerAct.class, intent).setup().get();
  }

  /** The rows the list shows. */
  private static List<String> rows(DirectoryPickerAct act) {
    ListView list = act.getListView();
    List<String> r = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Passing null as convertView makes the adapter build a fresh row for each index, so every
      // row's text is read on its own.
      r.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.itemText)).getText().toString());
    }
    return r;
  }

  private static String shownPath(DirectoryPickerAct act) {
    return ((TextView) act.findViewById(R.id.pathText)).getText().toString();
  }

  @Test
  public void browsesFromTheIntentPathAndReturnsTheChosenFolder() throws Exception {
    File top = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick");
    new File(top, "b").mkdirs();
    new File(top, "a/inner").mkdirs();
    new File(top, "file.txt").createNewFile();
    DirectoryPickerAct act = start(new Intent().setData(Uri.fromFile(top)));

    assertEquals("Choose a folder", act.getTitle().toString());
    assertEquals("Folder: " + top.getPath(), shownPath(act));
    // file.txt is not listed. ".." comes first, then the folders, with "a" before "b" even though
    // "b" was created first.
    assertEquals(Arrays.asList("..", "a", "b"), rows(act));

    // Row 1 is "a" because ".." takes row 0. The path header and the list both switch to top/a.
    shadowOf(act.getListView()).performItemClick(1);
    assertEquals("Folder: " + top.getPath() + "/a", shownPath(act));
    assertEquals(Arrays.asList("..", "inner"), rows(act));
    // Row 0 is ".." and goes back up to top, which is the folder that confirm then returns.
    shadowOf(act.getListView()).performItemClick(0);
    assertEquals(Arrays.asList("..", "a", "b"), rows(act));

    act.findViewById(R.id.confirmButton).performClick();
    assertTrue(act.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    assertEquals(top.getPath(), shadowOf(act).getResultIntent().getData().getPath());
  }

  @Test
  public void aFileOrNoPathFallsBackToTheDefaultsWithMessagesAndCancelReturnsNothing() throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "file.txt");
    file.createNewFile();
    DirectoryPickerAct act = start(new Intent().setData(Uri.fromFile(file)));
    List<String> messages = new ArrayList<>();
    // Both error dialogs are collected in the order shown: first for the intent's file, then for
    // the default path tried after it.
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      messages.add(shadowOf((AlertDialog) d).getTitle() + ": " + shadowOf((AlertDialog) d).getMessage());
    }
    // /mnt/sdcard is no folder on the test host either, so the root is shown, without a parent entry
    assertEquals(Arrays.asList("Error: " + file.getPath() + " is not a folder.", "Error: /mnt/sdcard is not a folder."), messages);
    assertEquals("Folder: /", shownPath(act));
    assertFalse(rows(act).contains(".."));

    // at the root a folder is entered without a double slash
    String first = rows(act).get(0);
    // At the root there is no ".." row, so row 0 is already a folder, and the expected path joins
    // "/" and its name directly.
    shadowOf(act.getListView()).performItemClick(0);
    assertEquals("Folder: /" + first, shownPath(act));

    // An intent without data also ends up at the root.
    act = start(new Intent());
    assertEquals("Folder: /", shownPath(act));
    act.findViewById(R.id.cancelButton).performClick();
    assertTrue(act.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    // Cancel sets RESULT_CANCELED and attaches no result intent.
    assertNull(shadowOf(act).getResultIntent());
  }
}
