/*
 * Cancel handler for a wizard slider page: sends RESULT_CANCELED with all-null values to the
 * hosting activity, which must implement WizardCallback.
 */
package com.sytator.scheduler.wizard;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final WizardSliderFragment fragment;

    CancelClickListener(WizardSliderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ((WizardCallback) fragment.getActivity()).onResult(Activity.RESULT_CANCELED, null, null, null, null);
    }
}
