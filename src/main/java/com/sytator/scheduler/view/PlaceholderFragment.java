/*
 * Runs in one of three modes chosen in onCreateView from the arguments: empty, schedules or
 * events. Whether events is null then steers onResume, the row drawing and onItemClick, and a null
 * list makes onResume do nothing. Each resume rebuilds the row strings from the database or from
 * EventModel, so row position i matches schedules.get(i) or events.getEvent(i).
 */
package com.sytator.scheduler.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.EventListType;
import com.sytator.scheduler.R;
import com.sytator.scheduler.act.ScheduleDetailsAct;
import com.sytator.scheduler.adapters.EventModel;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.DisabledEvent;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.data.Weekday;
import com.sytator.utils.db.DbAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Without a "tab" argument it shows nothing (the wizard's blank and finish steps). With one it
 * lists the schedules (tab 0; a tap opens ScheduleDetailsAct) or the week's events (tab 1; a tap
 * disables or enables the event, asking first as the legacy list does), reloaded on every
 * resume.
 */
public class PlaceholderFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView list;
    /**
     * Raw list from findAll, kept after the database closes so a tap can read the schedule at the
     * row's position.
     */
    private List schedules;
    private EventModel events;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() == null || !getArguments().containsKey("tab"))
            return super.onCreateView(inflater, container, savedInstanceState);
        // Any other tab value leaves events null, which means schedule mode.
        if (getArguments().getInt("tab") == EventListType.EVENTS.getIndex())
            events = new EventModel();
        list = new ListView(getActivity());
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // No list means the fragment was created without a tab, so there is nothing to fill.
        if (list == null)
            return;
        List<String> rows = new ArrayList<String>();
        if (events == null) {
            DbAdapter db = DSched.openDatabase();
            // Enabled schedules are listed first, then ordered by services.
            schedules = db.findAll(new Schedule(), "enabled DESC, services ASC");
            db.close();
            for (Object o : schedules) {
                Schedule s = (Schedule) o;
                rows.add(s.formatServices(ChoiceArrays.SHORT) + "  " + s.formatStartTime() + "-"
                        + s.formatEndTime() + "  " + s.describeDays(ChoiceArrays.SHORT));
            }
        } else {
            events.loadWeek();
            for (int i = 0; i < events.getCount(); i++) {
                DisabledEvent e = events.getEvent(i);
                // Entries with no services are day headers.
                rows.add(e.services.isEmpty() ? Weekday.fromCalendar(e.time).label(ChoiceArrays.LABELS)
                        : e.getLabel() + "  " + ServiceType.joinLabels(e.services, ",", ChoiceArrays.SHORT));
            }
        }
        // A new adapter on each resume; getView below styles rows from the live events, not from
        // the strings.
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // Disabled events are struck through in red, as the legacy event list draws them.
                boolean disabled = events != null && !events.getEvent(position).isEnabled();
                // Both branches set the flag and colour because list rows are recycled: a row
                // reused from a disabled event would otherwise stay struck through.
                row.setPaintFlags(disabled ? row.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                        : row.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                row.setTextColor(disabled ? Color.RED : Color.BLACK);
                return row;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (events == null) {
            Intent intent = new Intent(getActivity(), ScheduleDetailsAct.class);
            intent.putExtra("scheduleId", ((Schedule) schedules.get(position)).getScheduleId());
            // Started through the activity, so the result with request code 101 goes to the
            // activity's onActivityResult rather than to this fragment's.
            getActivity().startActivityForResult(intent, 101);
        } else if (!events.getEvent(position).services.isEmpty()) {
            // Day headers have no services and get no reaction to a tap. The adapter is captured
            // so the dialog's callback can refresh it later.
            final ArrayAdapter adapter = (ArrayAdapter) parent.getAdapter();
            // As the legacy list: disabling asks first when the setting is on.
            if (Boolean.parseBoolean(AppSettings.CONFIRM_EVENT_DISABLE.get()) && events.getEvent(position).isEnabled()) {
                // Re-enabling a disabled event never asks; a No answer leaves the event unchanged.
                new AlertDialog.Builder(getActivity()).setTitle(DSched.getResString(R.string.confirmation_required))
                        .setMessage(R.string.q_disable_event).setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes, (dialog, which) -> toggleEvent(position, adapter)).create().show();
            } else {
                toggleEvent(position, adapter);
            }
        }
    }

    /**
     * Toggles through EventModel, then redraws the rows so getView reads each event's enabled
     * state again; the row texts stay as built until the next resume.
     */
    private void toggleEvent(int position, ArrayAdapter adapter) {
        events.toggleEventAt(position);
        adapter.notifyDataSetChanged();
    }
}
