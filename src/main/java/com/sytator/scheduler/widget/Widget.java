/*
 * Draws every placed instance of this widget class: each gets a fresh RemoteViews of the class's
 * layout, the background chosen by a setting, and one slot per enabled service up to the slot
 * count, with the leftover slots hidden. Subclasses change only the layout and the slot count.
 */
package com.sytator.scheduler.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ServiceType;

import java.util.List;

/**
 * Home-screen widget: one icon per enabled service in the widget icon order, with an optional
 * background. The reload broadcast redraws every instance of this class.
 */
public class Widget extends AppWidgetProvider {
    /**
     * Slot i uses iconIds[i] and labelIds[i]; nine entries cover the largest slot count, and
     * smaller layouts use only the first ones.
     */
    static final int[] iconIds = {
        R.id.widget_icon0, R.id.widget_icon1, R.id.widget_icon2,
        R.id.widget_icon3, R.id.widget_icon4, R.id.widget_icon5,
        R.id.widget_icon6, R.id.widget_icon7, R.id.widget_icon8
    };

    static final int[] labelIds = {
        R.id.widget_label0, R.id.widget_label1, R.id.widget_label2,
        R.id.widget_label3, R.id.widget_label4, R.id.widget_label5,
        R.id.widget_label6, R.id.widget_label7, R.id.widget_label8
    };

    int getLayout() {
        return R.layout.widget;
    }

    int getSlotCount() {
        return 9;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A service status change (sync, a radio, a level set on the material screen) shows in the icons too.
        if (DSched.ACTION_RELOAD_WIDGET_INTENT.equals(intent.getAction())
                || DSched.ACTION_SERVICE_STATUS_CHANGED.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // getClass() picks this provider's own component, so a Widget2x1 receiver redraws only
            // the small widgets.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
            // Resource 0 clears the background when the setting is off.
            views.setInt(R.id.widget_layout, "setBackgroundResource",
                    Boolean.parseBoolean(AppSettings.WIDGET_GB_SET.get()) ? R.drawable.widget_bg : 0);
            List<ServiceType> services = ServiceType.getEnabledServices(AppSettings.WIDGET_ICON_ORDER.get());
            int i = 0;
            // Example: five enabled services in the three-slot layout fill slots 0 to 2, and the
            // last two services are not shown.
            for (; i < services.size() && i < getSlotCount(); i++) {
                services.get(i).bindWidget(views, iconIds[i], labelIds[i]);
            }
            // Continues from where the first loop stopped: two services in the nine-slot layout
            // hide slots 2 to 8.
            for (; i < getSlotCount(); i++) {
                views.setViewVisibility(iconIds[i], View.GONE);
                views.setViewVisibility(labelIds[i], View.GONE);
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
