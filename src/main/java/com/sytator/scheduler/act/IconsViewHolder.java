/*
 * Groups a row's time, days and percent text views with its icon views.
 */
package com.sytator.scheduler.act;

import android.widget.ImageView;
import android.widget.TextView;

final class IconsViewHolder {
    TextView timeText, daysText, percentText;
    ImageView[] icons;

    private IconsViewHolder() {}

    IconsViewHolder(byte ignored) {
        this();
    }
}
