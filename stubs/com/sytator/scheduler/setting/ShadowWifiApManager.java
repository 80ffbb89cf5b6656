// Stand-in for the device's Wi-Fi access point: Robolectric shadows neither WifiManager.startLocalOnlyHotspot nor the hidden getWifiApState (HotSpotToggle, OreoHotSpot).
package com.sytator.scheduler.setting;

import android.content.Context;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Keeps one access point state for the device and answers startLocalOnlyHotspot as the system
 * does: the AP comes up and the callback's onStarted gets a reservation on the caller's handler
 * (the main looper when none is given); closing the reservation (stopLocalOnlyHotspot) stops it.
 * The methods are static so that they also serve WifiManagers made before this shadow was in use
 * (the toggles keep theirs for the whole JVM).
 */
@Implements(WifiManager.class)
public class ShadowWifiApManager extends ShadowWifiManager {
  private static int apState = WifiManager.WIFI_AP_STATE_DISABLED;

  @Implementation
  protected static int getWifiApState() {
    return apState;
  }

  @Implementation
  protected static void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
    // Always succeeds and goes straight to enabled, unlike a device, which passes through enabling
    // and can call onFailed.
    apState = WifiManager.WIFI_AP_STATE_ENABLED;
    WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    WifiManager.LocalOnlyHotspotReservation reservation =
        manager.new LocalOnlyHotspotReservation(new SoftApConfiguration.Builder().build());
    new Handler(handler == null ? Looper.getMainLooper() : handler.getLooper()).post(() -> callback.onStarted(reservation));
  }

  @Implementation
  protected static void stopLocalOnlyHotspot() {
    apState = WifiManager.WIFI_AP_STATE_DISABLED;
  }

  @Resetter
  public static void resetApState() {
    apState = WifiManager.WIFI_AP_STATE_DISABLED;
  }
}
