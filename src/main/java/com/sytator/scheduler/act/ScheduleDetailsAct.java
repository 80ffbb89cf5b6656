/*
 * Edits a single schedule. onResume loads it once, from the database by the scheduleId extra or as
 * a new one, and updateViews paints its services, times, days, level and state. Tapping a row
 * launches a picker through the listener fields, and the picker's answer comes back to
 * onActivityResult, which changes the in-memory schedule by request code and marks it unsaved.
 * Because onResume runs again afterwards, the views are repainted with the change. Nothing is
 * written until the save menu item passes its checks, and the result code tells the caller whether
 * anything was stored or deleted.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.data.Weekday;
import com.sytator.scheduler.dialogs.MessageDialog;
import com.sytator.scheduler.setting.PercentSlider;
import com.sytator.utils.LogUtils;
import com.sytator.utils.db.DbAdapter;

import java.util.Calendar;

import org.slf4j.Logger;

public class ScheduleDetailsAct extends AppCompatActivity {

    final static Logger LOG = LogUtils.getLogger("ScheduleDetailsAct");

    /**
     * Loaded once per activity instance in onResume and kept afterwards, so picker results applied
     * in onActivityResult are not overwritten by a reload.
     */
    Schedule schedule = null;
    /**
     * True only while updateViews is running, which is the window in which its setChecked calls
     * can fire the enable switch's change listener.
     */
    boolean refreshing = false;
    /**
     * Set by any RESULT_OK picker result; when true, leaving with Up asks for confirmation instead
     * of cancelling at once.
     */
    boolean hasUnsavedChanges = false;
    private Toolbar toolbar;

    View.OnClickListener servicesClickListener = new DetailsTypesClickListener(this);
    View.OnClickListener timeOnClickListener = new DetailsStartTimeClickListener(this);
    View.OnClickListener timeOffClickListener = new DetailsEndTimeClickListener(this);
    View.OnClickListener activeDaysClickListener = new DetailsValuesClickListener(this);
    View.OnClickListener valueClickListener = new DetailsTypeClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.debug("enter");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_schedule_details_act);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SwitchCompat enableSwitch = findViewById(R.id.schedule_enabled_switch);
        // The schedule is not loaded yet at this point; the views are filled in onResume.
        enableSwitch.setOnCheckedChangeListener(new DetailsEnabledChangeListener(this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With unsaved changes, the decision goes to the confirmation dialog's listener;
                // otherwise the caller gets RESULT_CANCELED and nothing is written.
                if (hasUnsavedChanges) {
                    MessageDialog.showConfirmation(this,
                            R.string.q_dismiss_changes, new DetailsResultListener(this));
                } else {
                    setResult(RESULT_CANCELED, getIntent());
                    closeWithAnimation();
                }
                break;

            case R.id.menu_item_save:
                // Checks run in order, and the first failure shows its error and keeps the screen
                // open: no services; a first service with a level whose value is still -3; neither
                // a start nor an end time. Passing all three advances the schedule to its next
                // day, saves it and returns RESULT_OK.
                if (schedule.getServices().isEmpty()){
                    MessageDialog.showError(this, R.string.eNoServiceChoosen);
                    break;
                }
                else if(schedule.getServices().first().hasLevel() && schedule.getServiceValue() == -3){
                    MessageDialog.showError(this, R.string.eNoServiceValueSet);
                    break;
                }
                else if((schedule.getStartTime() == null) && (schedule.getEndTime() == null)){
                    MessageDialog.showError(this, R.string.eNoTimeChoosen);
                    break;
                }

                schedule.advanceToNextDay();
                schedule.save();
                setResult(RESULT_OK, getIntent());
                closeWithAnimation();
                break;

            case R.id.menu_item_delete:
                MessageDialog.showConfirmation(this,
                        R.string.q_delete_schedule, new DetailsRefreshListener(this));
                break;
        }

        // Every branch breaks to here, so the superclass still sees each item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_schedule_details, menu);
        // Reads schedule, so it relies on onResume having loaded it; saving is hidden for one-time
        // and postponed schedules, which leaves only Up or delete.
        menu.findItem(R.id.menu_item_save)
                .setVisible(!schedule.isOneTimeEvent() && !schedule.isPostponed());
        return true;
    }

    /**
     * Repaints every row from schedule. Rows are coloured and clickable only when the schedule is
     * enabled, not postponed and not one-time; an enabled but postponed schedule, for example,
     * gets grey labels and no click listeners. A later pass then greys one more row based on the
     * first service: with a level, the end time is disabled; without one, the level row shows "--"
     * and is disabled. That pass must stay after the colouring block, because it overrides the
     * listeners that block set.
     */
    final void updateViews() {
        refreshing = true;

        SwitchCompat enablingSwitch = findViewById(R.id.schedule_enabled_switch);
        enablingSwitch.setChecked(schedule.isEnabled());
        // Two switches mirror the same state; only one is visible, chosen at the end by whether
        // the schedule is one-time or postponed.
        enablingSwitch = (SwitchCompat) findViewById(R.id.schedule_enabled_switch_disabled);
        enablingSwitch.setChecked(schedule.isEnabled());

        TextView timeOn = findViewById(R.id.schedule_time_on);
        timeOn.setText(schedule.formatStartTime("--:--"));

        TextView timeOff = findViewById(R.id.schedule_time_off);
        timeOff.setText(schedule.formatEndTime("--:--"));

        TextView activeDays = findViewById(R.id.schedule_active_days);
        activeDays.setText(schedule.describeDays(ChoiceArrays.LABELS));

        // only services with a level carry a slider value
        PercentSlider percentSlider = null;
        // The set is checked for emptiness first because first() is called on it; the cast assumes
        // that a service with a level has a PercentSlider as its setting.
        if(!schedule.getServices().isEmpty() && schedule.getServices().first().hasLevel()){
            percentSlider = (PercentSlider) schedule.getServices().first().getSetting();
        }

        if(percentSlider != null) {
            TextView value = (TextView) findViewById(R.id.schedule_value);
            // The stored service value is converted to a percentage by the slider before display.
            value.setText(percentSlider.toPercent(schedule.getServiceValue()) + "%");
        }

        CheckBox onetimeSwitch = findViewById(R.id.schedule_onetime_switch);
        onetimeSwitch.setChecked(schedule.isOneTimeEvent());

        boolean colored = schedule.isEnabled() && !schedule.isPostponed() && !schedule.isOneTimeEvent();

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.schedule_service_icons_layout);
        // Icons are cleared before being re-added, so repeated refreshes do not stack them.
        linearLayout.removeAllViews();
        for (ServiceType service : schedule.getServices()) {
            service.addIconTo(linearLayout, colored);
        }

        int disabledColor = ContextCompat.getColor(this, R.color.colorDisabled);
        int textColor = ContextCompat.getColor(this, R.color.textBlack);
        int labelColor = disabledColor;
        // Green and red start as the disabled colour and are replaced only for coloured schedules.
        int greenColor = disabledColor;
        int redColor = greenColor;
        if (colored) {
            greenColor = ContextCompat.getColor(this, R.color.colorGreen);
            redColor = ContextCompat.getColor(this, R.color.colorRed);
            labelColor = textColor;
        }

        TextView textName = (TextView) findViewById(R.id.schedule_services_name);
        textName.setTextColor(labelColor);

        TextView timeOnName = (TextView) findViewById(R.id.schedule_time_on_name);
        timeOnName.setTextColor(labelColor);
        timeOn.setTextColor(greenColor);

        TextView timeOffName = (TextView) findViewById(R.id.schedule_time_off_name);
        timeOffName.setTextColor(labelColor);
        timeOff.setTextColor(redColor);

        TextView activeDaysName = (TextView) findViewById(R.id.schedule_active_days_name);
        activeDaysName.setTextColor(labelColor);
        activeDays.setTextColor(labelColor);

        TextView valueName = (TextView) findViewById(R.id.schedule_value_name);
        valueName.setTextColor(labelColor);

        TextView value = (TextView) findViewById(R.id.schedule_value);
        value.setTextColor(labelColor);
        if (colored) {
            findViewById(R.id.schedule_services_layout)
                    .setOnClickListener(servicesClickListener);
            findViewById(R.id.schedule_time_on_layout)
                    .setOnClickListener(timeOnClickListener);
            findViewById(R.id.schedule_time_off_layout)
                    .setOnClickListener(timeOffClickListener);
            findViewById(R.id.schedule_active_days_layout)
                    .setOnClickListener(activeDaysClickListener);
            findViewById(R.id.schedule_value_layout)
                    .setOnClickListener(valueClickListener);
        } else {
            findViewById(R.id.schedule_services_layout)
                    .setOnClickListener(null);
            findViewById(R.id.schedule_time_on_layout)
                    .setOnClickListener(null);
            findViewById(R.id.schedule_time_off_layout)
                    .setOnClickListener(null);
            findViewById(R.id.schedule_active_days_layout)
                    .setOnClickListener(null);
            findViewById(R.id.schedule_value_layout)
                    .setOnClickListener(null);
        }

        TextView text = (TextView) findViewById(R.id.schedule_onetime_name);
        text.setTextColor(labelColor);

        if (percentSlider != null) {
            timeOffName.setTextColor(disabledColor);
            timeOff.setTextColor(disabledColor);
            findViewById(R.id.schedule_time_off_layout)
                    .setOnClickListener(null);
        } else {
            valueName.setTextColor(disabledColor);
            value.setTextColor(disabledColor);
            value.setText("--");
            findViewById(R.id.schedule_value_layout)
                    .setOnClickListener(null);
        }
        findViewById(R.id.schedule_onetime_layout)
                .setVisibility((schedule.isOneTimeEvent()) ? View.VISIBLE : View.GONE);

        text = findViewById(R.id.schedule_state_name);
        // One-time and postponed schedules show the twin switch instead, with a grey state label.
        if (schedule.isOneTimeEvent() || schedule.isPostponed()) {
            text.setTextColor(disabledColor);
            findViewById(R.id.schedule_enabled_switch).setVisibility(View.GONE);
            findViewById(R.id.schedule_enabled_switch_disabled).setVisibility(View.VISIBLE);
        } else {
            text.setTextColor(textColor);
            findViewById(R.id.schedule_enabled_switch).setVisibility(View.VISIBLE);
            findViewById(R.id.schedule_enabled_switch_disabled).setVisibility(View.GONE);
        }

        refreshing = false;
    }

    @Override
    public void onResume() {

        LOG.debug("enter");

        Intent intent = getIntent();
        // scheduleId defaults to -1, which stands for a new schedule that is not looked up; any
        // other id is filled from the database, and the connection is closed straight afterwards.
        if (schedule == null) {
            schedule = new Schedule();
            schedule.setScheduleId(intent.getIntExtra("scheduleId", -1));
            if (schedule.getScheduleId() != -1) {
                DbAdapter db = DSched.openDatabase();
                db.find(schedule);
                db.close();
            }
        }
        // This also runs after every picker returns, since onActivityResult comes before onResume,
        // and that is how edits appear on screen.
        updateViews();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // keep the latest intent for later getIntent() calls
        setIntent(intent);
    }

    /**
     * The transition is set right after finish so it applies to this closing.
     */
    final void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.material_slidein_left, R.anim.material_slideout_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.debug("requestCode="+requestCode+", resultCode="+resultCode);

        // dowResult is a semicolon-separated list of Weekday names that replaces the days
        // entirely; a doubled separator leaves an empty piece, which is skipped. A null extra
        // returns early, which also skips marking the schedule unsaved.
        if (requestCode == 10) {

            if (resultCode == Activity.RESULT_OK){
                String list = intent.getStringExtra("dowResult");
                if(list == null){
                    LOG.error("Got null for WIZARD_RESULT_DAYOFWEEK");
                    return;
                }

                String[] dayNames = list.split(";");
                schedule.getDays().clear();
                for (String dayName : dayNames) {
                    if(dayName.length() == 0)
                        continue;
                    schedule.getDays().add(Weekday.valueOf(dayName));
                }
            }
        }

        if (requestCode == 11) {

            if (resultCode == Activity.RESULT_OK){

                // The extra holds epoch milliseconds as text, and 0 means the time was removed.
                // Otherwise only the hour and minute are kept, read in the device's default time
                // zone, so the date part is dropped.
                Long timeMillis = Long.parseLong(intent.getStringExtra("timeOnResult"));
                if (timeMillis != 0L) {

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(timeMillis);
                    schedule.setStartTime(cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE));
                }
                else{
                    schedule.clearStartTime();
                }
            }
        }

        if (requestCode == 12) {

            if (resultCode == Activity.RESULT_OK){

                // Same encoding as the start time: 0 clears the end time, and any other value
                // keeps its hour and minute.
                Long timeMillis = Long.parseLong(intent.getStringExtra("timeOffResult"));
                if (timeMillis != 0L) {

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(timeMillis);
                    schedule.setEndTime(cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE));
                }
                else{
                    schedule.clearEndTime();
                }
            }
        }

        if (requestCode == 13) {

            if (resultCode == Activity.RESULT_OK){

                // The service set is rebuilt from the semicolon-separated names, skipping empty
                // pieces; unlike the days result, there is no null check on this extra.
                schedule.getServices().clear();
                String[] serviceNames = intent.getStringExtra("servicesResult").split(";");
                for (String serviceName : serviceNames) {
                    if (serviceName.length() != 0) {
                        schedule.getServices().add(ServiceType.valueOf(serviceName));
                    }
                }
                // По умолчанию устанавливается значение первой ручки
                if(schedule.hasActiveService()) {
                    PercentSlider percentSlider = (PercentSlider) schedule.getServices()
                            .first().getSetting();
                    schedule.setServiceValue(percentSlider.getCurrentValue());
                    schedule.clearEndTime(); // reset
                }else{
                    schedule.setServiceValue(0);
                }
            }
        }

        if ((requestCode == 14) || (requestCode == 15)
                || (requestCode == 16)) {

            if (resultCode == Activity.RESULT_OK){

                // All three level codes store into the same single service value field.
                Integer value = Integer.parseInt(intent.getStringExtra("valueResult"));
                LOG.debug("Got value="+value);
                schedule.setServiceValue(value);
            }
        }

        // Runs for every request code, so an OK result from any screen, even one not handled
        // above, marks the schedule as changed.
        if(resultCode == Activity.RESULT_OK){
            hasUnsavedChanges = true;
        }
    }

    /**
     * Deletes the stored schedule and returns RESULT_OK, the same code a save returns, then closes
     * with the slide animation.
     */
    final void removeSchedule() {
        LOG.info("Removing: " + schedule);
        schedule.delete();
        setResult(RESULT_OK, getIntent());
        closeWithAnimation();
    }

}
