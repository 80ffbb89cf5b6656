/*
 * Builds the services result when OK is pressed: the toString of each CHECKED entry, in list
 * order, joined with ';', so two checked services A and B give "A;B" and none gives an empty
 * string. It goes to the hosting activity under "servicesResult" with no extra key.
 */
package com.sytator.scheduler.wizard;

import android.app.Activity;
import android.view.View;

final class ServicesOkListener implements View.OnClickListener {
    final ServicesWizardFragment fragment;
    ServicesOkListener(ServicesWizardFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        String selectedItemsList = "";
        for (WizardEntry item : fragment.servicesAdapter.items) {
            if (item.state ==  CheckState.CHECKED) {
                selectedItemsList = (selectedItemsList.length() == 0) 
                                        ? item.connectivity.toString()
                                        : selectedItemsList+';'
                                            + item.connectivity.toString();
            }
        }
        ((WizardCallback)fragment.getActivity()).onResult (Activity.RESULT_OK, "servicesResult", 
                    selectedItemsList, null, null);
    }
}
