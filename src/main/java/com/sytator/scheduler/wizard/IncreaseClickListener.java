/*
 * Plus button: moves the seek bar up by the fragment's step. Setter fragments then get
 * onStopTrackingTouch, so the change is handled as a finished drag.
 */
package com.sytator.scheduler.wizard;

import android.view.View;

final class IncreaseClickListener implements View.OnClickListener {
    final WizardSliderFragment fragment;

    IncreaseClickListener(WizardSliderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.seekBar.incrementProgressBy(fragment.step);
        if (fragment instanceof ScheduleWizardSetterFragment)
            ((ScheduleWizardSetterFragment) fragment).onStopTrackingTouch(fragment.seekBar);
    }
}
