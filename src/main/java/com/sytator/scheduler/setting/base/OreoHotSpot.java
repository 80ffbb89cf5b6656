package com.sytator.scheduler.setting.base;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Switches a local-only Wi-Fi access point on and off (API 26 and later), fire-and-forget.
 * The reservation is static so that any instance can close the one that was started.
 */
public final class OreoHotSpot
{
    private static WifiManager.LocalOnlyHotspotReservation reservation;
    private final WifiManager wifiManager;

    public OreoHotSpot(Context context)
    {
        // The application context, so the manager does not hold on to the given context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void start()
    {
        // A null handler makes onStarted run on the main thread.
        wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback()
        {
            @Override
            public void onStarted(WifiManager.LocalOnlyHotspotReservation started)
            {
                reservation = started;
            }
        }, null);
    }

    public void stop()
    {
        // A stop before onStarted has arrived finds no reservation and does nothing.
        if (reservation != null)
        {
            reservation.close();
        }
    }
}
