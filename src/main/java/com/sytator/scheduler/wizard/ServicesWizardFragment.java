/*
 * Wizard page listing services in a RecyclerView backed by ServicesAdapter. onCreateView builds
 * the adapter with this fragment as the listener whose OK button it enables or disables. onResume
 * marks as CHECKED each entry whose name occurs in the "initValue" string, then calls
 * refreshStates so the other rows are disabled to match.
 */
package com.sytator.scheduler.wizard;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public final class ServicesWizardFragment extends WizardSliderFragment {
    private static final Logger log = LogUtils.getLogger ("SchedulesWizardServicesFrag");
    public ServicesAdapter servicesAdapter;

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        rootView = inflater.inflate(com.sytator.scheduler.R.layout.schedule_wizard_services_fragment, container, false);
        super.findViews();

         RecyclerView servicesList = (RecyclerView) rootView.findViewById(com.sytator.scheduler.R.id.servicesList);

        servicesAdapter = new ServicesAdapter(getActivity(), this);
        servicesList.setAdapter(servicesAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        servicesList.setLayoutManager(layoutManager);

        rootView.findViewById(com.sytator.scheduler.R.id.button_ok).setOnClickListener(new ServicesOkListener(this));

        return rootView;
    }

    @Override
    public final void onResume () {
        log.debug("enter");
        
        requestType = getArguments().getInt ("action", 0);

        // check the items contained in the initial value
        String initValue = getArguments().getString("initValue");
        // Matching is by substring, e.g. an initValue of "X;Y" checks the entries whose toString
        // is X and Y.
        for (WizardEntry entry : servicesAdapter.items) {
            if (initValue.contains(entry.connectivity.toString()))
                entry.state = CheckState.CHECKED;
        }
        // Needed even when nothing matched, so OK then starts disabled and every row UNCHECKED.
        servicesAdapter.refreshStates();

        super.onResume ();
    }

    @Override
    public final void onPause () {
        super.onPause ();
    }

}
