/*
 * Backs the week's event list from an EventModel filled by loadWeek. A row with no services is a
 * weekday header with an add button; any other row is an event drawn with its label, one icon per
 * service and an optional level. Taps toggle an event, asking first when confirmation is on and
 * the event is enabled, and touches go to the activity's gesture detector so a swipe flips pages
 * without also counting as a tap or long press.
 */
package com.sytator.scheduler.act;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.adapters.EventModel;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.data.Weekday;
import com.sytator.scheduler.dialogs.HelpDialog;
import com.sytator.scheduler.setting.PercentSlider;

import java.util.Iterator;

final class EventListAdapter extends BaseAdapter implements android.view.View.OnTouchListener, android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener
{

    EventListAdapter(LegacyAct legacyact)
    {
        super();
        events = new EventModel();
        act = legacyact;
        reload();
    }

    /**
     * Refills the model with the week and tells attached views to redraw.
     */
    public final void reload()
    {
        events.loadWeek();
        notifyDataSetChanged();
    }

    public final int getCount()
    {
        return events.getCount();
    }

    public final Object getItem(int i)
    {
        return events.getEvent(i);
    }

    /**
     * The event's time in milliseconds serves as its id, so two rows with the same time share an
     * id.
     */
    public final long getItemId(int i)
    {
        DisabledEvent event = events.getEvent(i);
        return event.time.getTimeInMillis();
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        DisabledEvent event = events.getEvent(i);
        if(event.services.isEmpty())
        {
            View dayView = act.getLayoutInflater().inflate(R.layout.day_item, null);
            TextView textview = (TextView)dayView.findViewById(R.id.dayOfWeek);
            ImageView imageview = (ImageView)dayView.findViewById(R.id.addEventImg);
            textview.setText(Weekday.fromCalendar(event.time).label(ChoiceArrays.LABELS));
            imageview.setOnClickListener(new AddEventClickListener(this, event));
            return dayView;
        }
        View eventView = act.getLayoutInflater().inflate(R.layout.event_item, null);
        ScheduleItemViewHolder holder = new ScheduleItemViewHolder();
        holder.titleView = (TextView)eventView.findViewById(R.id.eventTime);
        // Inflating with a root attaches the icons layout to eventView and returns eventView
        // itself, so detailsLayout is the event_item root, which must be a LinearLayout for this
        // cast.
        holder.detailsLayout = (LinearLayout)act.getLayoutInflater().inflate(R.layout.icons, (ViewGroup)eventView);
        TextView levelText;
        if(event.isEnabled())
        {
            // Clearing the strike-through bit with AND NOT and setting it with OR keeps the other
            // paint flags; enabled events are black and plain, disabled ones red and struck
            // through.
            holder.titleView.setPaintFlags(~Paint.STRIKE_THRU_TEXT_FLAG & holder.titleView.getPaintFlags());
            holder.titleView.setTextColor(Color.BLACK);
        } else
        {
            holder.titleView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | holder.titleView.getPaintFlags());
            holder.titleView.setTextColor(Color.RED);
        }
        holder.titleView.setText(event.getLabel());
        for(Iterator iterator = events.getEvent(i).services.iterator(); iterator.hasNext(); holder.detailsLayout.addView(((ServiceType)iterator.next()).createIconView(holder.detailsLayout, event))) { }
        // Only the first service decides whether a level is shown; its setting is cast to
        // PercentSlider to turn event.value into a percent, so a toPercent result of 40 shows as
        // "40 %".
        if(event.services.first().hasLevel())
        {
            levelText = (TextView)act.getLayoutInflater().inflate(R.layout.icons_tv, null);
            StringBuilder stringbuilder = new StringBuilder(String.valueOf(((PercentSlider)event.services.first().getSetting()).toPercent(event.value)));
            levelText.setText(stringbuilder.append(" %").toString());
            holder.detailsLayout.addView(levelText);
        }
        holder.detailsLayout.setGravity(Gravity.CENTER_VERTICAL);
        return eventView;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // parseBoolean yields true only for "true" in any letter case, so an unset or other value
        // skips the dialog; re-enabling a disabled event never asks.
        if(Boolean.parseBoolean(AppSettings.CONFIRM_EVENT_DISABLE.get()) && events.getEvent(i).isEnabled())
        {
            (new AlertDialog.Builder(act)).setTitle(DSched.getResString(R.string.confirmation_required)).setMessage(R.string.q_disable_event).setNegativeButton(R.string.no, null).setPositiveButton(R.string.yes, new DisableEventClickListener(this, i)).create().show();
            return;
        } else
        {
            events.toggleEventAt(i);
            notifyDataSetChanged();
            return;
        }
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        if(act.gestureListener.swiping)
        {
            return false;
        } else
        {
            (new HelpDialog(adapterview.getContext(), R.string.event_list, R.string.helpEventList)).show();
            return true;
        }
    }

    /**
     * DOWN is reported unhandled so the list still tracks the press for clicks and scrolling, and
     * an UP that ends a swipe is reported handled so lifting the finger does not register as an
     * item click.
     */
    public final boolean onTouch(View view, MotionEvent event)
    {
        boolean handled = act.gestureDetector.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            handled = false;
        if(event.getAction() == MotionEvent.ACTION_UP && act.gestureListener.swiping)
            handled = true;
        return handled;
    }

    final EventModel events;
    final LegacyAct act;
}
