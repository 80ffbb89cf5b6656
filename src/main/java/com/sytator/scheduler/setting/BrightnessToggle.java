/*
 * Drives the system screen brightness as a slider setting over the raw range 31 to 255. Scheduled
 * or confirmed values are clamped to that range and written to the screen_brightness system
 * setting, and widgets are then told to reload. While the slider dialog is open, dragging previews
 * the level on the dialog's own window, and refresh resets that preview to the current system
 * value. On API 23 and later, writes need the write-settings permission, which isSupportedIn asks
 * the user to grant.
 */
package com.sytator.scheduler.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.dialogs.MessageDialog;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public final class BrightnessToggle extends PercentSlider implements Refreshable  {
	private static final Logger log = LogUtils.getLogger("Brightness");
	
    @Override
    public boolean setEnabledForState(int state, boolean delayed) {
	    if (isAvailable() && isApplicable()) {
	    	// Keep the brightness between minLimit and maxLimit
	    	int maxLimit = 255;
	    	int minLimit = 31;
	    	// Example: 300 is stored as 255 and 10 as 31.
	    	if (state>maxLimit) {
	    		log.debug("Value="+state+ " is over maxLimit="+maxLimit);
	    		state = maxLimit;
	    	}
	    	if (state<minLimit) {
	    		log.debug("Value="+state+ " is below minLimit="+minLimit);
	    		state = minLimit;
	    	}
	    	boolean puting = Settings.System.putInt(DSched.getAppContext().getContentResolver(),
                    "screen_brightness", state);
	    	// Widgets are reloaded only when the write succeeded.
	    	if (puting) {
	    		DSched.getAppContext().sendBroadcast(new Intent(DSched.ACTION_RELOAD_WIDGET_INTENT));
	    	}
	        return puting ;
	    }
	    return false;
    }

	@Override
    public boolean isOn() {
		return true;
	}

	@Override
	public int getCurrentValue() {
		// Stays 0 when the setting does not exist.
		int brightnessValue = 0;
		try {
			brightnessValue = Settings.System.getInt(
					DSched.getAppContext().getContentResolver(),
					"screen_brightness");
		} catch (Settings.SettingNotFoundException e) {
			log.debug("Got exception: ", e);
		}
		return brightnessValue;
	}
	
	@Override
	public int getMax() {
		return 255;
	}
	
	@Override
	public int getMin() {
		return 31;
	}
	
	@Override
	public int toIcon(int state) {
		int p = toPercent(state);
		// Thresholds apply to the percent from toPercent: below 33 is low, below 66 is medium, and
		// anything else is high.
		if (p < 33) {
			return R.drawable.ic_brightness_low_black_36dp;
		} else if (p < 66) {
			return R.drawable.ic_brightness_medium_black_36dp;
		} else {
			return R.drawable.ic_brightness_high_black_36dp;
		}
	}
	
    public static void setAutoMode(boolean auto) {
		Settings.System.putInt(DSched.getAppContext().getContentResolver(), 
				Settings.System.SCREEN_BRIGHTNESS_MODE, 
				auto 
				? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
				: Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static boolean isAutoMode() {
		// A missing mode setting counts as manual.
		return Settings.System.getInt(
				DSched.getAppContext().getContentResolver(), 
				Settings.System.SCREEN_BRIGHTNESS_MODE, 
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
		) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}	
	
	@Override
	public String formatPercent(int state) {
		// In auto mode the label is Auto, whatever the stored level.
		if (isAutoMode()) {
			return "Auto";
		} else {
			return super.formatPercent(state); 
		}
    }
	
	@Override
	public boolean isStateAvailable(int state) {
		return false;
	}
	
	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		settings.onProgressChanged(seekBar, progress, fromUser);
		
		WindowManager.LayoutParams lp = settings.getWindow().getAttributes();
        // Previews on the dialog window as a 0 to 1 fraction: progress 0 gives 31/255, about 0.12,
        // and progress 224 gives 1.0.
        lp.screenBrightness = (progress + 31) / 255.0f;
        settings.getWindow().setAttributes(lp);
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		
	}

	@Override
	public void onClick(View v) {
		log.trace("enter Brightness.onClick()");
        int progress = settings.getValue();
		settings.dismiss();
		log.info("BRIGHTNESS setting value to " + progress);
		// The value carries the 31 offset used in the preview, and the setter clamps it.
		setEnabledForState(progress, false);
	}
	
	@Override
	public void refresh() {
		WindowManager.LayoutParams lp = settings.getWindow().getAttributes();
        lp.screenBrightness = (getCurrentValue()) / 255.0f;
        // Floors the preview at the 31 minimum, so a stored 0 still previews as 31/255.
        if (getCurrentValue()<31) {
            lp.screenBrightness = (31) / 255.0f;
        }
        settings.getWindow().setAttributes(lp);
	}

	@Override
	public boolean isApplicable() {
		boolean result = true;
		// Below API 23 no runtime grant is checked, so result stays true there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			result = Settings.System.canWrite(DSched.getAppContext());
		}
		return result;
	}

	@Override
	public boolean isSupportedIn(final Context context) {
		if (isApplicable()) {
			return true;
		} else {
			// Returns false at once. The write-settings screen for this package opens only if the
			// user confirms the dialog.
			MessageDialog.showConfirmation(context, R.string.perm_brightness, granted -> launchWriteSettings(context, granted));
			return false;
		}
	}

	private static void launchWriteSettings(final Context context, final boolean granted) {
		if (granted) {
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			// Started from the application context, which needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DSched.getAppContext().startActivity(intent);
			log.debug("Activity started");
		}
	}
}
