/*
 * Lists the enabled services as checkable rows for the services wizard page and keeps the
 * selection consistent. Each check change updates an entry and calls refreshStates, which
 * recomputes all states, tells the owning fragment whether OK may be enabled and redraws the list.
 * onBindViewHolder only copies an entry's state into the row's views.
 */
package com.sytator.scheduler.wizard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;

public final class ServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Logger log = LogUtils.getLogger("ServicesAdapter");
    WizardSliderFragment listener;
    /**
     * One entry per enabled service, in the order ServiceType.getEnabledServices returns them.
     */
    List<WizardEntry> items = new LinkedList<>();
    LayoutInflater inflater;

    @Override
    public final void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        ServiceViewHolder vh = (ServiceViewHolder)holder;
		WizardEntry entry = items.get(position);
        // Disable updates status until binding completes, so check events won't be fired
        vh.updating = true;
		vh.entry = entry;
        int disabledColor = android.support.v4.content.ContextCompat.getColor(DSched.getAppContext(),R.color.colorDisabled);
        int enabledColor = android.support.v4.content.ContextCompat.getColor(DSched.getAppContext(), R.color.textBlack);
        // A DISABLED entry shows unchecked, in the disabled colour and with getSwitchIcon(false),
        // and its checkbox is disabled.
        vh.stateCheck.setChecked (entry.state.equals(CheckState.CHECKED));
        vh.stateCheck.setEnabled (! entry.state.equals(CheckState.DISABLED));
        vh.nameText.setText(entry.connectivity.getLabel(ChoiceArrays.LABELS));
        vh.nameText.setTextColor (entry.state.equals(CheckState.DISABLED) ? disabledColor : enabledColor);
        vh.icon.setImageResource(entry.connectivity.getSwitchIcon(! entry.state.equals (CheckState.DISABLED)));

        vh.updating = false;
		}
	
	final void refreshStates(){
        boolean setterChecked = false;
        boolean enablerChecked = false;

        for (WizardEntry item : items) {
            if (item.state.equals(CheckState.CHECKED)) {
                if (item.connectivity.hasLevel())
                    setterChecked = true;
                else
                    enablerChecked = true;
            }
        }

        if (setterChecked && enablerChecked)
            log.error ("Setter and enabled checked - should never happen!");

		// With an enabler checked, every level entry becomes DISABLED while other enablers keep
		// their state, so several enablers can be chosen together; with a setter checked,
		// everything but the checked entry becomes DISABLED, so a setter is chosen alone.
		for (WizardEntry item : items) {
			// With nothing checked, every entry, DISABLED ones included, goes back to UNCHECKED,
			// so unchecking the only checked item reopens the whole list.
			if (!enablerChecked && !setterChecked)
				item.state = CheckState.UNCHECKED;
            else{
                // a checked enabler disables all setters
                if (item.connectivity.hasLevel() && enablerChecked)
                    item.state = CheckState.DISABLED;
                // a checked setter disables all other items
                if (setterChecked && ! item.state.equals(CheckState.CHECKED))
                    item.state = CheckState.DISABLED;
            }
        }
        // OK is enabled exactly when at least one entry is checked.
        listener.setOkEnabled(enablerChecked || setterChecked);
        // The whole list is redrawn, since any row's state may have changed.
        this.notifyDataSetChanged();
	}

	@Override
	public final int getItemCount(){
        return items.size();
	}

    /**
     * Every entry starts UNCHECKED; ServicesWizardFragment.onResume checks those named in its
     * initial value.
     */
    public ServicesAdapter(Context context, WizardSliderFragment listener) {

        this.listener = listener;
        inflater = LayoutInflater.from(context);

        // get the enabled services
        List<ServiceType> fixedItems = ServiceType.getEnabledServices(null);

        // add connectivity items to list
        for (ServiceType serviceType : fixedItems)
            items.add(new WizardEntry(this, serviceType, CheckState.UNCHECKED));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType){
        // Inflate the layout, initialize the View Holder
        View itemView = inflater.inflate (R.layout.schedule_wizard_services_item, parent, false);
        return new ServiceViewHolder(itemView, this);
    }
}
