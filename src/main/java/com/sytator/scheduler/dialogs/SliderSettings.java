package com.sytator.scheduler.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytator.scheduler.R;
import com.sytator.scheduler.setting.PercentSlider;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

/**
 * Dialog for setting a value between min and max.
 *
 */
public final class SliderSettings extends Dialog implements
        SeekBar.OnSeekBarChangeListener {

    /**
     * Logger tag differs from the class name.
     */
    private static final Logger log = LogUtils.getLogger("SeekBarDialog");

    /**
     * Minimum value for slider.
     */
    private final int min;
    /**
     * Maximum value for slider.
     */
    private final int max;
    /**
     * PercentSlider of owner.
     */
    private PercentSlider slider;
    /**
     * this is needed if we need to call form-refresh after cancel.
     */
    SeekBar.OnSeekBarChangeListener changeListener;

    /**
     * Constructor.
     *
     * @param p_context threading context
     * @param p_slider owner slider
     * @param p_name title for slider
     */
    public SliderSettings(final Context p_context,
            final PercentSlider p_slider, final String p_name) {
        super(p_context);
        slider = p_slider;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.seekbar_dialog);

        // Full width so the seekbar has room; height fits its content.
        this.getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);

        ((Button) findViewById(R.id.bSeekDialogOk))
        .setOnClickListener(new SliderOkListener(this));
        ((Button) findViewById(R.id.bSeekDialogCancel))
        .setOnClickListener(new SliderCancelListener(this));

        // create and set up the SeekDialog
        final SeekBar seekBar = (SeekBar) this
        .findViewById(R.id.dialog_seekbar);

        // the seekbar starts at 0, so values are offset by min
        min = slider.getMin();
        // SeekBar progress runs from 0 to max-min, so a value is progress plus min; for example
        // min 20, max 100 gives progress 0..80.
        max = slider.getMax();
        seekBar.setMax(max - min);

        // proper init of SeekDialog
        if (p_slider.getCurrentValue() < slider.getMin()) {
            // A value below min would give negative progress, so min is used instead and the error
            // is logged.
            log.error("" + p_slider.getCurrentValue() + " is below min value "
                    + slider.getMin() + ". Setting min.");
            setValue(slider.getMin());
        } else {
            setValue(p_slider.getCurrentValue());
        }

        // The listener is attached after the first value is set, so setting that value does not
        // trigger it.
        seekBar.setOnSeekBarChangeListener(this);

        ((TextView) findViewById(R.id.tvServiceName)).setText(p_name);
        ((TextView) findViewById(R.id.tvPercentageValue)).setText(String
                .format("%d", p_slider.toPercent(p_slider.getCurrentValue())));

        // The slider is linked back to this dialog so it can reach the dialog later.
        p_slider.settings = this;
    }

    /**
     * Set Listener and activate it in the seekbar. After cancelling, a
     * refresh() will call this listener so that dependent fields get
     * refreshed.
     *
     * @param p_onSeekBarChangeListener listener to set
     */
    public void setChangeListener(
            final SeekBar.OnSeekBarChangeListener p_onSeekBarChangeListener) {
        ((SeekBar) this.findViewById(R.id.dialog_seekbar))
        .setOnSeekBarChangeListener(p_onSeekBarChangeListener);
        // Kept so that cancel can refresh dependent fields through it.
        changeListener = p_onSeekBarChangeListener;

    }

    /**
     * get selected value.
     *
     * @return value
     */
    public int getValue() {
        // Converts progress back to a value; for example progress 30 with min 20 gives 30 + 20 =
        // 50.
        return ((SeekBar) this.findViewById(R.id.dialog_seekbar)).getProgress()
                + min;
    }

    /**
     * Set value to seekbar.
     *
     * @param p_value value to set
     */
    public void setValue(final int p_value) {
        ((SeekBar) this.findViewById(R.id.dialog_seekbar))
        .setProgress(p_value - min);
    }

    /**
     * PercentSlider value changed.
     *
     * @param p_seekBar seekbar
     * @param p_progress new progress
     * @param p_fromUser from user?
     */
    @Override
    public void onProgressChanged(final SeekBar p_seekBar, final int p_progress,
            final boolean p_fromUser) {

        ((TextView) this.findViewById(R.id.tvPercentageValue)).setText(String
                .format("%d", slider.toPercent(p_progress + min)));
    }

    /**
     * Interface callback: seek event start.
     */
    @Override
    public void onStartTrackingTouch(final SeekBar p_seekBar) {
    }

    /**
     * Interface callback: stop seeking.
     */
    @Override
    public void onStopTrackingTouch(final SeekBar p_seekBar) {
    }
}
