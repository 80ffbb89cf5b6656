/*
 * Saves the widget-background checkbox and asks the home-screen widget to reload, skipping both
 * while the settings screen is refreshing its own views.
 */
package com.sytator.scheduler.act;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.widget.Widget;

final class WidgetBgCheckListener implements CompoundButton.OnCheckedChangeListener {

    final DSchedSettings settings;

    WidgetBgCheckListener(final DSchedSettings p_settings) {
        super();
        settings = p_settings;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton p_buttonView,
            final boolean p_isChecked) {
        // A refresh sets the box from stored values; without this guard that would write the same
        // value back and send a reload broadcast.
        if (settings.refreshing) {
            return;
        }

        AppSettings.WIDGET_GB_SET.set(((CheckBox) settings.findViewById(R.id.widgetBGCheckBox))
                .isChecked());

        final Intent intent = new Intent(DSched.ACTION_RELOAD_WIDGET_INTENT);
        // An explicit component means only Widget receives the reload broadcast.
        intent.setComponent(new ComponentName(DSched.getAppContext(), Widget.class));
        DSched.getAppContext().sendBroadcast(intent);
    }
}
