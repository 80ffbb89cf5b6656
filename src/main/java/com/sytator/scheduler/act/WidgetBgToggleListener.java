/*
 * Lets a click on a related view flip the widget-background checkbox; toggle() then fires whatever
 * checked-change listener the box carries.
 */
package com.sytator.scheduler.act;

import android.view.View;
import android.widget.CheckBox;

import com.sytator.scheduler.R;

final class WidgetBgToggleListener implements View.OnClickListener {

    final DSchedSettings settings;

    WidgetBgToggleListener(final DSchedSettings p_settings) {
        super();
        settings = p_settings;
    }

    @Override
    public final void onClick(final View p_v) {
        ((CheckBox) settings.findViewById(R.id.widgetBGCheckBox)).toggle();
    }
}
