/*
 * Writes a service row's checkbox change into its WizardEntry and has the adapter recompute every
 * row's state; changes made while the holder is binding are ignored.
 */
package com.sytator.scheduler.wizard;

import android.widget.CompoundButton;

final class ServiceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ServiceViewHolder holder;
    ServiceCheckListener(ServiceViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public final void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
        if (holder.updating)
            return;
        holder.entry.state = (isChecked ? CheckState.CHECKED : CheckState.UNCHECKED);
        holder.adapter.refreshStates();
    }
}
