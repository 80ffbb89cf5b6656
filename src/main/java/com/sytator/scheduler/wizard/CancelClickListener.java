package com.sytator.scheduler.wizard;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final WizardSliderFragment fragment;

    CancelClickListener(WizardSliderFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public final void onClick(View view) {
        ((WizardCallback) fragment.getActivity()).onResult(0, null, null, null, null);
    }
}
