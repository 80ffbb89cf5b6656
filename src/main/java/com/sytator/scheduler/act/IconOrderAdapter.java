/*
 * Lists the enabled service types for reordering: the list comes from the activity's list-type
 * setting, moveItem shifts one entry and redraws, and each row shows its 1-based position and
 * label.
 */
package com.sytator.scheduler.act;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;

import java.util.ArrayList;

final class IconOrderAdapter extends BaseAdapter {
    final IconOrderAct act;
    final ArrayList items;

    public IconOrderAdapter(IconOrderAct act) {
        super();
        this.act = act;
        items = ServiceType.getEnabledServices(act.listType.get());
    }

    /**
     * Removes before inserting, so newPosition indexes the shortened list: moving 0 to 2 in [A, B,
     * C] gives [B, C, A].
     */
    public final void moveItem(int position, int newPosition) {
        ServiceType temp = (ServiceType) items.remove(position);
        items.add(newPosition, temp);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The ordinal stays with the type as it moves, so ids follow items rather than positions.
     */
    public final long getItemId(int position) {
        ServiceType serviceType = (ServiceType) items.get(position);
        return serviceType.ordinal();
    }

    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = act.getLayoutInflater().inflate(R.layout.widget_icon_item,
                    null);
        }
        TextView text = (TextView) view.findViewById(R.id.widgetIconItemText);
        StringBuilder strBuilder = new StringBuilder(String.valueOf(position + 1));
        strBuilder.append(". ")
                .append(((ServiceType) getItem(position)).getLabel(ChoiceArrays.LABELS));
        text.setText(strBuilder.toString());
        return view;
    }
}
