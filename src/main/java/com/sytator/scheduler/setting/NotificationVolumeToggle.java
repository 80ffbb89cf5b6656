/*
 * Sets the notification stream volume as a slider setting from 0 to the stream's maximum. The
 * dialog's confirm click applies the seek bar position directly as a volume step. Each set that
 * passes the availability checks broadcasts a widget reload.
 */
package com.sytator.scheduler.setting;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public final class NotificationVolumeToggle extends PercentSlider {
	AudioManager audioManager = (AudioManager) DSched.getAppContext().getSystemService(Context.AUDIO_SERVICE);
	private static final Logger log = LogUtils.getLogger("Notif");
    /**
     * Shared by all instances. getMax fills it on first use and reuses it afterwards.
     */
    private static Integer maxVolume = null;
	
    public NotificationVolumeToggle() {
		super();
	}

    @Override
    public boolean setEnabledForState(int state, boolean delayed) {
        if (isAvailable() && isApplicable()) {
            // Delayed changes play no sound.
            int flag = delayed ? 0 : AudioManager.FLAG_PLAY_SOUND;
            // state is a raw volume step, not a percent.
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, state, flag);
            DSched.getAppContext().sendBroadcast(new Intent(DSched.ACTION_RELOAD_WIDGET_INTENT));
            return true;
        }
        return false;
    }
    
	@Override
    public boolean isOn() {
		// A volume slider has no off state, so it reads as on.
		return true;
	}

	@Override
	public int getCurrentValue() {
		return audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
	}
	
	@Override
	public synchronized int getMax() {
        if (maxVolume == null) {
            maxVolume = Integer.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        }

        return maxVolume.intValue();
	}

	@Override
	public int getMin() {
		return 0;
	}
	
    @Override
    public int toIcon(int state) {
        int p = toPercent(state);
        // Thresholds use the percent from toPercent: 0 is muted, below 50 is low, and anything
        // else is high.
        if (p == 0) {
            return R.drawable.ic_volume_off_black_36dp;
        } else if (p < 50) {
            return R.drawable.ic_volume_down_black_36dp;
        } else {
            return R.drawable.ic_volume_up_black_36dp;
        }
    }

    @Override
	public boolean isStateAvailable(int state) {
		// Reports every state as unavailable.
		return false;
	}
	
	@Override
	public boolean isSupported() {
		return true;
	}
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// Only forwards to the dialog. Unlike brightness, there is no live preview.
		settings.onProgressChanged(seekBar, progress, fromUser);
	}
	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {}

	@Override
	public void onClick(View v) {
        log.debug("enter Notif.onClick()");
        SeekBar seekBar = (SeekBar) settings.findViewById(R.id.dialog_seekbar);
        log.info("NOTIF setting value to " + ToggleSetting.stateName(seekBar.getProgress()));
        // Not delayed, so the change plays the notification sound.
        setEnabledForState(seekBar.getProgress(), false);
        settings.dismiss();
	}
}
