/*
 * Turns the Wi-Fi hotspot on or off. On API 26 (O) and later it delegates to an OreoHotSpot
 * instance and returns at once. On earlier levels it calls the hidden setWifiApEnabled through
 * reflection, then starts a HotSpotStateTask that waits for the new state before reloading
 * widgets. The access point state is read through the hidden getWifiApState, which isOn,
 * isSupported and that task share. On API 23 and later, changes need the write-settings
 * permission, which isSupportedIn asks for.
 */
package com.sytator.scheduler.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.dialogs.MessageDialog;
import com.sytator.scheduler.setting.base.OreoHotSpot;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

import java.lang.reflect.Method;

public final class HotSpotToggle extends ToggleBase {
    static final Logger log = LogUtils.getLogger("HotSpot");
    /**
     * Fetched once at class load from the application context and shared by all instances.
     */
    private static final WifiManager wifiManager = (WifiManager) DSched.getAppContext().getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
    private static final boolean isOreoOrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    private final OreoHotSpot oreoHotspot;

    public HotSpotToggle() {
        super();
        // Left null below API 26, where the reflection path is used.
        oreoHotspot = isOreoOrLater ? new OreoHotSpot(DSched.getAppContext()) : null;
    }

    @Override
    public boolean isOn() {
        if (!isAvailable()) {
            return false;
        }
        // 3: access point enabled
        return getWifiApState() == 3;
    }

    @Override
    boolean setState(boolean on) {
        if (isAvailable() && isApplicable()) {
            // Wi-Fi is switched off first when enabling. Disabling leaves Wi-Fi alone.
            if (on && ServiceType.WIFI.getSetting().isOn()) { // Disable WIFI before enable Hotspot
                ServiceType.WIFI.turnOff();
            }
            if (isOreoOrLater && oreoHotspot != null) {
                if (on) {
                    log.debug("Starting HotSpot for Oreo");
                    oreoHotspot.start();
                } else {
                    log.debug("Stopping HotSpot for Oreo");
                    oreoHotspot.stop();
                }
                // Reports true without waiting for the hotspot to start or stop.
                return true;
            }
            // for pre-oreo versions
            try {
                Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
                        WifiConfiguration.class, boolean.class);
                // A null configuration is passed, so this call supplies no network settings.
                method.invoke(wifiManager, (WifiConfiguration) null, on);

                // The task polls for state 3 when enabling and state 1 when disabling.
                new HotSpotStateTask().execute(new Boolean[]{on});
                return true;

            } catch (Exception e) {
                log.trace("HotSpot - failed to change state! Exception: ", e);
            }
        }
        return false;
    }

    @Override
    public boolean isSupported() {
        // 4: access point failed
        if (getWifiApState() != 4) {
            return true;
        }
        log.info("HotSpot not supported!");
        return false;
    }

    static int getWifiApState() {
        int result = -1;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            result = (Integer) method.invoke(wifiManager);
            // Map states reported with an offset of 10 back to the 0..4 range
            if (result >= 10) {
                result -= 10;
            }
        } catch (Exception e) {
            // On failure, result stays -1.
            log.debug("Could not get method! Exception: ", e);
        }
        return result;
    }

    @Override
    public boolean isStateAvailable(int state) {
        // Reports every state as unavailable.
        return false;
    }

    @Override
    public boolean isApplicable() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.System.canWrite(DSched.getAppContext());
        }
        return result;
    }

    @Override
    public boolean isSupportedIn(final Context context) {
        if (isApplicable()) {
            return true;
        } else {
            // Returns false at once. The settings screen opens only after the user confirms.
            MessageDialog.showConfirmation(context, R.string.perm_hotspot, granted -> launchWriteSettings(context, granted));
            return false;
        }
    }

    private static void launchWriteSettings(final Context context, final boolean granted) {
        if (granted) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DSched.getAppContext().startActivity(intent);
            log.debug("Activity started");
        }
    }

    @Override
    public int getUnsupportedMessageId() {
        return R.string.unsupported_hotspot;
    }
}
