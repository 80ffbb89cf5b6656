/*
 * Watches Bluetooth adapter, Wi-Fi and airplane-mode broadcasts and forwards only settled changes,
 * so listeners need not know each radio's own action. Radio events are passed on only when their
 * state extra reads fully off or fully on, while airplane-mode changes are passed on every time. A
 * missing extras bundle or state value is logged and the broadcast is dropped.
 */
package com.sytator.scheduler.rcv;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.sytator.scheduler.DSched;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

/**
 * Service Status receiver
 */
public class ServiceStatusReceiver extends BroadcastReceiver {
    /**
     * Turns radio and airplane-mode changes into one DSched.ACTION_SERVICE_STATUS_CHANGED
     * broadcast.
     */
    private static final Logger log = LogUtils.getLogger("IntentRecv");

    @Override
    public void onReceive(Context context, Intent intent) {
        Integer extraState;
        log.trace("enter ServiceStatusReceiver.onReceive() intent.action" + intent.getAction());
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            if (intent.getExtras() == null) {
                log.error("Extras EXTRA_STATE is null!");
                return;
            }
            // The adapter puts the state in the extras as an int; reading it boxed makes a missing
            // key show up as null.
            extraState = (Integer)intent.getExtras().get(BluetoothAdapter.EXTRA_STATE);
            if (extraState == null) {
                log.error("Extras EXTRA_STATE is missing!");
                return;
            }
            // Transitional states such as turning on or turning off are ignored, so going from on
            // to off sends one broadcast, not two.
            if (extraState.equals(BluetoothAdapter.STATE_OFF) || extraState.equals(BluetoothAdapter.STATE_ON)) {
                context.sendBroadcast(new Intent(DSched.ACTION_SERVICE_STATUS_CHANGED));
            }
        }

        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            if (intent.getExtras() == null) {
                log.error("Extras EXTRA_STATE is null!");
                return;
            }
            extraState = (Integer)intent.getExtras().get(WifiManager.EXTRA_WIFI_STATE);
            if (extraState == null) {
                log.error("Extras EXTRA_STATE is missing!");
                return;
            }
            // Wi-Fi follows the same rule: enabling, disabling and unknown states send nothing.
            if (extraState.equals(WifiManager.WIFI_STATE_DISABLED) || extraState.equals(
                    WifiManager.WIFI_STATE_ENABLED)) {
                context.sendBroadcast(new Intent(DSched.ACTION_SERVICE_STATUS_CHANGED));
            }

        }

        if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            log.debug("Got action AirPlane mode change.");
            context.sendBroadcast(new Intent(DSched.ACTION_SERVICE_STATUS_CHANGED));
        }

    }

}
