/*
 * The Application subclass stores its own Context in a static field during startup, so the static
 * helpers here can reach resources, the package manager and the database. Every such helper
 * depends on onCreate having run first. onCreate sets up logging, saves the context, installs a
 * crash handler and reloads the event list. The class also builds the database adapter over three
 * record types and keeps one shared PendingIntent that starts SchedulerService to fire an event.
 * It holds the current time zone id and lists the database and preferences files for backup.
 */
package com.sytator.scheduler;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;

import com.sytator.scheduler.data.ApnInfo;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventList;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.service.SchedulerService;
import com.sytator.utils.CrashHandler;
import com.sytator.utils.LogConfig;
import com.sytator.utils.LogUtils;
import com.sytator.utils.backup.BackupConfig;
import com.sytator.utils.db.DbAdapter;
import com.sytator.utils.db.DbRecord;

import org.slf4j.Logger;

import java.util.TimeZone;

public class DSched extends Application implements BackupConfig {

  /**
   * Each action is prefixed with the class's canonical name, for example
   * "com.sytator.scheduler.DSched.action.eventListChanged".
   */
  public static final String ACTION_EVENT_LIST_CHANGED = DSched.class.getCanonicalName() + ".action.eventListChanged";
  public static final String ACTION_RELOAD_WIDGET_INTENT = DSched.class.getCanonicalName() + ".action.reloadWidgetIntent";

  public static final String ACTION_EVENT_FIRED = DSched.class.getCanonicalName() + ".action.eventFired";

  public static final String ACTION_SERVICE_STATUS_CHANGED = DSched.class.getCanonicalName() + ".action.serviceStatusChanged";
  public static final String ACTION_SERVICE_INIT = DSched.class.getCanonicalName() + ".action.serviceInit";
  public static final String ACTION_SET_BRIGHTNESS = DSched.class.getCanonicalName() + ".action.setBrightness";
  public static final String ACTION_SET_RINGER = DSched.class.getCanonicalName() + ".action.setRinger";
  public static final String ACTION_SET_NOTIF = DSched.class.getCanonicalName() + ".action.setNotif";

  private final static Logger LOG = LogUtils.getLogger("DSched");

  private static Context appContext;

  private static PendingIntent pendingIntent = null;

  /**
   * Captured from the default zone when the class loads, and changed afterwards only through
   * setTimeZoneId.
   */
  private static String timeZoneId = TimeZone.getDefault().getID();

  public static Context getAppContext() {
    return appContext;
  }

  public static String getResString(int resId) {
    return appContext.getString(resId);
  }

  public static String getFormattedString(int resId, Object... formatArgs) {
    String fmt = appContext.getString(resId);

    return String.format(fmt, formatArgs);
  }

  public static String getStringArrayItem(int resId, int i) {
    // An index outside the array's bounds throws ArrayIndexOutOfBoundsException.
    return appContext.getResources().getStringArray(resId)[i];
  }

  @Override
  public void onCreate() {
    LogConfig.init(this, "DSched");
    // Must be set before getAppVersion and EventList.reload, because both go through the static
    // context.
    appContext = this;

    String version = getAppVersion();
    // Builds whose version name ends in "debug" log at the "DEBUG" level.
    if (version.endsWith("debug")) {
      LogConfig.setLogTag("DEBUG");
    }
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(LOG));
    LOG.info("DroidScheduler " + version + " Started");

    EventList.reload();

    super.onCreate();
  }

  /**
   * Each call returns a new adapter that has not been opened; openDatabase also calls open.
   */
  public static DbAdapter createDatabase() {
    return new DbAdapter(appContext, "droid_scheduler",
        new DbRecord[]{
            new Schedule(), new DisabledEvent(), new ApnInfo()
        });
  }

  public static DbAdapter openDatabase() {
    DbAdapter dbA = createDatabase();

    dbA.open();
    return dbA;
  }

  public static PendingIntent getPendingIntent() {
    // Built lazily, with no event time extra.
    if (pendingIntent == null) {
      updatePendingIntent(null);
    }
    return pendingIntent;
  }

  public static synchronized void updatePendingIntent(DisabledEvent event) {
    Intent intent = new Intent(appContext, SchedulerService.class).setAction(SchedulerService.ACTION_FIRE_EVENT);

    if (event != null) {
      intent = intent.putExtra(SchedulerService.EXTRA_EVENT_TIME, DisabledEvent.formatDate(event.time));
    }
    // Request code 0 with FLAG_UPDATE_CURRENT keeps the same PendingIntent and replaces only its
    // extras, so any alarm holding it sees the latest event time.
    pendingIntent = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public static int dpToPx(int dp) {
    Resources r = appContext.getResources();
    // The float result is truncated: 10 dp at density 1.33 gives 13.3, which becomes 13.
    return (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
  }

  public static String getAppVersion() {
    PackageManager manager = appContext.getPackageManager();
    PackageInfo info;

    try {
      info = manager.getPackageInfo(appContext.getPackageName(), 0);
      return info.versionName;
    } catch (PackageManager.NameNotFoundException ex) {
      LOG.error("Got NameNotFound:", ex);
      // The empty string makes onCreate's "debug" suffix check false.
      return "";
    }
  }

  @Override
  public final String getAppName() {
    return "DSched";
  }

  @Override
  public final String[] getBackupFiles() {
    // The names match the database in createDatabase and the preferences file named in
    // AppSettings.
    return new String[]{
        "databases/droid_scheduler",
        "shared_prefs/DroidSchedulerPrefs.xml"
    };
  }

  public static String getTimeZoneId() {
    return timeZoneId;
  }

  public static void setTimeZoneId(String timeZoneId) {
    DSched.timeZoneId = timeZoneId;
  }



}
