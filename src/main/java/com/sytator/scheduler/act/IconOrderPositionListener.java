/*
 * Moves the selected icon to a new place given as a 1-based position.
 */
package com.sytator.scheduler.act;

import com.sytator.scheduler.dialogs.OnPositionChangedListener;

final class IconOrderPositionListener implements OnPositionChangedListener {
    final IconOrderAct act;

    IconOrderPositionListener(IconOrderAct act) {
        this.act = act;
    }

    @Override
    public final void onPositionChanged(int i) {
        // Subtracting one gives the list index, so position 3 means index 2; nothing moves when
        // the icon is already there.
        if (this.act.selectedPosition != i - 1) {
            this.act.adapter.moveItem(this.act.selectedPosition, i - 1);
        }
    }
}
