package com.sytator.scheduler.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytator.scheduler.AppSettings;

/**
 * Listener for Iconorder button.
 */
final class IconOrderClickListener implements View.OnClickListener {

    final DSchedSettings settings;
    final Activity activity;

    IconOrderClickListener(final DSchedSettings p_settings, final Activity p_activity) {
        super();
        settings = p_settings;
        activity = p_activity;
    }

    @Override
    public final void onClick(final View v) {
        // The widget icon order setting key is passed in, and the result comes back to DSchedSettings
        // with request code 0.
        final Intent intent = new Intent(activity, IconOrderAct.class);
        intent.putExtra(IconOrderAct.extraParamName, AppSettings.WIDGET_ICON_ORDER.key);
        settings.startActivityForResult(intent, 0);
    }
}
