/*
 * Switches airplane mode by writing the AIRPLANE_MODE_ON system setting and broadcasting
 * ACTION_AIRPLANE_MODE_CHANGED, on API levels below 17 only.
 */
package com.sytator.scheduler.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public final class FlightModeToggle extends ToggleBase {
    private static final Logger log = LogUtils.getLogger("FlightMode");
    
    @SuppressWarnings("deprecation")
	@Override
    public boolean isOn() {
		if (!isAvailable()) {
			return false;
		}
		// 1 means on. A missing setting reads as 0, which is off.
		return Settings.System.getInt(DSched.getAppContext().getContentResolver(),
	    		Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	} 
        
    @SuppressWarnings("deprecation")
	@Override
    boolean setState(boolean on) {
	    if (isAvailable() && isApplicable()) {
			// Being already in the wanted state counts as success, with no write or broadcast.
			if (on == isOn()) {
				log.debug("FlightMode already " + (on ? "enabled" : "diabled"));
				return true;
			}
	    	log.debug("FlightMode getInt1="+Settings.System.getInt(DSched.getAppContext().getContentResolver(),
	    			Settings.System.AIRPLANE_MODE_ON, 0));
    		log.debug("FlightMode puttingInt="+
    				(on ? 1:0));
    		// The result is only logged, and the method reports true whatever it is.
    		boolean puting = Settings.System.putInt(DSched.getAppContext().getContentResolver(),
    							Settings.System.AIRPLANE_MODE_ON, 
    							on ? 1 : 0);
    		log.error("FlightMode puttingInt="+  (puting ? "ok" : "fail"));
    		
	    	// Post an intent to reload
	    	Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);	    	
    	    // The state extra carries the new value as a boolean.
    	    intent.putExtra("state", on);
    	    DSched.getAppContext().sendBroadcast(intent);
            log.debug("FlightMode getInt2="+Settings.System.getInt(DSched.getAppContext().getContentResolver(),
		    			Settings.System.AIRPLANE_MODE_ON, 0));
            return true;
	    }
	    return false;
    }
    
    @SuppressWarnings("deprecation")
	@Override
	public boolean isSupported() {
        // API 17 (JELLY_BEAN_MR1) and later report unsupported. Earlier levels also need the
        // setting to have a value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	log.debug("FlightMode not supported!");
        	return false;
        } else if (Settings.System.getString(
            		DSched.getAppContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON) == null) {
        	log.debug("FlightMode not supported!");
        	return false;
        } else {
        	return true;
        }
	}

	@Override
    public boolean isStateAvailable(int state) {
        // The -1 (off) state is never available. Any other state is available only while the
        // screen is on.
        return (state == -1) ? false : ((PowerManager) DSched.getAppContext().getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

	@Override
	public int getUnsupportedMessageId() {
		return R.string.unsupported_fightmode;
	}
}
