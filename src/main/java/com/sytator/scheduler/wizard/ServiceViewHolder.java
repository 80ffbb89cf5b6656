/*
 * Holds one service row's icon, checkbox and name for ServicesAdapter. A tap anywhere on the row
 * flips the checkbox only while it is enabled, so DISABLED rows ignore taps; the flip goes through
 * ServiceCheckListener like a direct checkbox tap.
 */
package com.sytator.scheduler.wizard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytator.scheduler.R;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public final class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final Logger log = LogUtils.getLogger("ScheduleViewHolder");
    final ServicesAdapter adapter;
    ImageView icon;
    CheckBox stateCheck;
    TextView nameText;
    /**
     * Entry bound to this row; set in onBindViewHolder and replaced when the holder is reused.
     */
    WizardEntry entry;
    /**
     * True during binding so ServiceCheckListener ignores the programmatic setChecked.
     */
    boolean updating = false;

    public ServiceViewHolder(View view, ServicesAdapter adapter) {
        super(view);
        this.adapter = adapter;
        stateCheck = (CheckBox) itemView.findViewById(R.id.service_state_chb);
        icon = (ImageView) itemView.findViewById(R.id.service_icon);
        nameText = (TextView) itemView.findViewById(R.id.service_name);

        this.stateCheck.setOnCheckedChangeListener(new ServiceCheckListener(this));
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (this.stateCheck.isEnabled())
            this.stateCheck.setChecked(! this.stateCheck.isChecked());
    }
}
