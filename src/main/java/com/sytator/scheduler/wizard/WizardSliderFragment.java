/*
 * Base wizard page built around a seek bar with minus, plus, cancel and an optional remove button.
 * requestType picks both the result key and the title string. Subclasses inflate rootView and then
 * call findViews to wire the buttons to their listeners.
 */
package com.sytator.scheduler.wizard;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytator.scheduler.R;

public class WizardSliderFragment extends Fragment {

    View rootView;
    SeekBar seekBar;
    TextView decreaseButton;
    TextView increaseButton;
    /**
     * How far one minus or plus press moves the seek bar.
     */
    int step = 1;
    int requestType;

    final String getResultKey() {
        String resultKey;
        // Types 11 and 12 are the on and off times, and 14 to 16 share one key; any other type, 13
        // included, gives an empty key.
        switch (requestType) {
            case 11:
                resultKey = "timeOnResult";
                break;

            case 12:
                resultKey = "timeOffResult";
                break;

            case 14:
            case 15:
            case 16:
                resultKey = "valueResult";
                break;

            default:
                resultKey = "";
                break;
        }
        return resultKey;
    }

    /**
     * Uses the same request types as getResultKey; any other type gives 0.
     */
    final int getTitleRes() {
        int resourceId;
        switch (requestType) {
            case 11:
                resourceId = R.string.time_on;
                break;

            case 12:
                resourceId = R.string.time_off;
                break;

            case 14:
                resourceId = R.string.ringer_vol;
                break;

            case 15:
                resourceId = R.string.notif_vol;
                break;

            case 16:
                resourceId = R.string.brightness;
                break;

            default:
                resourceId = 0;
                break;
        }
        return resourceId;
    }

    /**
     * Needs rootView set; button_cancel must exist, while remove, minus and plus are wired only
     * when present.
     */
    final void findViews() {
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);

        increaseButton = (TextView) rootView.findViewById(R.id.increase_button);
        decreaseButton = (TextView) rootView.findViewById(R.id.decrease_button);
        rootView.findViewById(R.id.button_cancel).setOnClickListener(new CancelClickListener(this));
        View removeButton = rootView.findViewById(R.id.button_remove);
        if (removeButton != null)
            removeButton.setOnClickListener(new RemoveClickListener(this));

        TextView decrease = (TextView) rootView.findViewById(R.id.decrease_button);
        if (decrease != null)
            decrease.setOnClickListener(new DecreaseClickListener(this));

        TextView increase = increaseButton;
        if (increase != null)
            increase.setOnClickListener(new IncreaseClickListener(this));
    }

    public final void setOkEnabled(boolean enabled) {
        // Looks button_ok up in rootView on each call, so the layout must contain it.
        TextView okBtn = (TextView) rootView.findViewById(R.id.button_ok);
        setButtonEnabled(okBtn, enabled);
    }

    public final void setButtonEnabled(TextView textView, boolean enabled) {
        // Only clickability and text color change; the view's enabled state is left as it is.
        textView.setClickable(enabled);
        int color = enabled ? R.color.buttonEnabled : R.color.buttonDisabled;
        textView.setTextColor(ContextCompat.getColor(rootView.getContext(), color));
    }

}
