/*
 * Validates and applies the service choice made in ServicesButtonListener's list. At least one
 * service must be ticked, and a service with a level may not be combined with any other. On
 * success the schedule's services are replaced, and for an active service the value is seeded from
 * the current setting.
 */
package com.sytator.scheduler.dialogs;

import android.content.DialogInterface;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.setting.PercentSlider;

final class ServicesConfirmListener implements DialogInterface.OnClickListener {
    final ServicesButtonListener parent;
    final CharSequence[] items;
    final boolean[] checked;

    ServicesConfirmListener(ServicesButtonListener parent, CharSequence[] items, boolean[] checked) {
        this.parent = parent;
        this.items = items;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Validation only decides whether changes are made; the list still closes on OK, whatever
        // the outcome.
        boolean passed = true;

        /* validate services content first */
        int domCount = 0;
        boolean hasSetter = false;

        // domCount counts ticked entries; hasSetter becomes true if any of them hasLevel.
        for (int i = 0; i < items.length; i++) {
            if (checked [i]) {
                domCount +=   1;

                if(ServiceType.valueOf(items [i].toString()).hasLevel()) {
                    hasSetter = true;
                }
            }
        }

        // For example, one leveled service plus one other gives hasSetter true and domCount 2, so
        // the message listing the leveled service labels is shown and nothing is changed.
        if (hasSetter && domCount > 1) {
            parent.dialog.showError(DSched.getFormattedString(R.string.eMsgServiceSetterAlone,
                    new Object[]{ServiceType.joinLevelLabels(ChoiceArrays.LABELS)}));
            passed = false;

        } else if (domCount == 0) {
            parent.dialog.showError(DSched.getResString(R.string.eNoServiceChoosen));
            passed = false;
        }

        // all conditions satisfied so far
        if (passed) {

            // Cleared only after validation, so a rejected choice leaves the earlier services
            // intact.
            parent.dialog.schedule.getServices().clear();

            for (int i = 0; i < items.length; i++) {
                if (checked[i]) {
                    parent.dialog.schedule.getServices().add(ServiceType.valueOf(items[i].toString()));
                }
            }

            // initialize value from the service's current setting
            if (parent.dialog.schedule.hasActiveService()) {
                // Seeding the value here keeps it from staying at -3, which saveSchedule would
                // reject for a leveled service.
                PercentSlider ps = (PercentSlider) parent.dialog.schedule.getServices().first().getSetting();
                parent.dialog.schedule.setServiceValue(ps.getCurrentValue());
            }
            // Redraw is skipped on failure because the schedule was not touched.
            parent.dialog.refresh();
        }
    }
}
