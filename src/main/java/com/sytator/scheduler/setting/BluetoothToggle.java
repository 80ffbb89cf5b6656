/*
 * Turns the default Bluetooth adapter on or off through the on/off toggle contract, and reports
 * unsupported when the device has no default adapter.
 */
package com.sytator.scheduler.setting;

import android.bluetooth.BluetoothAdapter;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.R;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public final class BluetoothToggle extends ToggleBase {
    private static final Logger log = LogUtils.getLogger("Bluetooth"); 
    
    @Override
    public boolean isOn() {
    	if (!isAvailable()) {
    		return false;
    	}
		return BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

    @Override
    boolean setState(boolean on) {
	    if (isAvailable() && isApplicable()) {
			// Being already in the wanted state counts as success without touching the adapter.
			if (on == isOn()) {
				log.debug("Bluetooth already " + (on ? "enabled" : "diabled"));
				return true;
			}
	    	if (on) {
	    		return BluetoothAdapter.getDefaultAdapter().enable();
	    	}
	    	else {
	    		return BluetoothAdapter.getDefaultAdapter().disable();
	    	}
	    }
	    return false;
    }
    @Override
	public boolean isSupported() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
        	return true;
		}
        log.debug("Bluetooth not supported!");
        return false;
	}

	@Override
    public boolean isStateAvailable(int state) {
        // -2 (on) is never available. Other states follow the stored BLUETOOTH_CONNECTED setting,
        // which parseBoolean reads as false unless it says true, ignoring case.
        return (state == -2) ? false : Boolean.parseBoolean(AppSettings.BLUETOOTH_CONNECTED.get());
    }

	@Override
	public int getUnsupportedMessageId() {
		return R.string.unsupported_bluetooth;
	}
}
