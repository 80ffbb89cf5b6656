/*
 * Forwards each click on its view to the activity's menuAddSchedule, whatever view was clicked.
 */
package com.sytator.scheduler.act;

import android.view.View;

final class AddScheduleClickListener implements View.OnClickListener {
    final LegacyAct act;

    AddScheduleClickListener(LegacyAct act) {
        this.act = act;
    }

    public final void onClick(View view) {
        this.act.menuAddSchedule();
    }
}
