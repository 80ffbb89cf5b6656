/*
 * Wizard page where the user picks a ringer level, notification level or brightness on a seek bar,
 * chosen by the "action" argument 14, 15 or 16. onCreateView finds the views and wires the
 * listener classes, which work on this fragment's package-private fields. onResume loads the
 * setting, the initial value and the optional silent/vibrate and auto-brightness controls, raises
 * the music stream to maximum and loads the default ringtone. Moving the bar shows the percent,
 * changes window brightness live for 16 and plays a five-second preview for 14; onPause restores
 * the music volume.
 */
package com.sytator.scheduler.wizard;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.setting.BrightnessToggle;
import com.sytator.scheduler.setting.PercentSlider;
import com.sytator.scheduler.setting.RingerMode;
import com.sytator.scheduler.setting.RingerToggle;
import com.sytator.utils.LogUtils;

import java.io.IOException;

import org.slf4j.Logger;

public final class ScheduleWizardSetterFragment extends WizardSliderFragment implements SeekBar.OnSeekBarChangeListener {
    static final Logger log = LogUtils.getLogger("ScheduleWizardSetterFrag");
    /**
     * Music stream volume read in onResume and put back in onPause.
     */
    int savedVolume;
    int playCount;
    SeekBar volumeBar;
    TextView valueText;
    RadioButton silentRadio, vibrateRadio;
    CheckBox autoBrightCheck;
    /**
     * One player for the life of the page: reset and given the ringtone in each onResume, released
     * in onDestroy.
     */
    final SafeMediaPlayer player = new SafeMediaPlayer();
    Handler handler = new Handler();

    /**
     * Chosen in onResume from requestType; its min and max map seek bar progress to real values.
     */
    PercentSlider setting;

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.schedule_wizard_setter_fragment, container, false);

        volumeBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        valueText = (TextView) rootView.findViewById(R.id.perc_value);
        silentRadio = (RadioButton) rootView.findViewById(R.id.silent_rb);
        vibrateRadio = (RadioButton) rootView.findViewById(R.id.vibrate_rb);
        autoBrightCheck = (CheckBox) rootView.findViewById(R.id.auto_bright_chb);
        
        super.findViews();

        rootView.findViewById(R.id.button_ok).setOnClickListener(new SetterOkListener(this));
        silentRadio.setOnCheckedChangeListener(new SilentCheckListener(this));
        vibrateRadio.setOnCheckedChangeListener(new VibrateCheckListener(this));
        rootView.findViewById(R.id.silent_layout).setOnClickListener(new SilentClickListener(this));
        rootView.findViewById(R.id.vibrate_layout).setOnClickListener(new VibrateClickListener(this));
        autoBrightCheck.setOnCheckedChangeListener(new AutoBrightCheckListener(this));
        rootView.findViewById(R.id.auto_bright_layout).setOnClickListener(new AutoBrightClickListener(this));
        return rootView;
    }

    @Override
    public final void onResume () {
        log.debug("enter");
        
        // Action 14, 15 or 16 selects the setting; any other value throws below.
        requestType = getArguments().getInt ("action", 0);

        ((TextView)rootView.findViewById (R.id.title)).setText(getTitleRes());

        switch (requestType){
            case 14: // ringer level
                setting = (PercentSlider) ServiceType.RINGER.getSetting();
                break;
            case 15: // notification level
                setting = (PercentSlider) ServiceType.NOTIF.getSetting();
                break;
            case 16: // brightness
                setting = (PercentSlider) ServiceType.BRIGHTNESS.getSetting();
                break;
            default:
                // Should never end here
                throw new RuntimeException("Unsupported action for setter Fragment");
        }

        // Values are in the setting's own units, not percent; the bar works in offsets from the
        // minimum.
        int initValue = getArguments().getInt("initValue", 0);
        
        if (getArguments().getBoolean ("silentModeControlReq", false)){
            rootView.findViewById(R.id.silent_mode_control).setVisibility(View.VISIBLE);
            // if no percent (muted) specified, check silent or vibrate
            if (initValue == 0){
                // With a zero value the radios show the device's current ringer mode; in normal
                // mode both stay unchecked.
                RingerToggle ringerCTL = (RingerToggle) ServiceType.RINGER.getSetting();
                int mode = ringerCTL.getRingerMode();
                silentRadio.setChecked(mode == AudioManager.RINGER_MODE_SILENT);
                vibrateRadio.setChecked(mode == AudioManager.RINGER_MODE_VIBRATE);
            }
        }
        else{
            rootView.findViewById(R.id.silent_mode_control).setVisibility(View.GONE);
        }

        if (getArguments().getBoolean("autoBrightControlReq", false))
            rootView.findViewById(R.id.auto_bright_layout).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.auto_bright_layout).setVisibility(View.GONE);

        // Progress runs from 0 to max-min; e.g. a setting with min 10 and max 255 gives a bar of
        // 0..245, and an initValue of 100 sets progress 90.
        volumeBar.setMax(setting.getMax() - setting.getMin());
        volumeBar.setProgress(initValue - setting.getMin());
        valueText.setText (String.format ("%d %%", setting.toPercent(volumeBar.getProgress()+setting.getMin())));
        
        // step is 1 when the bar has fewer than 100 positions, otherwise max/100+1, e.g. a bar of
        // 245 gives 245/100+1 = 3.
        step = (volumeBar.getMax() < 100 ? 1 : volumeBar.getMax()/100+1);

        volumeBar.setOnSeekBarChangeListener (this);

        AudioManager audioManager = (AudioManager)getActivity().getSystemService (Context.AUDIO_SERVICE);
        // With the stream at maximum, the preview's loudness follows only the per-player volume
        // set from the bar.
        savedVolume = audioManager.getStreamVolume (AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // A page shown again resets its player first, as a data source is set only once.
        player.reset();
        try {
            // A failed data source is only logged; the preview then does not play.
            player.setDataSource (getActivity(), alert);
        } catch (IOException e) {
            log.error ("Error playing sound", e);
        }
        
        // Auto mode is read only for the brightness setting; checking the box fires
        // AutoBrightCheckListener, which disables the controls and writes the mode back.
        if (setting instanceof BrightnessToggle) {
        	autoBrightCheck.setChecked(BrightnessToggle.isAutoMode());
        }
        
        super.onResume ();
    }

    @Override
    public final void onPause () {
        // restore volume
        AudioManager audioManager = (AudioManager)getActivity().getSystemService (Context.AUDIO_SERVICE);
        // Puts back the volume saved in the last onResume; stopping the player here keeps a
        // preview from playing on after the page is left.
        audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, savedVolume, 0);
        if (player.isPlaying ())
            player.stop();
        super.onPause ();
    }

    @Override
    public final void onDestroy () {
        // The pending stop and the player go with the page.
        handler.removeCallbacksAndMessages(null);
        player.release();
        super.onDestroy ();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is shifted back by the minimum before conversion, e.g. progress 90 with min 10
        // gives toPercent(100).
        int percentProgress = setting.toPercent(progress+setting.getMin());

        valueText.setText (String.format ("%d %%", percentProgress));

        if (this.requestType == 16){
            // Window brightness is a 0..1 fraction of the setting's maximum, e.g. progress 90, min
            // 10, max 255 gives 100/255, about 0.39.
            float brightness = (float)(progress + setting.getMin()) / (float)setting.getMax();
            // Apply screen brightness
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.screenBrightness = brightness;
            getActivity().getWindow().setAttributes(lp);
        }

        if (this.requestType == 14) {
            handler.removeMessages(1);

            playCount++;
            log.debug("Playing sound (#" + playCount + "). Volume="+((float)percentProgress/100f));
            // Player volume is the percent as a 0..1 fraction, e.g. 40 % gives 0.4 on both
            // channels.
            player.setVolume((float)percentProgress/100f, (float)percentProgress/100f);
            try {
                if (! player.isPlaying())
                    player.prepare();
            } catch (IOException | IllegalStateException e) {
                // Without a data source the player cannot be prepared, so nothing is played.
                log.error("Error playing sound", e);
                return;
            }
            player.start();
            
            // stop this sound after 5 sec (if not stopped yet)
            handler.removeCallbacksAndMessages(null);
            // Each move restarts the five-second window, so the preview stops five seconds after
            // the last change.
            handler.postDelayed(new PlaybackStopTask(this), 5000);
        }
    }
    
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // When the thumb is released at 0 the radios follow the stored ringer mode setting, silent
        // when it reads SILENT and vibrate otherwise; any other position clears both.
        if (this.requestType == 14) {
            if (seekBar.getProgress() == 0){
                if (AppSettings.RINGER_MODE.get().equals (RingerMode.SILENT.toString())) {
                    silentRadio.setChecked(true);
                    vibrateRadio.setChecked(false);
                } else {
                    silentRadio.setChecked(false);
                    vibrateRadio.setChecked(true);
                }
            }
            else{
                silentRadio.setChecked(false);
                vibrateRadio.setChecked(false);
            }
        }
    }
}
