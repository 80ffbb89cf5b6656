/*
 * Opens the activity's options menu whenever its view is clicked.
 */
package com.sytator.scheduler.act;

import android.view.View;

final class OpenOptionsMenuClickListener implements View.OnClickListener {
    final LegacyAct act;

    OpenOptionsMenuClickListener(LegacyAct act) {
        this.act = act;
    }

    public final void onClick(View view) {
        this.act.openOptionsMenu();
    }
}
