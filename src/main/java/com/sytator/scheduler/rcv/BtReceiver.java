/*
 * Records whether a Bluetooth device link was just connected and, when the wake-up setting is on,
 * briefly turns the screen on.
 */
package com.sytator.scheduler.rcv;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

/**
 * Bluetooth receiver
 */
public class BtReceiver extends BroadcastReceiver {
    private static final Logger log = LogUtils.getLogger("BtReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Boolean.parseBoolean(AppSettings.BLUETOOTH_CONNECTED_WAKEUP.get())) {
            PowerManager pm = (PowerManager)DSched.getAppContext().getSystemService(
                    Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE,
                    "DSched:BtPoweredLock");
            // Acquiring and releasing at once is enough: ACQUIRE_CAUSES_WAKEUP turns the screen on
            // and ON_AFTER_RELEASE keeps it lit for a short time after release.
            wl.acquire();
            wl.release();
        }

        // Any action other than ACL_CONNECTED, such as a disconnect, stores false.
        boolean connect = BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction());
        AppSettings.BLUETOOTH_CONNECTED.set(connect);
    }
}
