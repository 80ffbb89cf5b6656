/*
 * Opens a single-choice dialog of ringer modes when clicked, but only when the ringer setting
 * reports that it is supported in the settings screen.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.setting.RingerMode;

final class RingerModeClickListener implements View.OnClickListener {

    final DSchedSettings settings;
    final Activity activity;

    RingerModeClickListener(DSchedSettings dSchedSettings, Activity activity) {
        this.settings = dSchedSettings;
        this.activity = activity;
    }

    public final void onClick(View v) {
        if(!ServiceType.RINGER.getSetting().isSupportedIn(settings)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // values holds the keys handed to the choice listener and items holds the labels shown;
        // both come from RingerMode with a different ChoiceArrays selector.
        CharSequence[] values = RingerMode.getLabels(ChoiceArrays.KEYS);

        CharSequence[] items = RingerMode.getLabels(ChoiceArrays.LABELS);
        // The preselected row is the ordinal of the current ringer mode; for example, ordinal 2
        // checks the third label.
        int current = settings.ringerMode.ordinal();
        builder.setSingleChoiceItems(items, current, new RingerChoiceClickListener(this, values));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
