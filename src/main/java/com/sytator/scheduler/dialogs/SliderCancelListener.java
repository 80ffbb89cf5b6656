/*
 * Cancel handler of SliderSettings: if the installed change listener is Refreshable it is
 * refreshed, then the dialog closes; a null listener fails the instanceof test, so the dialog just
 * closes.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

import com.sytator.scheduler.setting.Refreshable;

final class SliderCancelListener implements View.OnClickListener {
    final SliderSettings owner;

    SliderCancelListener(final SliderSettings p_sliderSettings) {
        super();
        owner = p_sliderSettings;
    }

    @Override
    public final void onClick(final View v) {
        // activate Listener & refresh in case a dependency is defined
        if (owner.changeListener instanceof Refreshable) {
            ((Refreshable) owner.changeListener).refresh();
        }
        owner.dismiss();
    }
}
