/*
 * Defines a fixed set of preference entries, since the constructor is private. Each entry pairs a
 * key with a default string value. The two overrides give the Param superclass the application
 * context from DSched and the preferences file name. shouldNotifyDelayedEvents compares two of
 * these entries, both stored as numeric strings, to decide when delayed events are announced.
 */
package com.sytator.scheduler;

import android.content.Context;

import com.sytator.utils.Param;

public final class AppSettings extends Param {

  public static final AppSettings RINGER_MODE = new AppSettings("RingerMode", "VIBRATE");
  public static final AppSettings WIDGET_GB_SET = new AppSettings("WidgetGBSet", "true");
  public static final AppSettings WIDGET_ICON_ORDER = new AppSettings("WidgetIconOrder", "");
  public static final AppSettings ACT_ICON_ORDER = new AppSettings("ActIconOrder", "");
  public static final AppSettings LAST_RINGER_VOLUME = new AppSettings("LastRingerVolume", "3");
  public static final AppSettings SHOW_FIRST_SCHEDULE_INFO = new AppSettings("ShowFirstScheduleInfo", "true");
  public static final AppSettings FIRST_RUN = new AppSettings("FirstRun", "true");
  /**
   * This default is computed once, when the class is initialized. It is that load time, not the
   * time of the first read.
   */
  public static final AppSettings LAST_EVENT_FIRED = new AppSettings("LastEventFired", "" + System.currentTimeMillis());
  public static final AppSettings GOT_POWER_OFF = new AppSettings("GotPowerOff", "false");
  /**
   * Enum defaults are stored as the constant's name, for example "EVENTS", through the default
   * toString.
   */
  public static final AppSettings DEFAULT_LIST = new AppSettings("DefaultList", EventListType.EVENTS.toString());
  public static final AppSettings CONFIRM_EVENT_DISABLE = new AppSettings("ConfirmEventDisable", "false");
  public static final AppSettings SERVICE_CHANGE_NOTIFICATION = new AppSettings("ServiceChangeNotification", "false");
  /**
   * Touching EventKind here initializes it, and its labels read string resources through DSched.
   * So this class must not load before DSched.onCreate has set the context.
   */
  public static final AppSettings ONE_TIME_SCHEDULE_ACTION = new AppSettings("OneTimeScheduleAction", EventKind.DISABLE.toString());
  public static final AppSettings MOD_NOTIF_VOLUME = new AppSettings("ModNotifVolume", "false");
  public static final AppSettings BLUETOOTH_CONNECTED_WAKEUP = new AppSettings("BluetoothConnectedWakeup", "false");
  public static final AppSettings BLUETOOTH_CONNECTED = new AppSettings("BluetoothConnected", "false");
  public static final AppSettings POSTPONE_DELAY = new AppSettings("PostponeDelay", "300");
  public static final AppSettings POSTPONE_ENABLED = new AppSettings("PostponeEnabled", "true");
  public static final AppSettings DEFAULT_ACTIVITY = new AppSettings("DefaultActivity", InterfaceType.MATERIAL.toString());
  public static final AppSettings DELAYED_EVENTS = new AppSettings("DelayedEvents", "0");
  public static final AppSettings DELAYED_EVENTS_LAST_NOTIFIED = new AppSettings("DelayedEventsLastNotified", "0");

  private AppSettings(String name, String defVal) {
    super(name, defVal);
  }

  @Override
  public final Context getContext() {
    // This is null until DSched.onCreate has run.
    return DSched.getAppContext();
  }

  @Override
  public final String getPrefsName() {
    return "DroidSchedulerPrefs";
  }

  // Notify every 2 events while below ten, then every tenth.
  public static boolean shouldNotifyDelayedEvents() {
    long events = DELAYED_EVENTS.getLong();
    long last_notified = DELAYED_EVENTS_LAST_NOTIFIED.getLong();

    // Worked values: 5 events with 3 last notified gives 2, so true. 15 with 9 gives 6, so false.
    // 15 with 5 gives 10, so true.
    if (events < 10) {
      return events - last_notified >= 2;
    }
    return events - last_notified >= 10;
  }

}
