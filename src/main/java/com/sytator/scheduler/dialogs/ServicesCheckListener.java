/*
 * Records each tick or untick into the checked array shared with ServicesConfirmListener, at the
 * tapped index.
 */
package com.sytator.scheduler.dialogs;

import android.content.DialogInterface;

final class ServicesCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    final ServicesButtonListener parent;
    final boolean[] checked;

    ServicesCheckListener(ServicesButtonListener parent, boolean[] checked) {
        this.parent = parent;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked [which] = isChecked;
    }
}
