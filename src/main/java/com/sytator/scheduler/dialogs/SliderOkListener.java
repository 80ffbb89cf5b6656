/*
 * OK handler of SliderSettings that only closes the dialog; the chosen value stays in its seek
 * bar, where getValue reads it.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

final class SliderOkListener implements View.OnClickListener {
    final SliderSettings owner;

    SliderOkListener(final SliderSettings p_sliderSettings) {
        super();
        owner = p_sliderSettings;
    }

    @Override
    public final void onClick(final View v) {
        owner.dismiss();
    }
}
