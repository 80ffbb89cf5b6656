/*
 * Builds a Schedule step by step or, when launched with an action code above 9, shows one input
 * fragment and returns its answer to the caller. In wizard mode, onResume creates a new Schedule
 * and shows the services step. Each fragment reports back through onResult; handleResult stores
 * the answer in the schedule and picks the next state, and showCurrentStep redraws the status bar
 * and swaps in that state's fragment. The finish step saves the schedule, sets RESULT_OK and posts
 * WizardFinishRunnable. The wizard's state lives in wizardState, schedule and initialDowSet, which
 * onResume sets up from the current intent.
 */
package com.sytator.scheduler.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.data.Weekday;
import com.sytator.scheduler.setting.PercentSlider;
import com.sytator.scheduler.view.PlaceholderFragment;
import com.sytator.scheduler.wizard.DayOfWeekFragment;
import com.sytator.scheduler.wizard.ScheduleWizardSetterFragment;
import com.sytator.scheduler.wizard.ScheduleWizardTimeFragment;
import com.sytator.scheduler.wizard.ServicesWizardFragment;
import com.sytator.scheduler.wizard.WizardCallback;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

import java.util.Calendar;

public class ScheduleWizardAct extends FragmentActivity implements WizardCallback {
    private static final Logger LOG = LogUtils.getLogger("ScheduleWizardAct");
    /**
     * Holds one small icon per chosen service, rebuilt on each status bar update.
     */
    LinearLayout servicesLayout;
    TextView dowView;
    /**
     * Mirrors dowView's text in the leading status bar item, which is shown in place of the
     * day-of-week item when an initial day is given.
     */
    TextView dow0View;
    TextView timeOnView;
    TextView timeOffView;
    /**
     * Label for timeOffView, switched between time_off and service_value depending on whether the
     * schedule has an active service.
     */
    TextView timeOffNameView;
    /**
     * Null in single-step mode; in wizard mode, onResume replaces it with a new Schedule each time
     * it runs.
     */
    Schedule schedule;
    /**
     * NONE means single-step mode; any other value is the current wizard step, and it indexes
     * WizardStateCases.byState after subtracting one.
     */
    int wizardState = WizardState.NONE;
    /**
     * Set when the intent carries an initial day; the services step then jumps straight to start
     * time.
     */
    boolean initialDowSet = false;

    @Override
    protected void onCreate(Bundle state) {
        LOG.debug("enter");
        super.onCreate(state);
        setContentView(R.layout.schedule_wizard_act);
        // The placeholder means onResume finds a fragment in the container even when the action
        // code matches none of the single-step fragments.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new PlaceholderFragment())
                .commit();
        this.wizardState = WizardState.NONE;
        this.servicesLayout = (LinearLayout) findViewById(R.id.schedule_services_layout);
        this.dowView = (TextView) findViewById(R.id.schedule_dow);
        this.dow0View = (TextView) findViewById(R.id.schedule_dow0);
        this.timeOnView = (TextView) findViewById(R.id.schedule_time_on);
        this.timeOffView = (TextView) findViewById(R.id.schedule_time_off);
        this.timeOffNameView = (TextView) findViewById(R.id.schedule_time_off_name);
    }

    @Override
    public void onResume() {
        LOG.trace("enter");
        Intent i = getIntent();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Action codes 10 to 16 pick the single-step fragment: 10 day of week, 11 and 12 time, 13
        // services, 14 to 16 value setter. showCurrentStep sends the same codes.
        if (i.getIntExtra("action", 0) == 10) {
            fragment = new DayOfWeekFragment();
        }
        if (i.getIntExtra("action", 0) == 11 || i.getIntExtra("action", 0) == 12) {
            fragment = new ScheduleWizardTimeFragment();
        }
        if (i.getIntExtra("action", 0) == 13) {
            fragment = new ServicesWizardFragment();
        }
        if (i.getIntExtra("action", 0) == 14 || i.getIntExtra("action", 0) == 15 || i.getIntExtra("action", 0) == 16) {
            fragment = new ScheduleWizardSetterFragment();
        }

        // Any code above 9 means single-step mode, with no status bar and no schedule. A missing
        // extra reads as 0 and starts the full wizard.
        if (i.getIntExtra("action", 0) > 9) {
            findViewById(R.id.wizard_statusbar).setVisibility(View.GONE);
            this.wizardState = WizardState.NONE;
            this.schedule = null;
        } else {
            findViewById(R.id.wizard_statusbar).setVisibility(View.VISIBLE);
            this.wizardState = WizardState.SERVICES;
            this.schedule = new Schedule();
            // The initial day is given as a Weekday constant name. It becomes the schedule's only
            // day and makes the schedule a one-time event, and the status bar then shows the dow0
            // item while hiding the day-of-week item and the services separator.
            String initialDow = i.getStringExtra("initialDow");
            if (initialDow != null && initialDow.length() > 0) {
                this.schedule.getDays().add(Weekday.valueOf(initialDow));
                this.schedule.setOneTimeEvent(true);
                initialDowSet = true;
                findViewById(R.id.schedule_dow0_item).setVisibility(View.VISIBLE);
                findViewById(R.id.schedule_dow0_separator).setVisibility(View.VISIBLE);
                findViewById(R.id.schedule_dow_item).setVisibility(View.GONE);
                findViewById(R.id.schedule_services_separator).setVisibility(View.GONE);
            } else {
                findViewById(R.id.schedule_dow0_item).setVisibility(View.GONE);
                findViewById(R.id.schedule_dow0_separator).setVisibility(View.GONE);
                findViewById(R.id.schedule_dow_item).setVisibility(View.VISIBLE);
                findViewById(R.id.schedule_services_separator).setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
        // In wizard mode the fragment prepared above is not used; in single-step mode it receives
        // the intent's extras, including the action, as its arguments.
        if (this.wizardState != WizardState.NONE) {
            showCurrentStep();
        } else {
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    private void updateStatusBar() {
        // Icons are removed and added again each time, so the bar matches the schedule's current
        // services.
        this.servicesLayout.removeAllViews();
        for (ServiceType s : this.schedule.getServices()) {
            LayoutInflater inflater = LayoutInflater.from(this.servicesLayout.getContext());
            ImageView bulb = (ImageView) inflater.inflate(R.layout.schedule_wizard_small_icon, this.servicesLayout, false);
            bulb.setImageResource(s.getSwitchIcon(true));
            this.servicesLayout.addView(bulb);
        }

        if (this.schedule.getDays().isEmpty()) {
            this.dowView.setText("");
        } else {
            this.dowView.setText(schedule.describeDays(ChoiceArrays.SHORT));
        }
        // When there are no days, dowView is empty and dow0View copies that empty text.
        this.dow0View.setText(this.dowView.getText());

        this.timeOnView.setText(this.schedule.formatStartTime("--:--"));

        // With an active service, the last item shows the first service's value as a percentage
        // through its setting, and the cast throws ClassCastException if that setting is not a
        // PercentSlider; otherwise it shows the end time.
        if (this.schedule.hasActiveService()) {
            // Service states
            this.timeOffNameView.setText(R.string.service_value);
            PercentSlider ss = (PercentSlider) this.schedule.getServices().first().getSetting();
            this.timeOffView.setText(ss.toPercent(this.schedule.getServiceValue()) + "%");
        } else {
            // Time off
            this.timeOffNameView.setText(R.string.time_off);
            this.timeOffView.setText(this.schedule.formatEndTime("--:--"));
        }

        final int activeBG = ContextCompat.getColor(this, R.color.scheduleDetailBG);
        final int doneBG = ContextCompat.getColor(this, R.color.colorPrimaryMaterial);

        View dow0ItemView = findViewById(R.id.schedule_dow0_item);
        ImageView schedule_dow0_separator = (ImageView) findViewById(R.id.schedule_dow0_separator);

        View servicesItemView = findViewById(R.id.schedule_services_item);
        ImageView schedule_services_separator = (ImageView) findViewById(R.id.schedule_services_separator);

        View dowItemView = findViewById(R.id.schedule_dow_item);
        ImageView schedule_dow_separator = (ImageView) findViewById(R.id.schedule_dow_separator);

        View timeOnItemView = findViewById(R.id.schedule_time_on_item);
        ImageView schedule_time_on_separator = (ImageView) findViewById(R.id.schedule_time_on_separator);

        View timeOffItemView = findViewById(R.id.schedule_time_off_item);
        // The separator right after the current step gets the left-filled image; each earlier
        // separator gets the fully filled image, because separatorSrc is switched after its first
        // use.
        int separatorSrc = R.drawable.statusbar_separator_left_filled;

        // These items start in the active colour with the plain separator, and steps after the
        // current one keep that look.
        servicesItemView.setBackgroundColor(activeBG);
        schedule_services_separator.setImageResource(R.drawable.statusbar_separator);
        dowItemView.setBackgroundColor(activeBG);
        schedule_dow_separator.setImageResource(R.drawable.statusbar_separator);
        timeOnItemView.setBackgroundColor(activeBG);
        schedule_time_on_separator.setImageResource(R.drawable.statusbar_separator);
        timeOffItemView.setBackgroundColor(activeBG);
        // Falls through: every step up to the current one is filled
        switch (WizardStateCases.byState[this.wizardState - 1]) {
            // At finish, the time-off item is marked done too and separatorSrc is already filled,
            // so no left-filled separator appears.
            case 6: // finish
                timeOffItemView.setBackgroundColor(doneBG);
                separatorSrc = R.drawable.statusbar_separator_filled;
            case 4: // end time
            case 5: // service value
                timeOnItemView.setBackgroundColor(doneBG);
                schedule_time_on_separator.setImageResource(separatorSrc);
                separatorSrc = R.drawable.statusbar_separator_filled;
            // For example, at the start time step, entry is here: day of week is marked done with
            // the left-filled separator, and services and the dow0 item then fall through with
            // filled separators.
            case 3: // start time
                dowItemView.setBackgroundColor(doneBG);
                schedule_dow_separator.setImageResource(separatorSrc);
                separatorSrc = R.drawable.statusbar_separator_filled;
            case 2: // day of week
                servicesItemView.setBackgroundColor(doneBG);
                schedule_services_separator.setImageResource(separatorSrc);
                separatorSrc = R.drawable.statusbar_separator_filled;
            case 1: // services
                dow0ItemView.setBackgroundColor(doneBG);
                schedule_dow0_separator.setImageResource(separatorSrc);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that the following onResume reads its action and initialDow
        // extras instead of the old ones.
        setIntent(intent);
    }

    @Override
    public final void onResult(int result, String paramName1, String paramValue1, String paramName2, String paramValue2) {
        LOG.debug("result=" + result + ", paramName1=" + paramName1 + ", paramValue1=" + paramValue1 + ", paramName2=" + paramName2 + ", paramValue2=" + paramValue2);
        // In wizard mode only the first name and value pair is used.
        if (this.wizardState != WizardState.NONE) {
            handleResult(result, paramName1, paramValue1);
        } else {
            Intent newIntent = getIntent();
            // In single-step mode, a successful answer adds both pairs to the launching intent,
            // which is returned as the result; any other result code returns the intent unchanged,
            // and the activity finishes either way.
            if (result == RESULT_OK) {
                newIntent.putExtra(paramName1, paramValue1);
                newIntent.putExtra(paramName2, paramValue2);
            }
            setResult(result, newIntent);
            finish();
        }
    }

    private void handleResult(int result, String paramName, String paramValue) {
        LOG.debug("Result=" + result);
        // Any result other than RESULT_OK ends the wizard without saving the schedule.
        if (result != RESULT_OK) {
            finish();
        } else {
            if (this.wizardState == WizardState.SERVICES) {
                this.schedule.getServices().clear();
                if (paramName == "servicesResult") {
                    // The value lists ServiceType names separated by ";", and empty pieces are
                    // skipped, so "RINGER;" gives just RINGER; an unknown name makes valueOf
                    // throw.
                    String[] current = paramValue.split(";");
                    for (String val : current) {
                        if (val.length() != 0) {
                            schedule.getServices().add(ServiceType.valueOf(val));
                        }
                    }
                }
                // A schedule with an active service goes to the value step instead of the end time
                // step, so its end time is cleared and its value is reset to 0.
                if (this.schedule.hasActiveService()) {
                    this.schedule.clearEndTime();
                }
                this.schedule.setServiceValue(0);
            }
            if (this.wizardState == WizardState.DAY_OF_WEEK) {
                this.schedule.getDays().clear();
                if (paramName == "dowResult") {
                    // Parsed the same way as services, but into Weekday constants.
                    String[] current = paramValue.split(";");
                    for (String val : current) {
                        if (val.length() != 0) {
                            schedule.getDays().add(Weekday.valueOf(val));
                        }
                    }
                }
            }
            if (this.wizardState == WizardState.START_TIME) {
                // The time arrives as epoch milliseconds in a string. 0 means no time and clears
                // it, and a non-numeric string makes parseLong throw NumberFormatException.
                Long paramTime = Long.parseLong(paramValue);
                if (paramTime != 0) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(paramTime);
                    // Only the hour and minute in the default time zone are kept; for example, a
                    // value whose local time is 07:30 sets 7 and 30, whatever its date.
                    schedule.setStartTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
                } else {
                    schedule.clearStartTime();
                }
            }
            if (this.wizardState == WizardState.END_TIME) {
                Long paramTime = Long.parseLong(paramValue);
                if (paramTime != 0) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(paramTime);
                    schedule.setEndTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
                } else {
                    schedule.clearEndTime();
                }
            }
            if (this.wizardState == WizardState.SERVICE_VALUE) {
                schedule.setServiceValue(Integer.parseInt(paramValue));
                schedule.clearEndTime();
            }
            // With no initial day and an active service, the steps run services, day of week,
            // start time, service value, finish; without a service, end time takes the place of
            // service value.
            int nextState = this.wizardState;
            boolean initialDow = this.initialDowSet;
            boolean hasService = this.schedule.hasActiveService();
            switch (WizardStateCases.byState[nextState - 1]) {
                case 1: // services
                    if (initialDow) {
                        nextState = WizardState.START_TIME;
                    } else {
                        nextState = WizardState.DAY_OF_WEEK;
                    }
                    break;
                case 2: // day of week
                    nextState = WizardState.START_TIME;
                    break;
                case 3: // start time
                    if (hasService) {
                        nextState = WizardState.SERVICE_VALUE;
                    } else {
                        nextState = WizardState.END_TIME;
                    }
                    break;
                case 4: // end time
                case 5: // service value
                    nextState = WizardState.FINISH;
                    break;
                default:
                    break;
            }
            this.wizardState = nextState;
            showCurrentStep();
        }
    }

    /**
     * Shows the fragment for wizardState and passes it an arguments bundle. The "initValue" string
     * put here is replaced by a long on the time steps and an int on the value step.
     */
    private void showCurrentStep() {
        // The status bar is redrawn before the new fragment goes in, so it already shows the new
        // state.
        updateStatusBar();
        Fragment fragment = null;
        Bundle b = new Bundle();
        b.putString("initValue", "");
        // Both callers reach this only with wizardState other than NONE.
        switch (WizardStateCases.byState[this.wizardState - 1]) {
            case 1: // services
                fragment = new ServicesWizardFragment();
                b.putInt("action", 13);
                break;
            case 2: // day of week
                fragment = new DayOfWeekFragment();
                b.putInt("action", 10);
                break;
            case 3: // start time
                fragment = new ScheduleWizardTimeFragment();
                b.putInt("action", 11);
                b.putLong("initValue", this.schedule.getStartTime() != null ? this.schedule.getStartTime().getTimeInMillis() : 0);
                // Start time may be left empty only when no service is active; end time may be
                // left empty only when a start time is set.
                b.putBoolean("noValueAllowedReq", (this.schedule.hasActiveService() == false));
                break;
            case 4: // end time
                fragment = new ScheduleWizardTimeFragment();
                b.putInt("action", 12);
                b.putLong("initValue", this.schedule.getEndTime() != null ? this.schedule.getEndTime().getTimeInMillis() : 0);
                b.putBoolean("noValueAllowedReq", (this.schedule.getStartTime() != null));
                break;
            case 5: // service value
                fragment = new ScheduleWizardSetterFragment();
                // The setter's action follows the first service (14 for RINGER, 15 for NOTIF, 16
                // for BRIGHTNESS, and 0 for any other), and its starting value is that service's
                // current setting.
                ServiceType svc = this.schedule.getServices().first();
                int action = 0;
                if (svc == ServiceType.RINGER) {
                    action = 14;
                } else if (svc == ServiceType.NOTIF) {
                    action = 15;
                } else if (svc == ServiceType.BRIGHTNESS) {
                    action = 16;
                }
                b.putInt("action", action);
                b.putInt("initValue", svc.getSetting().getCurrentValue());
                break;
            case 6: // finish
                fragment = new PlaceholderFragment();
                // The schedule is advanced and saved, RESULT_OK is set on the launching intent,
                // and WizardFinishRunnable is posted on this thread's Looper to run 500 ms later
                // while the placeholder is shown.
                this.schedule.advanceToNextDay();
                this.schedule.save();
                setResult(RESULT_OK, getIntent());
                new Handler().postDelayed(new WizardFinishRunnable(this), 500);
                break;
            default:
                break;
        }
        fragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Schedule Wizard Click Listeners
     */
    public View.OnClickListener okClickListener = new WizardOkClickListener(this);
    /**
     * Both listener fields are public, and each is built around this activity when it is
     * constructed.
     */
    public View.OnClickListener cancelClickListener = new WizardCancelClickListener(this);

}
