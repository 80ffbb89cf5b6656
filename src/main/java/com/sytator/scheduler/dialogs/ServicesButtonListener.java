/*
 * Opens a multi-choice list of the enabled service types, pre-ticked from the schedule's current
 * services. Toggles are recorded by ServicesCheckListener into a shared array, which
 * ServicesConfirmListener validates and applies on OK.
 */
package com.sytator.scheduler.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;

final class ServicesButtonListener implements View.OnClickListener {
    final ScheduleDetailsDialog dialog;
    final Context context;

    ServicesButtonListener(ScheduleDetailsDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public final void onClick(View v) {

        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(DSched.getResString(R.string.choose_services));
        // KEYS gives ServiceType constant names for valueOf; the LABELS array at the next call is
        // assumed to list the same services in the same order.
        CharSequence[] items = ServiceType.getEnabledLabels(ChoiceArrays.KEYS);

        // Shared by reference with both listeners, so ticks made in the list are visible to the
        // confirm step.
        boolean checked[] = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            checked[i] = dialog.schedule.getServices().contains(ServiceType.valueOf(items[i].toString()));
        }
        b.setMultiChoiceItems(ServiceType.getEnabledLabels(ChoiceArrays.LABELS), checked, new ServicesCheckListener(this, checked));
        b.setPositiveButton("OK", new ServicesConfirmListener(this, items, checked));

        b.show();

    }
}
