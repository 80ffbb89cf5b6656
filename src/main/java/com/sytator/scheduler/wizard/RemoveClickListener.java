package com.sytator.scheduler.wizard;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
    final WizardSliderFragment fragment;

    RemoveClickListener(WizardSliderFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public final void onClick(View view) {
        ((WizardCallback) fragment.getActivity()).onResult(-1, fragment.getResultKey(), "0", null, null);
    }
}
