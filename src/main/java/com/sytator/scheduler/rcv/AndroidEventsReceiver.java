/*
 * Reacts to system broadcasts about boot, quick power-off and time-zone changes, and keeps the
 * scheduler's alarm in step with them. A boot or quick power-on starts UpdateService, which on a
 * worker thread passes past-due events to EventList.scheduleMatching and then arms the next alarm
 * through SchedulerService. A quick power-off only sets the GOT_POWER_OFF flag; SchedulerService
 * reads that flag to skip late alarms until UpdateService clears it. A time-zone change stores the
 * new zone, re-arms the alarm and announces that the event list changed.
 */
package com.sytator.scheduler.rcv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.EventList;
import com.sytator.scheduler.service.SchedulerService;
import com.sytator.utils.LogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.TreeSet;

import org.slf4j.Logger;

/**
 * Receiver for boot completed broadcast
 */
public class AndroidEventsReceiver extends BroadcastReceiver {
    static final Logger log = LogUtils.getLogger("EventReceiver");

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            AndroidEventsReceiver.log.warn("AndroidEventsReceiver.onReceive: intent is null");
        }
        log.info("AndroidEventsReceiver got: " + intent.getAction());

        // QUICKBOOT_POWERON is the quick power-on broadcast some devices send in place of
        // BOOT_COMPLETED, so both take this path; the action is copied onto the service intent so
        // UpdateService can tell them apart.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
                "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())) {
            Intent updateService = new Intent(context, UpdateService.class);
            updateService.setAction(intent.getAction());
            // From API 26 a service started from the background must be started as a foreground
            // service, which is why UpdateService calls startForeground at once on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(updateService);
            } else {
                context.startService(updateService);
            }

        }

        if ("android.intent.action.QUICKBOOT_POWEROFF".equals(intent.getAction())) {
            AppSettings.GOT_POWER_OFF.set(true);
        }

        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            String tzName = intent.getStringExtra("time-zone");
            String currentTimeZone = DSched.getTimeZoneId();
            // If the broadcast names the zone already stored, nothing is rescheduled.
            if (currentTimeZone.equals(tzName)) {
                log.debug("TimeZone didn't change. Nothing to do.");
                return;
            }
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(tzName));
            log.info("New timezone: " + tzName + ". Current time: " + cal.getTime());
            DSched.setTimeZoneId(tzName);
            // cancelNextEvent both cancels the pending alarm and calls scheduleNextEvent, so the
            // next event is armed again once the new zone id is stored.
            SchedulerService.cancelNextEvent();
            context.sendBroadcast(new Intent(DSched.ACTION_EVENT_LIST_CHANGED));
        }
    }

    /**
     * Update service run after boot
     */
    public static class UpdateService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(final Intent intent, int flags, int startId) {
            // Started as a foreground service from API 26, it must show its notification at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel("boot", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                startForeground(1, new Notification.Builder(this, "boot").setSmallIcon(R.drawable.info)
                        .setContentTitle(getString(R.string.app_name)).build());
            }
            // The partial wake lock keeps the CPU running for the whole worker thread, including
            // the 10 s wait; it is released in the thread's finally block, not when onStartCommand
            // returns.
            PowerManager pm = (PowerManager)DSched.getAppContext().getSystemService(
                    Context.POWER_SERVICE);
            final PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "DSched:onStart");
            wl.acquire();
            // The work runs on its own thread, as a quick power-on first waits 10 s.
            new Thread(() -> {
            try {
                if (intent == null) {
                    AndroidEventsReceiver.log.error("Intent is null!");
                    return;
                }
                if (intent.getAction() == null) {
                    AndroidEventsReceiver.log.error("Intent.action() is null!");
                    return;
                }
                String bootAction = intent.getAction();
                if (bootAction != null && bootAction.equals("android.intent.action.QUICKBOOT_POWERON")) {
                    AndroidEventsReceiver.log.debug("POWERON - sleep for 10000 milis...");
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        AndroidEventsReceiver.log.warn("Sleep interruped.");
                    }
                    AndroidEventsReceiver.log.debug("Continue boot action processing.");
                }

                // Fire the actions that became due since the last event
                long lastEvent = AppSettings.LAST_EVENT_FIRED.getLong();
                // When no event has been recorded yet (a value of 0 or less), no catch-up is done.
                if (lastEvent > 0) {
                    Calendar from = Calendar.getInstance();
                    // The lookup starts one minute after the last recorded event, for example
                    // 08:01 for a last event at 08:00; ExpiredEventFilter then keeps only the
                    // events whose time is already before now.
                    from.setTimeInMillis(lastEvent + 60000L);
                    TreeSet<DisabledEvent> ev = EventList.getEventsAt(from);
                    int fired = EventList.scheduleMatching(ev, new ExpiredEventFilter(this));
                    AndroidEventsReceiver.log
                            .info("Fired " + fired + " actions from " + from.getTime() + " to " + new Date());
                }

                // Clearing the flag lets SchedulerService treat late alarms normally again.
                AppSettings.GOT_POWER_OFF.set(false);

                SchedulerService.scheduleNextEvent();
                // bootAction is non-null here because of the earlier check; the stored
                // Bluetooth-connected flag is reset on both boot actions.
                if (bootAction.equals("android.intent.action.QUICKBOOT_POWERON") ||
                        (bootAction.equals(Intent.ACTION_BOOT_COMPLETED))) {
                    AppSettings.BLUETOOTH_CONNECTED.set(false);
                }
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(true);
                }
                wl.release();
            }
            }).start();
            // onStartCommand returns while the thread still runs, and the wake lock keeps the work
            // going.
            return START_STICKY_COMPATIBILITY;
        }

    }
}
