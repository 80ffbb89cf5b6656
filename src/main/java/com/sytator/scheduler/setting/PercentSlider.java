/*
 * Base for slider settings that turns a raw setting value between getMin and getMax into a whole
 * percentage for display.
 */
package com.sytator.scheduler.setting;

import android.view.View;
import android.widget.SeekBar;

import com.sytator.scheduler.dialogs.SliderSettings;

public abstract class PercentSlider extends ToggleSetting implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public SliderSettings settings;

    public String formatPercent(int value) {
        int percent = toPercent(getCurrentValue());
        return percent + "%";
    }

    public abstract int toIcon(int state);

    /**
     * Only the lower bound is clamped, and the ratio is truncated, so with min 0 and max 255 a
     * value of 128 gives 50.
     */
    public final int toPercent(int value) {
        if (value < getMin())
            value = getMin();

        float ratio = ((float) (value - getMin())) / ((float) (getMax() - getMin()));

        int percent = (int) (ratio * 100);
        // a non-zero ratio never shows as 0%
        if (ratio != 0.0f && percent == 0)
            percent = 1;

        return percent;
    }

    public abstract int getMin();

    public abstract int getMax();
}
