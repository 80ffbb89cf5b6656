/*
 * Opens a single-choice list of event kinds when its view is clicked, preselecting the entry whose
 * position equals the current eventKind's ordinal, and hands each tap to RingerChoiceListener.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.sytator.scheduler.EventKind;
import com.sytator.scheduler.data.ChoiceArrays;

final class ShowChoiceDialogListener implements View.OnClickListener {

    final DSchedSettings settings;
    final Activity activity;

    ShowChoiceDialogListener(final DSchedSettings p_settings, final Activity p_activity) {
        super();
        settings = p_settings;
        activity = p_activity;
    }

    @Override
    public final void onClick(final View p_v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Display labels and matching keys come from two parallel arrays; RingerChoiceListener
        // receives the keys so that a tapped index maps to its key.
        final CharSequence[] values = EventKind.getLabels(ChoiceArrays.KEYS);
        final CharSequence[] names = EventKind.getLabels(ChoiceArrays.LABELS);

        builder.setSingleChoiceItems(names, settings.eventKind.ordinal(),
                new RingerChoiceListener(this, values));

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
