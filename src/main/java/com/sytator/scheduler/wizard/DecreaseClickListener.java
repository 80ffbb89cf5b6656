/*
 * Minus button: moves the seek bar down by the fragment's step. Setter fragments then get
 * onStopTrackingTouch, so the change is handled as a finished drag.
 */
package com.sytator.scheduler.wizard;

import android.view.View;

final class DecreaseClickListener implements View.OnClickListener {
    final WizardSliderFragment fragment;

    DecreaseClickListener(WizardSliderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.seekBar.incrementProgressBy(-fragment.step);
        if (fragment instanceof ScheduleWizardSetterFragment)
            ((ScheduleWizardSetterFragment) fragment).onStopTrackingTouch(fragment.seekBar);
    }
}
