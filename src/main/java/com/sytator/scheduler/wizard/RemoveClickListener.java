/*
 * Remove handler: sends RESULT_OK with value "0" under the page's result key, e.g. "valueResult"
 * for request types 14 to 16.
 */
package com.sytator.scheduler.wizard;

import android.app.Activity;
import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
    final WizardSliderFragment fragment;

    RemoveClickListener(WizardSliderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ((WizardCallback) fragment.getActivity()).onResult(Activity.RESULT_OK, fragment.getResultKey(), "0", null, null);
    }
}
