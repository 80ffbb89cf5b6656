/*
 * Toggles the confirm-event-disable checkbox when its view is clicked; toggling calls any change
 * listener set on that box.
 */
package com.sytator.scheduler.act;

import android.view.View;
import android.widget.CheckBox;

import com.sytator.scheduler.R;

final class ConfirmEventToggleClickListener implements View.OnClickListener {
    final DSchedSettings settings;

    ConfirmEventToggleClickListener(DSchedSettings settings) {
        this.settings = settings;
    }

    public final void onClick(View view) {
        CheckBox checkbox = (CheckBox) this.settings
                .findViewById(R.id.confirmEventDisCheckBox);
        checkbox.toggle();
    }
}
