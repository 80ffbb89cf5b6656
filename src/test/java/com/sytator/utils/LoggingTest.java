/*
 * Tests the app's logging under Robolectric. It checks that log4j output reaches logcat and the
 * log file, and how the level is set at start from the version name, a properties file and a
 * stored preference. It also covers the broadcasts that switch debug on and off and export or
 * remove log files, the binder service that reports the level, and the uncaught-exception handler.
 * Each test begins with the application already created. restart() plays a new process by
 * resetting log4j and rerunning onCreate, and idle() drains the main looper so posted work
 * finishes before any assertion.
 */
package com.sytator.utils;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.sytator.scheduler.DSched;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The root logger is shared by the whole JVM, so the level assertions read the state that every
   * onCreate and broadcast leaves on it.
   */
  private final org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();

  /**
   * log4j's root logger is a JVM static, and Robolectric runs DSched.onCreate once per test (a
   * device once per process): drop the appenders earlier tests added, keep this one's two.
   */
  @Before
  public void keepThisProcessAppenders() {
    List<Appender> all = Collections.list(root.getAllAppenders());
    // Relies on getAllAppenders listing appenders in the order they were added, so the last two
    // are the ones this test's onCreate attached.
    for (Appender a : all.subList(0, all.size() - 2)) {
      root.removeAppender(a);
    }
    idle(); // AppenderMonitor applies the stored level
  }

  private static void idle() {
    // Runs every task already posted to the main looper, such as broadcast receivers, service
    // binding and the level monitor, so their effects can be asserted.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A new process: log4j starts unconfigured, then DSched.onCreate runs. */
  private void restart() {
    // Removes all appenders and levels so that onCreate configures log4j from nothing, as it would
    // in a fresh process.
    LogManager.resetConfiguration();
    app.onCreate();
    idle();
  }

  private static List<String> logcat() {
    List<String> out = new ArrayList<>();
    for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("DSched")) {
      // Renders each entry as priority letter, slash and message, using Android's priority
      // constants VERBOSE=2 to ERROR=6. A WARN item (5) gives charAt(3) = 'W', and a throwable
      // adds " !" and its message.
      out.add("VDIWE".charAt(i.type - 2) + "/" + i.msg + (i.throwable == null ? "" : " !" + i.throwable.getMessage()));
    }
    return out;
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  private void broadcast(ReceiverAction a) {
    // The action string comes from ReceiverAction.toString(). idle() lets the registered receiver
    // run before the caller asserts.
    app.sendBroadcast(new Intent(a.toString()));
    idle();
  }

  @Test
  public void loggersWriteToLogcatUnderTheTagAndToTheLogFile() throws Exception {
    org.slf4j.Logger log = LogUtils.getLogger("Probe");
    // The level is still INFO here, so d1 is dropped from both logcat and the file. After
    // setLogTag("TRACE"), both t1 and d2 get through.
    log.debug("d1");
    log.info("i1");
    log.warn("w1");
    log.error("e1", new IllegalStateException("boom"));
    LogConfig.setLogTag("TRACE");
    log.trace("t1");
    log.debug("d2");

    List<String> lines = logcat();
    // Each logcat message carries the logger name as a prefix, except the error with a throwable,
    // which is expected as "E/e1 !boom".
    assertTrue(lines.toString(), lines.containsAll(Arrays.asList(
        "I/Probe: i1", "W/Probe: w1", "E/e1 !boom", "V/Probe: t1", "D/Probe: d2")));
    assertFalse(lines.toString().contains("d1"));
    assertTrue(LogUtils.logFile.getName().startsWith("DSched"));
    String file = read(LogUtils.logFile);
    // File lines pad the level to five characters ("INFO  ", "ERROR") and include the throwable's
    // stack trace.
    assertTrue(file, file.contains("INFO  Probe: i1") && file.contains("ERROR Probe: e1")
        && file.contains("java.lang.IllegalStateException: boom") && file.contains("TRACE Probe: t1"));
    assertFalse(file.contains("d1"));
  }

  @Test
  public void debugVersionAndPropertiesFileSetTheLevelsAtStart() throws Exception {
    assertEquals(Level.INFO, root.getLevel());
    // With a version name ending in "debug", the next onCreate sets the root level to DEBUG
    // instead of the default INFO.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0debug";
    app.onCreate();
    assertEquals(Level.DEBUG, root.getLevel());

    File props = new File(LogConfig.propertiesFilePath);
    props.getParentFile().mkdirs();
    // Sets logger Quiet to ERROR, so its WARN is hidden while any other logger's WARN still shows.
    Files.write(props.toPath(), "log4j.logger.Quiet=ERROR\n".getBytes(StandardCharsets.UTF_8));
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    restart();
    LogUtils.getLogger("Quiet").warn("hidden");
    LogUtils.getLogger("Loud").warn("shown");
    assertTrue(logcat().contains("W/Loud: shown"));
    assertFalse(logcat().toString().contains("hidden"));

    // without the read permission the file is not read
    shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    restart();
    LogUtils.getLogger("Quiet").warn("now shown");
    assertTrue(logcat().contains("W/DroidUtils: Cannot read properties - permission not granted."));
    assertTrue(logcat().contains("W/Quiet: now shown"));
    props.delete();
  }

  @Test
  public void debugOnOffAreAppliedStoredAndServedAfterRestart() throws Exception {
    broadcast(ReceiverAction.DEBUG_ON);
    assertEquals(Level.DEBUG, root.getLevel());
    // The preference stores log4j's integer for the level: DEBUG is 10000 and INFO is 20000.
    assertEquals(10000, app.getSharedPreferences("DroidUtilityPrefs", 0).getInt("LOG_LEVEL", 0));
    restart();
    // After a restart, the stored level is applied and announced under the LogUtils prefix.
    assertTrue(logcat().contains("I/LogUtils: Logger set to level: DEBUG"));

    broadcast(ReceiverAction.DEBUG_OFF);
    assertEquals(Level.INFO, root.getLevel());
    restart();
    assertEquals(Level.INFO, root.getLevel());

    // another process reads the level through the binder interface
    final IBinder[] binder = new IBinder[1];
    // Robolectric delivers onServiceConnected only once the looper is idled, which is why
    // binder[0] is read after idle().
    app.bindService(new Intent(app, LoggerService.class), new ServiceConnection() {
      @Override public void onServiceConnected(ComponentName n, IBinder b) { binder[0] = b; }
      @Override public void onServiceDisconnected(ComponentName n) { }
    }, Context.BIND_AUTO_CREATE);
    idle();
    // 20000 is log4j's INFO, the level stored by the DEBUG_OFF broadcast just before.
    assertEquals(20000, new LoggerServiceProxy(binder[0]).getLogLevel());
  }

  @Test
  public void exportCopiesTheLogFilesAndRemoveDeletesTheOldOnes() throws Exception {
    LogUtils.getLogger("Probe").info("exported line");
    File dir = LogUtils.logFile.getParentFile();
    // A rotated log with the DSched prefix and an unrelated log sit beside the current file, to
    // tell the selection of each action apart.
    File old = new File(dir, "DSched.log.1");
    File other = new File(dir, "Other.log");
    Files.write(old.toPath(), "older".getBytes(StandardCharsets.UTF_8));
    Files.write(other.toPath(), "not ours".getBytes(StandardCharsets.UTF_8));

    // Export copies only the DSched* files into FileUtils.appDir, with their contents unchanged,
    // and leaves Other.log behind.
    broadcast(ReceiverAction.EXPORT_ACTION);
    assertTrue(read(new File(FileUtils.appDir, "DSched.log")).contains("INFO  Probe: exported line"));
    assertEquals("older", read(new File(FileUtils.appDir, "DSched.log.1")));
    assertFalse(new File(FileUtils.appDir, "Other.log").exists());

    // Removal deletes the rotated DSched.log.1 but keeps the current log and files that are not
    // the app's.
    broadcast(ReceiverAction.REMOVE_OLD_LOGS);
    assertFalse(old.exists());
    assertTrue(LogUtils.logFile.exists() && other.exists());
  }

  @Test
  @Config(shadows = ShadowProcessNoReturn.class)
  public void crashHandlerLogsOnceThenEndsTheProcess() throws Exception {
    Thread t = new Thread(new Runnable() {
      @Override public void run() {
        throw new IllegalStateException("uncaught");
      }
    });
    t.start();
    t.join();
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    assertTrue(logcat().contains("E/Got uncatch exception:  !uncaught"));

    // an exception while handling is not logged again; the process still ends
    ShadowProcess.clearKilledProcesses();
    try {
      // A second call must end in Killed thrown from killProcess; fail() catches a handler that
      // returns without killing.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(t, new IllegalStateException("again"));
      fail();
    } catch (ShadowProcessNoReturn.Killed expected) {
      assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
    assertFalse(logcat().toString().contains("again"));
  }
}
