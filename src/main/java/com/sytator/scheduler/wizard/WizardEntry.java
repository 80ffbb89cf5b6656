/*
 * One service row of a ServicesAdapter: its ServiceType and CheckState can change, while the
 * owning adapter is fixed.
 */
package com.sytator.scheduler.wizard;

import com.sytator.scheduler.data.ServiceType;

final class WizardEntry {
    final ServicesAdapter owner;
    ServiceType connectivity;
    CheckState state;

    public WizardEntry(ServicesAdapter adapter, ServiceType connectivity, CheckState checkState) {
        owner = adapter;
        this.connectivity = connectivity;
        state = checkState;
    }
}
