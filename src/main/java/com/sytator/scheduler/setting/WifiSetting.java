/*
 * Controls WiFi through the WifiManager fetched in the constructor and treats WiFi as supported
 * whenever its state is known. Turning WiFi on first turns the hotspot off if it is on.
 */
package com.sytator.scheduler.setting;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public final class WifiSetting extends ToggleBase {
    private static final Logger log = LogUtils.getLogger("WiFi");

    WifiManager wifiManager;

    public WifiSetting() {
        wifiManager = (WifiManager) DSched.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public final boolean isOn() {
        if (!isAvailable())
            return false;
        return wifiManager.isWifiEnabled();
    }

    @Override
    final boolean setState(boolean on) {
        // Returns false without touching the radio when unavailable or not applicable; otherwise
        // the result is what setWifiEnabled reports.
        if (!isAvailable() || !isApplicable())
            return false;

        // WiFi and the hotspot cannot be on at the same time
        if (on && ServiceType.HOTSPOT.getSetting().isOn())
            ServiceType.HOTSPOT.turnOff();

        return wifiManager.setWifiEnabled(on);
    }

    @Override
    public final int getUnsupportedMessageId() {
        return R.string.unsupported_wifi;
    }

    @Override
    public final boolean isSupported() {
        // Any state but WIFI_STATE_UNKNOWN, disabled included, counts as supported; isAvailable
        // caches this answer.
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_UNKNOWN)
            return true;

        log.debug("WiFi not supported!");
        return false;
    }

    @Override
    public final boolean isStateAvailable(int state) {
        // State -2, ENABLED, is never offered; other states are offered only while the screen is
        // on.
        if (state == -2)
            return false;

        Context context = DSched.getAppContext();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }
}
