/*
 * Picks an event kind from a single-choice list. The chosen row's key becomes settings.eventKind
 * and is saved as ONE_TIME_SCHEDULE_ACTION, and its label is shown in tvOneTimeEventValue before
 * the dialog closes.
 */
package com.sytator.scheduler.act;

import android.content.DialogInterface;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.EventKind;
import com.sytator.scheduler.R;

final class RingerChoiceListener implements DialogInterface.OnClickListener {

    final ShowChoiceDialogListener showChoiceDialogListener;
    final CharSequence[] values;

    RingerChoiceListener(ShowChoiceDialogListener showChoiceDialogListener, CharSequence[] values) {
        this.showChoiceDialogListener = showChoiceDialogListener;
        this.values = values;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // values is indexed by the clicked row, so it has to line up with the items shown; a key
        // that names no EventKind makes valueOf throw IllegalArgumentException.
        showChoiceDialogListener.settings.eventKind = EventKind.valueOf(values[which].toString());
        AppSettings.ONE_TIME_SCHEDULE_ACTION.set(showChoiceDialogListener.settings.eventKind.toString());
        TextView tv = (TextView) showChoiceDialogListener.activity.findViewById(R.id.tvOneTimeEventValue);
        tv.setText(showChoiceDialogListener.settings.eventKind.label);
        dialog.dismiss();
    }
}
