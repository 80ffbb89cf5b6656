/*
 * Holds a row's title text and details layout so they need not be looked up again.
 */
package com.sytator.scheduler.act;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ScheduleItemViewHolder {
	TextView titleView;
	LinearLayout detailsLayout;
}
