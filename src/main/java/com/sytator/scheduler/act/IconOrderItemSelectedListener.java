/*
 * Moves the currently selected icon to the position picked in a selector, logging the old and new
 * positions first; picking the same position moves nothing.
 */
package com.sytator.scheduler.act;

import android.view.View;
import android.widget.AdapterView;

final class IconOrderItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final IconOrderAct act;

    IconOrderItemSelectedListener(IconOrderAct act) {
        this.act = act;
    }

    public final void onItemSelected(AdapterView adapterview, View view,
                                     int position, long id) {
        StringBuilder message = new StringBuilder();
        message.append("oldPosition=").append(this.act.selectedPosition)
                .append(", newPosition: ").append(position);
        IconOrderAct.log.info(message.toString());
        // moveItem redraws the list itself through notifyDataSetChanged.
        if (this.act.selectedPosition != position)
            this.act.adapter.moveItem(this.act.selectedPosition, position);
    }

    public final void onNothingSelected(AdapterView adapterview) {
    }
}
