/*
 * Feeds the legacy schedule list. reload reads every schedule from the database, and getView draws
 * each one as service icons, a time span, a days line and an optional percent. A tap opens the
 * activity's schedule dialog and a long press shows list help. Touches go through the activity's
 * gesture detector, and its gestureListener.swiping flag is shared by the long-press and touch
 * handlers.
 */
package com.sytator.scheduler.act;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.dialogs.HelpDialog;
import com.sytator.scheduler.setting.PercentSlider;
import com.sytator.utils.db.DbAdapter;

import java.util.List;

final class ScheduleListAdapter extends BaseAdapter implements View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	final LegacyAct activity;
	/**
	 * The database handle is opened only for the length of reload.
	 */
	DbAdapter database = DSched.createDatabase();
	/**
	 * Starts null, so reload must run before the list asks for its count or rows.
	 */
	List schedules = null;

	ScheduleListAdapter(LegacyAct activity) {
		this.activity = activity;
	}

	final void reload() {
		this.database.open();
		// Enabled schedules sort first (DESC on the flag), then rows are ordered by the services
		// column.
		this.schedules = this.database.findAll(new Schedule(), "enabled DESC, services ASC");
		this.database.close();
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.schedules.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.schedules.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are schedule ids, so the id given to the click handlers identifies the schedule.
		return ((Schedule) this.schedules.get(position)).getScheduleId();
	}

	private Schedule getSchedule(int position) {
		return (Schedule) (this.schedules.get(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		IconsViewHolder holder;

		// A new row inflates the layout and caches its six icons and three text views in the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			convertView = this.activity.getLayoutInflater().inflate(R.layout.schedule_item, null);
			holder = new IconsViewHolder((byte) 0);
			holder.icons = new ImageView[] { (ImageView) convertView.findViewById(R.id.scheduleIcon0),
					(ImageView) convertView.findViewById(R.id.scheduleIcon1),
					(ImageView) convertView.findViewById(R.id.scheduleIcon2),
					(ImageView) convertView.findViewById(R.id.scheduleIcon3),
					(ImageView) convertView.findViewById(R.id.scheduleIcon4),
					(ImageView) convertView.findViewById(R.id.scheduleIcon5) };
			holder.timeText = (TextView) convertView.findViewById(R.id.scheduleTimeFrames);
			holder.daysText = (TextView) convertView.findViewById(R.id.scheduleDays);
			holder.percentText = (TextView) convertView.findViewById(R.id.tvSIPercValue);
			convertView.setTag(holder);
		} else {
			holder = (IconsViewHolder) convertView.getTag();
		}

		Schedule schedule = this.getSchedule(position);

		// A recycled row may still show the previous schedule's icons and percent, so all of them
		// are hidden before redrawing.
		if (holder.icons != null) {
			for (ImageView icon : holder.icons) {
				icon.setVisibility(View.GONE);
			}
			holder.percentText.setVisibility(View.GONE);
		}

		int index = 0;
		// Icons fill slots in the set's iteration order; for example, two services show slots 0
		// and 1 and leave 2 to 5 hidden.
		for (ServiceType service : schedule.getServices()) {
			holder.icons[index].setImageResource(service.getIcon());
			holder.icons[index].setVisibility(View.VISIBLE);
			index++;
		}

		// Only the first service's level is shown, and its setting is cast to PercentSlider to
		// turn the stored value into a percent.
		if (schedule.getServices().first().hasLevel()) {
			holder.percentText.setText(((PercentSlider) schedule.getServices().first().getSetting()).toPercent(
					schedule.getServiceValue())
					+ " %");
			holder.percentText.setVisibility(View.VISIBLE);
		}

		holder.timeText.setText(String.format("%s-%s", schedule.formatStartTime(), schedule.formatEndTime()));
		holder.daysText.setText(schedule.describeDays(ChoiceArrays.SHORT));

		// Status texts overwrite the days line in order, so a schedule that is both disabled and
		// postponed shows the inactive text.
		if (schedule.isPostponed())
			holder.daysText.setText(DSched.getResString(R.string.postponed));
		if (!schedule.isEnabled())
			holder.daysText.setText(DSched.getResString(R.string.schedule_inactive));

		// Colours follow the same priority: disabled is red and struck through, postponed is
		// orange, and the rest is black. Each branch sets the strike flag explicitly because
		// recycled rows keep the old flags.
		if (!schedule.isEnabled()) {
			holder.timeText.setPaintFlags(holder.timeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.timeText.setTextColor(Color.RED);
			holder.daysText.setTextColor(Color.RED);
		} else if (schedule.isPostponed()) {
			holder.timeText.setPaintFlags(holder.timeText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			holder.timeText.setTextColor(Color.rgb(255, 128, 0));
			holder.daysText.setTextColor(Color.rgb(255, 128, 0));
		} else {
			holder.timeText.setPaintFlags(holder.timeText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			holder.timeText.setTextColor(Color.BLACK);
			holder.daysText.setTextColor(Color.BLACK);
		}

		return convertView;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		this.activity.scheduleDialog.setSchedule(this.getSchedule(position));
		this.activity.scheduleDialog.show();
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Returning false during a swipe keeps the help dialog from opening.
		if (activity.gestureListener.swiping)
			return false;
		new HelpDialog(parent.getContext(), R.string.schedule_list, R.string.helpScheduleList).show();
		return true;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean handled = this.activity.gestureDetector.onTouchEvent(event);
		// ACTION_DOWN is never consumed, so the list still receives the press it needs for item
		// clicks and long presses.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return false;
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			// a detected swipe swallows the release
			if (this.activity.gestureListener.swiping)
				return true;
		}
		// Other events report whatever the gesture detector handled.
		return handled;
	}
}
