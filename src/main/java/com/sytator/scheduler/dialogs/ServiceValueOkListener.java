/*
 * OK handler of the service-value slider: it copies the slider value into the schedule, refreshes
 * the details dialog so it shows the new value, then closes the slider.
 */
package com.sytator.scheduler.dialogs;

import android.view.View;

final class ServiceValueOkListener implements View.OnClickListener {

    final ServiceValueButtonListener owner;

    ServiceValueOkListener(final ServiceValueButtonListener p_owner) {
        super();
        owner = p_owner;
    }

    @Override
    public final void onClick(final View p_v) {
        owner.dialog.schedule.setServiceValue(owner.seekDialog
                .getValue());
        owner.dialog.refresh();
        owner.seekDialog.dismiss();
    }
}
