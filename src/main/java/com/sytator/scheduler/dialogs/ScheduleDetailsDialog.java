/*
 * Shows and edits one Schedule. Button listeners in this package open pickers that write into the
 * package-visible schedule field and then call refresh, which redraws every view from that field.
 * The field starts as an empty Schedule and can be replaced through setSchedule. onStart then
 * passes it to the database adapter's find and redraws. The time-off button is shared: refresh
 * points it at either the end-time picker or the service-value slider, depending on the chosen
 * service. saveSchedule validates before storing, and both save and delete close the dialog and
 * broadcast ACTION_EVENT_LIST_CHANGED.
 */
package com.sytator.scheduler.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.Weekday;
import com.sytator.utils.LogUtils;
import com.sytator.utils.db.DbAdapter;

import org.slf4j.Logger;

public final class ScheduleDetailsDialog extends Dialog {

    static final Logger log = LogUtils.getLogger("SchedDetails");
    /**
     * Starts non-null so the refresh at the end of the constructor has something to draw before
     * setSchedule is called.
     */
    Schedule schedule = new Schedule();
    /**
     * Both are created once and swapped onto the same bTimeOff button by refresh, so listeners and
     * their state are reused rather than rebuilt on each redraw.
     */
    private View.OnClickListener timeOffListener, serviceValueListener;

    public ScheduleDetailsDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schedule_layout);

        setCancelable(true);

        Context c = this.getContext();

        ((Button) findViewById(R.id.bService)).setOnClickListener(new ServicesButtonListener(this, c));
        ((Button) findViewById(R.id.bTimeOn)).setOnClickListener(new TimeOnButtonListener(this, c));

        timeOffListener = new TimeOffButtonListener(this, c);
        serviceValueListener = new ServiceValueButtonListener(this, c);
        ((Button) findViewById(R.id.bTimeOff)).setOnClickListener(timeOffListener);
        ((Button) findViewById(R.id.bActiveDays)).setOnClickListener(new ScheduleActiveDaysListener(this));

        ((Button) findViewById(R.id.bSave)).setOnClickListener(new SaveButtonListener(this));

        ((Button) findViewById(R.id.bDelete)).setOnClickListener(new DeleteButtonListener(this));

        ((CheckBox) findViewById(R.id.chbActiveSchedule)).setOnCheckedChangeListener(new ScheduleEnabledListener(this));

        // Runs after every listener is attached and once the layout is inflated, since refresh
        // looks up views by id.
        refresh();
    }

    /**
     * Set the schedule to be displayed
     */
    public final void setSchedule(Schedule schedule) {
        // Does not redraw; the new schedule appears when onStart runs its refresh, or when a
        // listener calls refresh.
        this.schedule = schedule;
    }

    /**
     * Retrieves schedule data from database
     */
    @Override
    public final void onStart() {
        // The adapter is opened and closed around the single find call, and no connection is held
        // between calls.
        DbAdapter adapter = DSched.openDatabase();
        adapter.find(schedule);
        adapter.close();

        refresh();
    }

    /**
     * Updates all display elements to reflect current values of the enclosed schedule
     */
    final void refresh() {

        ((CheckBox) findViewById(R.id.chbActiveSchedule)).setChecked(schedule.isEnabled());
        ((TextView) findViewById(R.id.tvTimeOn)).setText(schedule.formatStartTime());
        ((TextView) findViewById(R.id.tvService)).setText(schedule.formatServices(ChoiceArrays.SHORT));
        // Deleting is offered only for a schedule that isSaved reports as stored.
        findViewById(R.id.bDelete).setEnabled(schedule.isSaved());
        ((TextView) findViewById(R.id.tvActiveDays)).setText(schedule.describeDays(ChoiceArrays.SHORT));

        // With an active service the button sets a percentage through the slider; otherwise it
        // sets the end time.
        if (schedule.hasActiveService()) {
            ((Button) findViewById(R.id.bTimeOff)).setText(DSched.getResString(R.string.set_service_value));
            ((Button) findViewById(R.id.bTimeOff)).setOnClickListener(serviceValueListener);

            // A service value of -3 leaves the text blank, and saveSchedule and
            // ServiceValueButtonListener test for the same value.
            if (schedule.getServiceValue() == -3) {
                ((TextView) findViewById(R.id.tvTimeOff)).setText("");
            } else {
                ((TextView) findViewById(R.id.tvTimeOff)).setText(schedule.getCurrentValue() + " %");
            }
        } else {
            ((Button) findViewById(R.id.bTimeOff)).setText(DSched.getResString(R.string.time_off));
            ((Button) findViewById(R.id.bTimeOff)).setOnClickListener(timeOffListener);
            ((TextView) findViewById(R.id.tvTimeOff)).setText(schedule.formatEndTime());
        }

        // hide time off stuff when no service specified
        if (schedule.getServices().isEmpty()) {
            // INVISIBLE rather than GONE keeps the layout space reserved, so other views don't
            // shift when a service is picked.
            findViewById(R.id.bTimeOff).setVisibility(View.INVISIBLE);
            findViewById(R.id.tvTimeOff).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.bTimeOff).setVisibility(View.VISIBLE);
            findViewById(R.id.tvTimeOff).setVisibility(View.VISIBLE);
        }
    }

    void showError(String message) {
        new ErrorDialog(getContext(), DSched.getResString(R.string.error), message).show();
    }

    /**
     * Lets the user pick several active days, or a single one
     */
    void chooseDays(boolean multiple) {
        // multiple=true shows checkboxes confirmed with OK; false shows radio buttons that take
        // effect on the first tap.
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(DSched.getResString(R.string.choose_dow));
        if (multiple) {
            // KEYS yields Weekday constant names used for valueOf, while LABELS yields the display
            // text; the two arrays are assumed index-aligned.
            CharSequence[] items = Weekday.labels(ChoiceArrays.KEYS);
            boolean[] checked = new boolean[items.length];
            for (int i = 0; i < items.length; i++) {
                checked[i] = schedule.getDays().contains(Weekday.valueOf(items[i].toString()));
            }
            // The same checked array goes to both listeners, so toggles recorded by
            // DayChoiceListener are what DaysConfirmListener reads on OK.
            builder.setMultiChoiceItems(Weekday.labels(ChoiceArrays.LABELS), checked, new DayChoiceListener(this, checked));
            builder.setPositiveButton("OK", new DaysConfirmListener(this, items, checked));
        } else {
            // Preselects a day only if exactly one is set, by its ordinal; any other count passes
            // -1, which leaves no item selected.
            builder.setSingleChoiceItems(Weekday.labels(ChoiceArrays.LABELS),
                    schedule.getDays().size() != 1 ? -1 : ((Weekday) schedule.getDays().toArray()[0]).ordinal(),
                    new DaySingleChoiceListener(this));
        }
        builder.show();
    }

    /**
     * Validates the schedule, stores it and notifies listeners
     */
    void saveSchedule() {
        Schedule current = this.schedule;
        String error;
        // Checks run in order and only the first failure is reported: no service, then a leveled
        // first service whose value is still -3, then neither start nor end time set.
        if (current.getServices().isEmpty()) {
            error = DSched.getResString(R.string.eNoServiceChoosen);
        } else if (current.getServices().first().hasLevel() && current.getServiceValue() == -3) {
            error = DSched.getResString(R.string.eNoServiceValueSet);
        } else if (current.getStartTime() == null && current.getEndTime() == null) {
            error = DSched.getResString(R.string.eNoTimeChoosen);
        } else {
            error = null;
        }
        if (error != null) {
            showError(error);
            return;
        }
        // The schedule is advanced before save so that the stored state includes the change.
        schedule.advanceToNextDay();
        schedule.save();
        dismiss();
        // Sent after dismiss so that list screens reload with the change already stored.
        getContext().sendBroadcast(new Intent(DSched.ACTION_EVENT_LIST_CHANGED));
    }

    /**
     * Removes the schedule from database and notifies listeners
     */
    void deleteSchedule() {
        // Same open/close pattern as onStart, with the dialog closed and listeners notified after
        // removal.
        log.info("Removing: " + schedule);
        DbAdapter adapter = DSched.openDatabase();
        adapter.delete(schedule);
        adapter.close();
        dismiss();
        getContext().sendBroadcast(new Intent(DSched.ACTION_EVENT_LIST_CHANGED));
    }
}
