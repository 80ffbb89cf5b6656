/*
 * Sets the ring volume as a slider setting and, at volume 0, picks the ringer mode.
 * setRingerVolume is the single write path: it sets the ring stream, optionally mirrors it onto
 * the notification stream, sets the ringer mode, records the last volume and broadcasts a widget
 * reload. Confirming the slider at 0, with a stored mode whose ordinal is above 1, first opens a
 * choice dialog. That dialog's RingerModeClickListener then calls setRingerVolume with the picked
 * mode. On API 23 and later, notification policy access is required, which isSupportedIn asks for.
 */
package com.sytator.scheduler.setting;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.dialogs.MessageDialog;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public final class RingerToggle extends PercentSlider {
	AudioManager audioManager = (AudioManager) DSched.getAppContext().getSystemService(Context.AUDIO_SERVICE);
	private static final Logger log = LogUtils.getLogger("Ringer");
    /**
     * Shared by all instances. getMax fills it once and reuses it.
     */
    private static Integer maxVolume = null;
	
    public RingerToggle() {
		super();
	}

    @Override
    public boolean setEnabledForState(int state, boolean delayed) {
        // Passing no ringer mode makes a zero volume use the stored RINGER_MODE preference.
        return setRingerVolume(state, delayed, null);
    }
    
    public boolean setRingerVolume(int state, boolean delayed, Integer ringerMode) {
        if (isAvailable() && isApplicable()) {
            int flag = AudioManager.FLAG_PLAY_SOUND;
            RingerMode ringerModePref = null;

            // this is override only when we are close to turn-off ringer...the rest if default
            if (state == 0) {
                // valueOf throws if the stored preference names no RingerMode constant. Modes
                // other than VIBRATE and SILENT keep FLAG_PLAY_SOUND.
                ringerModePref = RingerMode.valueOf(AppSettings.RINGER_MODE.get());
                switch (ringerModePref) {
                    case VIBRATE:
                        flag = AudioManager.FLAG_VIBRATE | AudioManager.FLAG_SHOW_UI;
                        break;
                    case SILENT:
                        flag = AudioManager.FLAG_SHOW_UI;
                        break;
                }
            }
            // Delayed changes pass no flags, so they make no sound, vibration or volume UI.
            int streamFlag = delayed ? 0 : flag;
            audioManager.setStreamVolume(AudioManager.STREAM_RING, state, streamFlag);

            // Mirrored only when the setting parses as true. The notification stream change passes
            // no flags.
            if (Boolean.parseBoolean(AppSettings.MOD_NOTIF_VOLUME.get())) {
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, state, 0);
            }
            // Set ringer mode
			if (state == 0) {
                // An explicit mode from the choice dialog wins over the preference. ringerModePref
                // is non-null here because state is 0.
                if (ringerMode != null) {
                    audioManager.setRingerMode(ringerMode);
                } else {
                    //Let's use default option
                    audioManager.setRingerMode(ringerModePref.getRingerModeValue());
                }
			} else {
				// Ensure it is not in DND
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}

            // Recorded after every applied change, zero included.
            AppSettings.LAST_RINGER_VOLUME.set(state);
			DSched.getAppContext().sendBroadcast(new Intent(DSched.ACTION_RELOAD_WIDGET_INTENT));
			return true;
		}
		return false;
    }
    
    @Override
    public boolean isOn() {
		return true;
	}

	@Override
	public int getCurrentValue() {
		return audioManager.getStreamVolume(AudioManager.STREAM_RING);
	}

    public int getRingerMode() {
        return audioManager.getRingerMode();
    }

    @Override
	public synchronized int getMax() {
        if (maxVolume == null) {
            maxVolume = Integer.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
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
        // 0 percent is muted, below 50 is low, and anything else is high.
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
	}
	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {}

    @Override
    public void onClick(View v) {
        log.debug("enter Ringer.onClick()");
        SeekBar seekBar = (SeekBar) settings.findViewById(R.id.dialog_seekbar);
        log.info("RINGER setting value to " + ToggleSetting.stateName(seekBar.getProgress()));
        int ringerMode = RingerMode.valueOf(AppSettings.RINGER_MODE.get()).ordinal();
        // Ordinals 0 and 1 skip the choice dialog and apply at once.
        if (seekBar.getProgress() == 0 && ringerMode > 1) { // Turning the ringer off: ask which ringer mode to use
            AlertDialog.Builder builder = new AlertDialog.Builder(settings.getContext());
            // Not cancelable, so the user must pick a mode. The listener then applies volume 0 and
            // closes both dialogs.
            builder.setCancelable(false);
            // The checked item is the ordinal mod 2: ordinal 2 checks item 0, and ordinal 3 checks
            // item 1.
            builder.setSingleChoiceItems(
                    RingerMode.getLabels(ChoiceArrays.LABELS),
                    RingerMode.valueOf(AppSettings.RINGER_MODE.get()).ordinal() % 2,
                    new RingerModeClickListener(this));
            builder.create().show();
        } else {
            setEnabledForState(seekBar.getProgress(), false);
            settings.dismiss();
        }
	}
	
	@Override
	public boolean isApplicable() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// API 23 and later require the user to have granted notification policy access.
			return ((NotificationManager)DSched.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
		}
		return true;
	}
	
	@Override
	public boolean isSupportedIn(final Context context) {
		if (isApplicable()) {
			return true;
		} else {
			// Returns false at once. The policy access screen opens only if the user confirms.
			MessageDialog.showConfirmation(context, R.string.perm_ringer, granted -> launchPolicySettings(granted));
			return false;
		}
	}
	
	private static void launchPolicySettings(final boolean granted) {
		if (granted) {
			Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DSched.getAppContext().startActivity(intent);
			log.debug("Activity started");
		}
	}

}
