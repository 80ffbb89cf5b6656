/*
 * Exercises each ServiceType's setting through the enum (toggle, setValue, getCurrentValue, isOn,
 * PercentSlider conversions) and through the screens that ask for the grants those settings need,
 * with the hotspot going through the ShadowWifiApManager shadow. wifi() and audio() read state
 * through the managers the enum's settings hold, brightness reads the system setting, and
 * lastBroadcast returns the action of the newest broadcast. setWriteSettingsGrant switches the
 * WRITE_SETTINGS app op, which the brightness and hotspot settings check before writing, and
 * confirmRequest answers Yes on the permission dialog after checking its message. On/off services
 * use -2 for on and -1 for off, as the setValue and getCurrentValue checks show.
 */
package com.sytator.scheduler.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.act.DSchedSettings;
import com.sytator.scheduler.act.LegacyAct;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.dialogs.MessageDialog;
import com.sytator.scheduler.dialogs.ScheduleDetailsDialog;
import com.sytator.scheduler.dialogs.SliderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The ServiceType toggles as the scheduler, the widget switches and the screens call them. The
 * enum's toggles keep the WifiManager/AudioManager of the first Application of this JVM (one per
 * process on a device), so the Wi-Fi and audio state is read through the manager the toggle holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWifiApManager.class)
public class TogglesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static WifiManager wifi() {
        // The casts fail if WIFI or RINGER ever hold another setting class.
        return ((WifiSetting) ServiceType.WIFI.getSetting()).wifiManager;
    }

    private static AudioManager audio() {
        return ((RingerToggle) ServiceType.RINGER.getSetting()).audioManager;
    }

    private String lastBroadcast() {
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is last in the shadow's list; an empty list throws here.
        return sent.get(sent.size() - 1).getAction();
    }

    private static int brightness() {
        // -9 marks a level that was never written; the content resolver is DSched's app context,
        // the one the toggles write through.
        return Settings.System.getInt(DSched.getAppContext().getContentResolver(), "screen_brightness", -9);
    }

    private void setWriteSettingsGrant(int mode) {
        // Sets the op for this app's uid and package: MODE_ERRORED denies the grant, MODE_ALLOWED
        // gives it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Answers Yes on the confirmation shown, after checking its message. */
    private void confirmRequest(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing MessageDialog passes, so a missing or different dialog fails here before
        // any click.
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        assertEquals(app.getString(message), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.button_yes).performClick();
    }

    @Test
    public void wifiToggleSwitchesTheRadio() {
        wifi().setWifiEnabled(false);
        ServiceType.WIFI.toggle();
        assertTrue(wifi().isWifiEnabled());
        assertEquals("Turning Wi-Fi on", ShadowToast.getTextOfLatestToast());
        // Right after a toggle the setting reports -2, its on value.
        assertEquals(-2, ServiceType.WIFI.getSetting().getCurrentValue());
        ServiceType.WIFI.setValue(-1, true);
        assertFalse(wifi().isWifiEnabled());
        // setValue(-1, …) turns Wi-Fi off and isOn follows.
        assertFalse(ServiceType.WIFI.getSetting().isOn());
    }

    @Test
    public void bluetoothToggleSwitchesTheAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        ServiceType.BLUETOOTH.toggle();
        assertTrue(adapter.isEnabled());
        assertTrue(ServiceType.BLUETOOTH.getSetting().isOn());
        ServiceType.BLUETOOTH.toggle();
        assertEquals("Turning Bluetooth off", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.isEnabled());
        // Once the adapter is off the setting reports -1.
        assertEquals(-1, ServiceType.BLUETOOTH.getSetting().getCurrentValue());
    }

    @Test
    public void syncSwitchesMasterSyncAndTellsTheScreens() {
        ContentResolver.setMasterSyncAutomatically(false);
        ServiceType.SYNC.setValue(-2, true);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertTrue(ServiceType.SYNC.getSetting().isOn());
        // Sync announces its change with the service-status broadcast the screens listen for.
        assertEquals(DSched.ACTION_SERVICE_STATUS_CHANGED, lastBroadcast());
        ServiceType.SYNC.toggle();
        assertFalse(ContentResolver.getMasterSyncAutomatically());
    }

    /** The hotspot runs through OreoHotSpot; it and Wi-Fi turn each other off first. */
    @Test
    public void hotspotAndWifiTakeTurns() {
        wifi().setWifiEnabled(true);
        ServiceType.HOTSPOT.toggle();
        // The hotspot switch is posted to the main looper, so it runs only on idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi().isWifiEnabled());
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, wifi().getWifiApState());
        assertTrue(ServiceType.HOTSPOT.getSetting().isOn());

        // Turning Wi-Fi on turns the hotspot off first.
        ServiceType.WIFI.setValue(-2, false);
        assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, wifi().getWifiApState());
        assertFalse(ServiceType.HOTSPOT.getSetting().isOn());
        assertTrue(wifi().isWifiEnabled());

        // without the write-settings grant the hotspot is left alone
        setWriteSettingsGrant(AppOpsManager.MODE_ERRORED);
        // Without the grant, an attempt to switch the hotspot on leaves both the hotspot and Wi-Fi
        // as they were.
        ServiceType.HOTSPOT.setValue(-2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, wifi().getWifiApState());
        assertTrue(wifi().isWifiEnabled());
    }

    @Test
    public void brightnessClampsLevelsAndKnowsAutoMode() {
        PercentSlider slider = (PercentSlider) ServiceType.BRIGHTNESS.getSetting();
        // 300 is clamped to the ceiling of 255.
        ServiceType.BRIGHTNESS.setValue(300, false);
        assertEquals(255, brightness());
        // A level change asks the widgets to reload.
        assertEquals(DSched.ACTION_RELOAD_WIDGET_INTENT, lastBroadcast());
        ServiceType.BRIGHTNESS.setValue(10, false);
        // 10 is raised to the floor of 31.
        assertEquals(31, brightness());
        ServiceType.BRIGHTNESS.setValue(143, true);
        assertEquals(143, slider.getCurrentValue());
        // percent over 31..255, a level just above the floor shows 1 %, below it 0 %
        assertEquals(50, slider.toPercent(143));
        // 1 / 224 is about 0.4 %, yet the result is 1, not 0.
        assertEquals(1, slider.toPercent(32));
        assertEquals(0, slider.toPercent(10));
        assertEquals(100, slider.toPercent(255));

        BrightnessToggle.setAutoMode(true);
        // Auto mode is written to the system's brightness-mode setting.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // While auto mode is on, the text is Auto and the widget icon changes.
        assertEquals("Auto", slider.formatPercent(0));
        assertEquals(R.drawable.ic_brightness_auto_black_36dp, ServiceType.BRIGHTNESS.getActiveIcon());
        BrightnessToggle.setAutoMode(false);
        assertFalse(BrightnessToggle.isAutoMode());
        // With auto off, passing 0 does not give 0 %; the text matches the 50 % of the stored
        // level 143 and has no space before %.
        assertEquals("50%", slider.formatPercent(0));
    }

    /**
     * Without the write-settings grant nothing is written; a tap on the brightness or hotspot icon
     * asks for the grant (its screen opens on Yes) and changes nothing.
     */
    @Test
    public void writeSettingsGrantIsRequested() {
        // The first write goes through while the grant is still present; the denied one leaves
        // 100.
        ServiceType.BRIGHTNESS.setValue(100, false);
        setWriteSettingsGrant(AppOpsManager.MODE_ERRORED);
        ServiceType.BRIGHTNESS.setValue(200, false);
        assertEquals(100, brightness());

        // Puts the brightness and hotspot icons in the first two status-bar slots of LegacyAct.
        AppSettings.ACT_ICON_ORDER.set("BRIGHTNESS;HOTSPOT");
        Activity activity = Robolectric.buildActivity(LegacyAct.class).setup().get();
        int[] icons = {R.id.statusBarIcon0, R.id.statusBarIcon1};
        int[] prompts = {R.string.perm_brightness, R.string.perm_hotspot};
        for (int i = 0; i < 2; i++) {
            // Each tap shows its own prompt, and Yes opens the write-settings screen for this
            // app's package URI.
            activity.findViewById(icons[i]).performClick();
            confirmRequest(prompts[i]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.getAction());
            assertEquals("package:" + app.getPackageName(), started.getDataString());
        }
        // Only those two screens were opened, no toast was shown and the hotspot stayed off.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(ServiceType.HOTSPOT.getSetting().isOn());

        setWriteSettingsGrant(AppOpsManager.MODE_ALLOWED);
        // Once the grant is given the setting reports itself supported and writes again.
        assertTrue(ServiceType.BRIGHTNESS.getSetting().isSupportedIn(activity));
        ServiceType.BRIGHTNESS.setValue(200, false);
        assertEquals(200, brightness());
    }

    @Test
    public void ringerSetsLevelAndSilentOrVibrateAtZero() {
        // Do Not Disturb access lets the ringer be changed.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        AudioManager audio = audio();
        AppSettings.MOD_NOTIF_VOLUME.set(true);
        // With MOD_NOTIF_VOLUME on, the ringer level is copied to the notification stream, the
        // mode goes to normal, the level is saved and the widgets reload.
        ServiceType.RINGER.setValue(5, false);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals("5", AppSettings.LAST_RINGER_VOLUME.get());
        assertEquals(DSched.ACTION_RELOAD_WIDGET_INTENT, lastBroadcast());

        AppSettings.MOD_NOTIF_VOLUME.set(false);
        AppSettings.RINGER_MODE.set(RingerMode.SILENT);
        // With MOD_NOTIF_VOLUME off, level 0 leaves the notification stream at 5 and applies the
        // saved RINGER_MODE, here silent.
        ServiceType.RINGER.setValue(0, true);
        assertEquals(0, ServiceType.RINGER.getSetting().getCurrentValue());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals("0", AppSettings.LAST_RINGER_VOLUME.get());

        AppSettings.RINGER_MODE.set(RingerMode.VIBRATE);
        // Level 0 with VIBRATE saved sets vibrate mode and the vibrate icon.
        ServiceType.RINGER.setValue(0, false);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(R.drawable.ic_vibration_black_36dp, ServiceType.RINGER.getActiveIcon());
        // a mode handed in (the wizard's result) wins over the saved one
        ((RingerToggle) ServiceType.RINGER.getSetting()).setRingerVolume(0, false, AudioManager.RINGER_MODE_SILENT);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Any level above 0 returns the ringer to normal mode.
        ServiceType.RINGER.setValue(3, false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(42, ((PercentSlider) ServiceType.RINGER.getSetting()).toPercent(3));
    }

    /** Without Do Not Disturb access the ringer is not touched; the settings screen asks for it. */
    @Test
    public void ringerPolicyAccessIsRequested() {
        int level = audio().getStreamVolume(AudioManager.STREAM_RING);
        ServiceType.RINGER.setValue(level + 1, false);
        // Without Do Not Disturb access the ring stream stays where it was.
        assertEquals(level, audio().getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("3", AppSettings.LAST_RINGER_VOLUME.get());

        Activity settings = Robolectric.buildActivity(DSchedSettings.class).setup().get();
        // The settings row opens the Do Not Disturb prompt; Yes starts the policy-access settings
        // screen.
        settings.findViewById(R.id.noRingerItem).performClick();
        confirmRequest(R.string.perm_ringer);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationVolumeIsSetAndReadBack() {
        audio().setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, 0);
        // The notification level moves from 1 to 4, reads back through the setting and makes the
        // widgets reload.
        ServiceType.NOTIF.setValue(4, false);
        assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(4, ServiceType.NOTIF.getSetting().getCurrentValue());
        assertEquals(57, ((PercentSlider) ServiceType.NOTIF.getSetting()).toPercent(4));
        assertEquals(DSched.ACTION_RELOAD_WIDGET_INTENT, lastBroadcast());
    }

    /** Mobile data (APN) and flight mode work only below API 21 and 17: on SDK 35 they stay hidden. */
    @Test
    public void apnAndFlightModeAreUnsupported() {
        // Exactly these two services are reported as disabled on this SDK, in this order.
        assertEquals(Arrays.asList(ServiceType.APN, ServiceType.FLIGHT_MODE), ServiceType.getDisabled());
        // Enabled services come from the order string with the disabled ones filtered out.
        assertFalse(ServiceType.getEnabledServices("APN;FLIGHT_MODE;WIFI").contains(ServiceType.APN));
        assertEquals(R.string.unsupported_apn, ServiceType.APN.getSetting().getUnsupportedMessageId());
        assertEquals(R.string.unsupported_fightmode, ServiceType.FLIGHT_MODE.getSetting().getUnsupportedMessageId());
        for (ServiceType type : new ServiceType[] {ServiceType.APN, ServiceType.FLIGHT_MODE}) {
            ImageView icon = new ImageView(app);
            icon.setVisibility(View.GONE);
            // Binding leaves a hidden icon hidden and sets no click listener.
            type.bindClickable(icon, new TextView(app), null);
            assertEquals(View.GONE, icon.getVisibility());
            assertFalse(icon.hasOnClickListeners());
            // Neither toggle nor setValue changes anything for an unsupported service.
            type.toggle();
            type.setValue(-2, false);
            assertFalse(type.getSetting().isOn());
        }
        assertNull(ShadowToast.getLatestToast());
        // The airplane-mode setting was never written.
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON));
    }

    /** The level dialog of the schedule form previews a brightness, cancels back, or keeps the level. */
    @Test
    public void sliderDialogPreviewsCancelsAndSetsALevel() {
        ServiceType.BRIGHTNESS.setValue(100, false);
        Activity activity = Robolectric.buildActivity(LegacyAct.class).setup().get();
        // A schedule form for a brightness schedule, opened from LegacyAct.
        ScheduleDetailsDialog form = new ScheduleDetailsDialog(activity);
        Schedule schedule = new Schedule();
        schedule.getServices().add(ServiceType.BRIGHTNESS);
        form.setSchedule(schedule);
        form.show();

        // The loop cancels on the first pass and confirms on the second, starting each time from
        // the system level 100.
        for (int button : new int[] {R.id.bSeekDialogCancel, R.id.bSeekDialogOk}) {
            form.findViewById(R.id.bTimeOff).performClick();
            Dialog slider = ShadowDialog.getLatestDialog();
            SeekBar bar = (SeekBar) slider.findViewById(R.id.dialog_seekbar);
            // Progress counts from the floor: 100 − 31 = 69, and 69 / 224 = 30.8 shows as 30.
            assertEquals(100 - 31, bar.getProgress());
            assertEquals("30", ((TextView) slider.findViewById(R.id.tvPercentageValue)).getText().toString());
            // Progress 193 means level 193 + 31 = 224; 193 / 224 = 86.2 shows as 86, and the
            // window previews 224 / 255.
            bar.setProgress(193);
            assertEquals("86", ((TextView) slider.findViewById(R.id.tvPercentageValue)).getText().toString());
            assertEquals(224 / 255f, slider.getWindow().getAttributes().screenBrightness, 1e-6);
            slider.findViewById(button).performClick();
            assertFalse(slider.isShowing());
            if (button == R.id.bSeekDialogCancel) {
                // Cancel restores the window to the system level and leaves the schedule value at
                // -3.
                assertEquals(100 / 255f, slider.getWindow().getAttributes().screenBrightness, 1e-6);
                assertEquals(-3, schedule.getServiceValue());
            }
        }
        // OK stores 224 in the schedule and the form shows 86 %, while the system level stays 100,
        // since only the window was previewed.
        assertEquals(224, schedule.getServiceValue());
        assertEquals("86 %", ((TextView) form.findViewById(R.id.tvTimeOff)).getText().toString());
        assertEquals(100, brightness());

        // the brightness slider's own click sets the level it previews
        BrightnessToggle bright = (BrightnessToggle) ServiceType.BRIGHTNESS.getSetting();
        // Building SliderSettings for the toggle fills its settings dialog.
        new SliderSettings(activity, bright, "");
        ((SeekBar) bright.settings.findViewById(R.id.dialog_seekbar)).setProgress(50);
        // A click writes the previewed level: progress 50 + floor 31 = 81.
        bright.onClick(null);
        assertEquals(81, brightness());
    }
}
