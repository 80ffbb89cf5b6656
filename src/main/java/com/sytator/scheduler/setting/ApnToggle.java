/*
 * Switches mobile data on or off by one of two paths chosen by API level. On API 14 to 20 it reads
 * and sets the hidden mobile-data flag of ConnectivityManager through reflection. On other levels
 * it edits the device's current APN records: each one is saved to the app database before it is
 * disabled, and enabling restores it from that saved copy. The APN records come from loadApns,
 * which fills one static list guarded by the class lock that setState also takes. From API 21 on,
 * isSupported reports the toggle as unsupported.
 */
package com.sytator.scheduler.setting;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ApnInfo;
import com.sytator.utils.LogUtils;
import com.sytator.utils.db.DbAdapter;

import org.slf4j.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ApnToggle extends ToggleBase {

    private static final Logger log = LogUtils.getLogger("APN");
    /**
     * Shared by every instance. loadApns clears and refills this same list in place, so a list
     * returned earlier changes under whoever holds it.
     */
    private static ArrayList cachedApns = null;

    /**
     * True for API 14 through 20 inclusive, the range handled through the mobile-data methods
     * instead of APN edits.
     */
    private static boolean needsMobileDataToggle() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Reads the flag by reflection and returns false if the method is missing or the call throws,
     * so a failure reads as off.
     */
    private static boolean isMobileDataEnabled() {
        boolean enabled = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) DSched.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Method m = cm.getClass().getMethod("getMobileDataEnabled");
            m.setAccessible(true);
            enabled = (Boolean) m.invoke(cm);
        } catch (Exception e) {
            log.debug("Fail to get APN status: ", e);
        }
        return enabled;
    }

    @Override
    public boolean setEnabledForState(int state, boolean delayed) {
        // -2 means on, so any other state, including -1, switches mobile data off.
        return setState(state == -2);
    }

    @Override
    public boolean isOn() {
        if (isAvailable() && isApplicable()) {
            boolean on = true;

            if (needsMobileDataToggle()) {
                return isMobileDataEnabled();
            } else {
                // Uses the cached list. The result is on only while every current APN is enabled,
                // and an empty list leaves on true.
                List<ApnInfo> apns = loadApns(false);
                for (ApnInfo apn : apns) {
                    if (!apn.isEnabled()) {
                        on = false;
                        break;
                    }
                }
            }
            return on;
        }
        return false;
    }

    @Override
    boolean setState(boolean on) {
        // Serialises toggles of every instance, since both paths sleep and the APN path edits the
        // shared cache, which loadApns refills under the same lock.
        synchronized (ApnToggle.class) {
            if (needsMobileDataToggle()) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) DSched.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                    Method m = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
                    m.invoke(cm, on);

                    // Wait up to one second for the change to take effect
                    for (int i = 0; i < 10; i++) {
                        Thread.sleep(100);
                        // Stops early once the reported flag matches. If it never does, the loop
                        // ends after ten 100 ms pauses and the method still returns true.
                        if (isMobileDataEnabled() == on) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    log.debug("Fail to change APN status: ", e);
                    return false;
                }
            } else {
                // Retry once after a short pause when no APN was found
                int size = loadApns(true).size();
                if (isAvailable() && size == 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    loadApns(true);
                }
                if (!isAvailable()) {
                    return false;
                }
                // Saved copies from earlier disables are matched to live records with indexOf, so
                // matching rests on ApnInfo.equals.
                DbAdapter dbAdapter = DSched.openDatabase();
                List<ApnInfo> defaultApns = (List<ApnInfo>) dbAdapter.findAll(new ApnInfo(), null);
                List<ApnInfo> activeApns = loadApns(false);
                if (on) {
                    for (ApnInfo apn : activeApns) {
                        int pos = defaultApns.indexOf(apn);
                        // An MMS APN with no saved copy is left as it is. A non-MMS APN with no
                        // saved copy falls back to restore(null).
                        if (pos == -1 && apn.isMms()) {
                            log.debug("Skipping enabling: " + apn);
                            continue;
                        } else if (pos == -1) {
                            log.error("Cannot enable APN. Restoring defaults" + apn);
                            apn.restore(null);
                        } else {
                            ApnInfo defaultApn = defaultApns.get(pos);
                            apn.restore(defaultApn);
                        }
                    }
                } else {
                    // Disabling keeps MMS APNs active and saves every other APN before disabling
                    // it: merge updates an existing saved copy and save adds a new one, so a later
                    // enable can restore it.
                    for (ApnInfo apn : activeApns) {
                        if (apn.isMms()) {
                            log.debug("Skipping MMS " + apn);
                            continue;
                        }
                        int pos = defaultApns.indexOf(apn);
                        if (pos != -1) {
                            ApnInfo defaultApn = defaultApns.get(pos);
                            if (defaultApn.merge(dbAdapter, apn)) {
                                log.info("APN data updated in DB: " + apn);
                            } else {
                                log.debug("APN already persistent: " + apn);
                            }
                        } else {
                            log.info("APN data added to DB: " + apn);
                            dbAdapter.save(apn);
                        }
                        apn.disable();
                    }
                }
                dbAdapter.close();
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean isSupported() {
        //Let's turn off metting support on API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (needsMobileDataToggle()) {
            return true;
        } else {
            // Forces a fresh query, so support means at least one current APN exists right now.
            List<ApnInfo> dbApns = loadApns(true);
            int size = dbApns.size();
            if (size == 0) {
                log.debug("APN not supported!");
            }
            return size > 0;
        }
    }

    /**
     * Returns the cached list unless uncached is true or nothing is cached yet. Being static
     * synchronized, it takes the same class lock as setState, which calls it while holding that
     * lock. Rows whose current column is not null are read by position into the ApnInfo
     * constructor. A null or empty cursor leaves the list empty.
     */
    private static synchronized ArrayList loadApns(boolean uncached) {
        if (cachedApns != null && !uncached) {
            return cachedApns;
        }

        if (cachedApns == null) {
            cachedApns = new ArrayList();
        } else {
            cachedApns.clear();
        }
        Cursor c = DSched.getAppContext().getContentResolver().query(ApnInfo.CONTENT_URI,
                new String[]{"_id", "apn", "name", "type"},
                "current is not null", null, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Get db record
                ApnInfo info = new ApnInfo(c.getLong(0), c.getString(1),
                        c.getString(2), c.getString(3));
                cachedApns.add(info);
                c.moveToNext();
            }
            c.close();
        } else if (c != null) {
            c.close();
        }
        log.debug("APN list size: " + cachedApns.size());
        return cachedApns;
    }

    @Override
    public boolean isStateAvailable(int state) {
        // Reports the -2 (on) state as unavailable. Any other state is available only while the
        // screen is on.
        return (state == -2)
                ? false
                : ((PowerManager) DSched.getAppContext().getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    @Override
    public int getUnsupportedMessageId() {
        return R.string.unsupported_apn;
    }
}
