/*
 * Toggles the device-wide automatic sync flag through ContentResolver and broadcasts a
 * service-status change after each write.
 */
package com.sytator.scheduler.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.sytator.scheduler.DSched;

public final class SyncSetting extends ToggleBase {
    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final boolean isStateAvailable(int state) {
        return false;
    }

    @Override
    public final boolean isOn() {
        // When unavailable or not applicable this reports off without reading the system flag.
        return isAvailable() && isApplicable() ? ContentResolver.getMasterSyncAutomatically() : false;
    }

    @Override
    final synchronized boolean setState(boolean desiredState) {
        // A write is followed by a broadcast so listeners can refresh, and the method returns true
        // whatever the system did.
        ContentResolver.setMasterSyncAutomatically(desiredState);
        Context context = DSched.getAppContext();
        Intent intent = new Intent(DSched.ACTION_SERVICE_STATUS_CHANGED);
        context.sendBroadcast(intent);
        return true;
    }

    @Override
    public final boolean setEnabledForState(int state, boolean delayed) {
        // State -2 means ENABLED, so any other state turns master sync off; the delayed flag is
        // ignored.
        return setState(state == -2);
    }
}
