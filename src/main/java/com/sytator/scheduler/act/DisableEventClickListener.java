/*
 * Positive-button handler of the disable confirmation: toggles the event at the stored list
 * position and notifies the adapter, so the row is redrawn red and struck through.
 */
package com.sytator.scheduler.act;

import android.content.DialogInterface;

final class DisableEventClickListener implements android.content.DialogInterface.OnClickListener
{

    DisableEventClickListener(EventListAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        adapter.events.toggleEventAt(position);
        adapter.notifyDataSetChanged();
    }

    final EventListAdapter adapter;
    final int position;
}
