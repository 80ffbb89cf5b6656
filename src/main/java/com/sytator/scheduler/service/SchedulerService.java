/*
 * Arms an exact wake-up alarm for the next enabled event. When that alarm starts this service, it
 * hands events matching the alarm's time to EventList.scheduleMatching and then arms the next one.
 * scheduleNextEvent reloads the event list, refreshes the pending intent held by DSched and gives
 * it to AlarmManager. onStart also serves switch intents that toggle one service type at once.
 * Alarms that arrive late are counted, and they are skipped while a quick power-off is recorded.
 */
package com.sytator.scheduler.service;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventList;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Main scheduler service class
 */
public class SchedulerService extends Service {
    private static final Logger log = LogUtils.getLogger("SchedServ");
    /**
     * Actions and extras are namespaced with the class's canonical name; every switch action
     * shares the ACTION_SWITCH prefix, which onStart tests first.
     */
    public static final String ACTION_FIRE_EVENT = SchedulerService.class.getCanonicalName() +
            ".action.fireEvent";
    private static final String ACTION_SWITCH = SchedulerService.class.getCanonicalName() +
            ".action.switch";
    public static final String ACTION_SWITCH_APN = ACTION_SWITCH + "APN";
    public static final String ACTION_SWITCH_BT = ACTION_SWITCH + "BT";
    public static final String ACTION_SWITCH_WIFI = ACTION_SWITCH + "WIFI";
    public static final String ACTION_SWITCH_FLIGHT = ACTION_SWITCH + "FLIGHT";
    public static final String ACTION_SWITCH_HOTSPOT = ACTION_SWITCH + "HOTSPOT";
    public static final String ACTION_SWITCH_SYNC = ACTION_SWITCH + "SYNC";
    /**
     * onStart expects this extra as a string in the form MM/dd/yy HH:mm.
     */
    public static final String EXTRA_EVENT_TIME = SchedulerService.class.getCanonicalName() +
                ".extras.eventTime";
    public static final String EXTRA_SERVICE_TYPE = SchedulerService.class.getCanonicalName() +
            ".extras.serviceType";

    /**
     * Cancel next event
     */
    public static void cancelNextEvent() {
        log.trace("SchedulerService.cancelNextEvent()");
        // The alarm is cancelled through the intent DSched.getPendingIntent() returns, which is
        // the same call the alarm-setting code below uses; the next event is then armed straight
        // away.
        AlarmManager alarmManager = (AlarmManager)DSched.getAppContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(DSched.getPendingIntent());
        scheduleNextEvent();
    }

    public static void scheduleNextEvent() {
        EventList.reload();
        DisabledEvent event = EventList.getNextEnabledEvent();
        // With no enabled event, no new alarm is set and any earlier alarm is left as it is.
        if (event == null) {
            log.debug("No active event found. Nothing to do.");
            return;
        }
        // The pending intent is refreshed for this event before it is handed to AlarmManager,
        // because every branch below reads it from DSched.
        DSched.updatePendingIntent(event);
        AlarmManager alarmManager = (AlarmManager)DSched.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // From API 23, setExactAndAllowWhileIdle lets the alarm fire in Doze; API 19 to 22 need
        // setExact for exact timing, and on older versions set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    event.time.getTimeInMillis(),
                    DSched.getPendingIntent()
            );
            log.info("Event scheduled setExactAndAllowWhileIdle: " + event);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    event.time.getTimeInMillis(),
                    DSched.getPendingIntent()
            );
            log.info("Event scheduled setExact: " + event);
            return;
        }
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                event.time.getTimeInMillis(),
                DSched.getPendingIntent()
        );
        log.info("Event scheduled set: " + event);

    }

    @Override
    public IBinder onBind(Intent intent) {
        log.debug("onBind()");
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        PowerManager.WakeLock wl;
        // With service-change notifications on, a full wake lock turns the screen on while the
        // event is handled; otherwise only the CPU is kept awake.
        if (Boolean.parseBoolean(AppSettings.SERVICE_CHANGE_NOTIFICATION.get())) {
            PowerManager pm = (PowerManager)DSched.getAppContext().getSystemService(
                    Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                        PowerManager.ON_AFTER_RELEASE,
                                "DSched:gotEvent");
        } else {
            PowerManager pm = (PowerManager)DSched.getAppContext().getSystemService(
                    Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                "DSched:gotEvent");
        }
        wl.acquire();
        try {
            if (intent == null) {
                log.debug("Intent is null");
                return;
            }
            log.info("onStart() intent.action=" + intent.getAction());
            // Switch intents need no extras: each one toggles a single service type and returns
            // without rescheduling.
            if (intent.getAction() != null && intent.getAction().startsWith(ACTION_SWITCH)) {
                if (intent.getAction().equals(ACTION_SWITCH_APN)) {
                    ServiceType.APN.toggle();
                } else if (intent.getAction().equals(ACTION_SWITCH_BT)) {
                    ServiceType.BLUETOOTH.toggle();
                } else if (intent.getAction().equals(ACTION_SWITCH_WIFI)) {
                    ServiceType.WIFI.toggle();
                } else if (intent.getAction().equals(ACTION_SWITCH_FLIGHT)) {
                    ServiceType.FLIGHT_MODE.toggle();
                } else if (intent.getAction().equals(ACTION_SWITCH_HOTSPOT)) {
                    ServiceType.HOTSPOT.toggle();
                } else if (intent.getAction().equals(ACTION_SWITCH_SYNC)) {
                    ServiceType.SYNC.toggle();
                } else {
                    log.error("Unsupported switch action: " + intent.getAction());
                }
                return;
            }

            if (intent.getExtras() == null || intent.getExtras().isEmpty()) {
                log.error("No extras available.");
                return;
            }
            String eventTimeStr;
            Calendar current = Calendar.getInstance();
            Calendar intended;
            long skew;
            eventTimeStr = (String)intent.getExtras().get(EXTRA_EVENT_TIME);
            intended = Calendar.getInstance();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm",
                                                            Locale.getDefault());
                // If parsing fails, intended keeps the current time, so skew is near zero and the
                // event is not counted as late.
                intended.setTime(sdf.parse(eventTimeStr));
            } catch (ParseException ex) {
                log.error("Cannot parse date.", ex);
            }
            // skew is the absolute gap between now and the intended time; an event for 08:00
            // handled at 08:04 gives 240000 ms, above the 180000 ms limit, so it is counted as
            // delayed.
            skew = Math.abs(current.getTimeInMillis() - intended.getTimeInMillis());
            log.debug("Time diff (millis): " + skew);

            if (skew > TimeUnit.MINUTES.toMillis(3)) {
                // While the quick power-off flag is set, the late alarm is left to UpdateService,
                // which handles due events after power-on; returning here also skips rescheduling.
                if (Boolean.parseBoolean(AppSettings.GOT_POWER_OFF.get())) {
                    log.info("BootReceiver is waiting for action. Skip event/no reschedule.");
                    return;
                }
                log.warn("Event run too late (over 3 min)! eventTimeStr=" + eventTimeStr + ", current=" +
                              DisabledEvent.formatDate(current));
                AppSettings.DELAYED_EVENTS.set(AppSettings.DELAYED_EVENTS.getLong() + 1);
            }

            TreeSet<DisabledEvent> curEvents = new TreeSet<>();
            // The lookup time is moved ten minutes into the past before the list is queried; an
            // alarm handled at 08:04, for example, queries from 07:54.
            current.add(Calendar.MINUTE, -10);
            curEvents = EventList.getEventsAt(current);
            // An empty result returns before scheduleNextEvent, so no new alarm is armed on this
            // path.
            if (curEvents.isEmpty()) {
                log.info("No events found. Reschedule not needed");
                return;
            }
            // Only events whose formatted time equals the alarm's time string are passed on to be
            // fired.
            int fired = EventList.scheduleMatching(curEvents, new EventTimeFilter(this, eventTimeStr));
            log.info("Fired " + fired + " actions.");
            scheduleNextEvent();

            // Listeners are told an event fired only after the next alarm is armed.
            DSched.getAppContext().sendBroadcast(new Intent(DSched.ACTION_EVENT_FIRED));
        } finally {
            wl.release();
        }

    }

}
