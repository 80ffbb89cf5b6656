/*
 * Abstract base for an on/off device setting: subclasses report support, state and current value
 * and apply a desired state, while isAvailable caches the support check.
 */
package com.sytator.scheduler.setting;

import android.content.Context;

import com.sytator.scheduler.R;

public abstract class ToggleSetting {

    protected Boolean cachedAvailable = null;

    /**
     * Any number other than -1, -2 and -3 is returned as its digits, e.g. 5 gives "5".
     */
    public static String stateName(int state) {
        switch (state) {
            case -1:
                return "DISABLED";

            case -2:
                return "ENABLED";

            case -3:
                return "UNKNOWN";

            default:
                return Integer.toString(state);
        }
    }

    /**
     * isSupported runs once per instance; the cached answer is reused until cachedAvailable is set
     * back to null.
     */
    public final boolean isAvailable() {
        if (cachedAvailable == null)
            cachedAvailable = isSupported();
        return cachedAvailable.booleanValue();
    }

    public abstract boolean isOn();

    public abstract boolean isSupported();

    public boolean isSupportedIn(Context context) {
        return true;
    }

    public boolean isApplicable() {
        return true;
    }

    public int getUnsupportedMessageId() {
        return R.string.unsupported;
    }

    public abstract boolean isStateAvailable(int state);

    public abstract boolean setEnabledForState(int state, boolean delayed);

    public abstract int getCurrentValue();
}
