/*
 * Shows and edits the scheduler's settings. onCreate themes the screen from the "interfaceName"
 * extra, inflates the settings layout and gives each row a click and a long-click listener, plus a
 * checked-change listener for each checkbox. onResume calls refreshSettings, which reads the
 * stored values from AppSettings into the cached enum fields and into the row texts and
 * checkboxes, with the refreshing flag raised while it writes. onStop finishes the activity. The
 * static createBackup exports the data and reports the outcome in a dialog.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.EventKind;
import com.sytator.scheduler.EventListType;
import com.sytator.scheduler.InterfaceType;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.dialogs.HelpDialog;
import com.sytator.scheduler.dialogs.ErrorDialog;
import com.sytator.scheduler.setting.RingerMode;
import com.sytator.utils.LogUtils;
import com.sytator.utils.backup.BackupHandler;

import org.slf4j.Logger;

public class DSchedSettings extends Activity {
    static final Logger log = LogUtils.getLogger("DSchedSetAct");
    /**
     * These four are cached from AppSettings by refreshSettings for display and stay null until
     * the first onResume.
     */
    RingerMode ringerMode = null;
    EventKind eventKind = null;
    EventListType defaultView = null;
    InterfaceType defaultAct= null;
    /**
     * True only while refreshSettings writes the widgets. CheckBox.setChecked there fires the
     * checked-change listeners registered in onCreate whenever the state changes, and those
     * listeners are given this activity, so they can read this flag.
     */
    boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.debug("enter onCreate().");
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String interfaceName = intent.getStringExtra("interfaceName");
        // A missing or empty extra falls back to MATERIAL, while any other text must be an exact
        // InterfaceType constant name or valueOf throws IllegalArgumentException. For example,
        // LegacyAct passes "LEGACY", which selects R.style.LegacyThame.
        switch (InterfaceType.valueOf(interfaceName == null || interfaceName.isEmpty() ? InterfaceType.MATERIAL.toString() : interfaceName)) {
        case MATERIAL:
            setTheme(R.style.MaterialTheme);
            break;
        case LEGACY:
            setTheme(R.style.LegacyThame);
            break;
        }
        // The theme has to be set before this call so that the inflated views take its styles.
        setContentView(R.layout.settings);

        // Every row below gets the same pairing: one listener for a tap and one for a long press
        // on the row view.
        findViewById(R.id.noRingerItem).setOnClickListener(new RingerModeClickListener(this, this));
        findViewById(R.id.noRingerItem).setOnLongClickListener(new SettingsNoRingerHelpListener(this, this));

        findViewById(R.id.oneTimeSchedule).setOnClickListener(new ShowChoiceDialogListener(this, this));
        findViewById(R.id.oneTimeSchedule).setOnLongClickListener(new OneTimeLongClickListener(this, this));

        // The row and its checkbox have separate listeners, one for taps on the row and one for
        // changes of the box state. The box listener also fires when refreshSettings changes the
        // state.
        findViewById(R.id.confirmEventDis).setOnClickListener(new ConfirmEventToggleClickListener(this));
        ((CheckBox)findViewById(R.id.confirmEventDisCheckBox)).setOnCheckedChangeListener(new ConfirmEventCheckedListener(this));
        findViewById(R.id.confirmEventDis).setOnLongClickListener(new ConfirmEventDisableLongClickListener(this, this));

        findViewById(R.id.serviceChangeNotif).setOnClickListener(new ServiceChangeToggleClickListener(this));
        ((CheckBox)findViewById(R.id.serviceChangeNotifCheckBox)).setOnCheckedChangeListener(new ServiceChangeCheckedListener(this));
        findViewById(R.id.serviceChangeNotif).setOnLongClickListener(new SettingsServiceNotifHelpListener(this, this));

        findViewById(R.id.modNotifVolume).setOnClickListener(new SettingsModNotifToggleListener(this));
        ((CheckBox)findViewById(R.id.modNotifCheckBox)).setOnCheckedChangeListener(new SettingsModNotifCheckListener(this));
        findViewById(R.id.modNotifVolume).setOnLongClickListener(new SettingsModNotifVolumeHelpListener(this, this));

        findViewById(R.id.postponeFeature).setOnClickListener(new SettingsPostponeToggleListener(this));
        ((CheckBox)findViewById(R.id.postponeFeatureCheckBox)).setOnCheckedChangeListener(new SettingsPostponeCheckListener(this));
        findViewById(R.id.postponeFeature).setOnLongClickListener(new SettingsPostponeHelpListener(this, this));

        findViewById(R.id.wakeupOnBluetoothFeature).setOnClickListener(new SettingsBtWakeupToggleListener(this));
        ((CheckBox)findViewById(R.id.wakeupOnBluetoothFeatureCheckBox)).setOnCheckedChangeListener(new SettingsBtWakeupCheckListener(this));
        findViewById(R.id.wakeupOnBluetoothFeature).setOnLongClickListener(new SettingsBtWakeupHelpListener(this, this));

        findViewById(R.id.defaultViewLayout).setOnClickListener(new SettingsDefaultViewDialogListener(this, this));
        findViewById(R.id.defaultViewLayout).setOnLongClickListener(new SettingsDefaultViewHelpListener(this, this));

        findViewById(R.id.actIconsOrder).setOnClickListener(new SettingsIconOrderListener(this, this));
        findViewById(R.id.actIconsOrder).setOnLongClickListener(new SettingsIconOrderHelpListener(this, this));

        findViewById(R.id.defaultActLayout).setOnClickListener(new SettingsSizeDialogListener(this, this));
        findViewById(R.id.defaultActLayout).setOnLongClickListener(new DefaultActHelpListener(this, this));

        findViewById(R.id.widgetIconsOrder).setOnClickListener(new IconOrderClickListener(this, this));
        findViewById(R.id.widgetIconsOrder).setOnLongClickListener(new WidgetIconOrderHelpListener(this, this));

        // The widget background option is offered only on API level 8 (Froyo) or later. On older
        // systems its row and separator are hidden and no listeners are attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            findViewById(R.id.widgetBG).setOnClickListener(new WidgetBgToggleListener(this));
            ((CheckBox)findViewById(R.id.widgetBGCheckBox)).setOnCheckedChangeListener(new WidgetBgCheckListener(this));
            findViewById(R.id.widgetBG).setOnLongClickListener(new WidgetBgHelpLongClickListener(this, this));
        } else {
            findViewById(R.id.widgetBG).setVisibility(View.GONE);
            findViewById(R.id.widgetBGSeperator).setVisibility(View.GONE);
        }

        findViewById(R.id.createBackup).setOnClickListener(new BackupClickListener(this, this));
        findViewById(R.id.createBackup).setOnLongClickListener(new BackupHelpLongClickListener(this, this));

        findViewById(R.id.restoreData).setOnClickListener(new RestoreClickListener(this, this));
        findViewById(R.id.restoreData).setOnLongClickListener(new RestoreHelpLongClickListener(this, this));

        findViewById(R.id.reportIssue).setOnClickListener(new ReportIssueClickListener(this, this));
        findViewById(R.id.reportIssue).setOnLongClickListener(new ReportIssueHelpLongClickListener(this, this));

        findViewById(R.id.aboutApp).setOnClickListener(new AboutClickListener(this, this));
        findViewById(R.id.aboutApp).setOnLongClickListener(new AboutLongClickListener(this, this));
    }

    /**
     * Each valueOf call needs the stored string to be an exact constant name of its enum, or it
     * throws IllegalArgumentException before any widget is updated. The four enum fields are
     * re-read on every call, so they always match what the screen shows after a refresh.
     */
    final void refreshSettings() {
        refreshing = true;
        ringerMode = RingerMode.valueOf(AppSettings.RINGER_MODE.get());
        defaultView = EventListType.valueOf(AppSettings.DEFAULT_LIST.get());
        defaultAct = InterfaceType.valueOf(AppSettings.DEFAULT_ACTIVITY.get());
        eventKind = EventKind.valueOf(AppSettings.ONE_TIME_SCHEDULE_ACTION.get());
        ((TextView)findViewById(R.id.tvNoRingerItemValue)).setText(ringerMode.labelFor(ChoiceArrays.LABELS));
        ((TextView)findViewById(R.id.tvOneTimeEventValue)).setText(eventKind.label);
        ((CheckBox)findViewById(R.id.confirmEventDisCheckBox)).setChecked(Boolean.parseBoolean(AppSettings.CONFIRM_EVENT_DISABLE.get()));
        ((CheckBox)findViewById(R.id.serviceChangeNotifCheckBox)).setChecked(Boolean.parseBoolean(AppSettings.SERVICE_CHANGE_NOTIFICATION.get()));
        ((CheckBox)findViewById(R.id.modNotifCheckBox)).setChecked(Boolean.parseBoolean(AppSettings.MOD_NOTIF_VOLUME.get()));
        ((CheckBox)findViewById(R.id.postponeFeatureCheckBox)).setChecked(Boolean.parseBoolean(AppSettings.POSTPONE_ENABLED.get()));
        ((CheckBox)findViewById(R.id.wakeupOnBluetoothFeatureCheckBox)).setChecked(Boolean.parseBoolean(AppSettings.BLUETOOTH_CONNECTED_WAKEUP.get()));
        ((TextView)findViewById(R.id.tvDefaultView)).setText(defaultView.getLabel());
        ((TextView)findViewById(R.id.tvDefaultAct)).setText(defaultAct.getLabel());
        // This is the same API check as in onCreate, so below level 8 the hidden checkbox is left
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            ((CheckBox)findViewById(R.id.widgetBGCheckBox)).setChecked(Boolean.parseBoolean(AppSettings.WIDGET_GB_SET.get()));
        }
        ((TextView)findViewById(R.id.tvWidgetIconsOrder)).setText(ServiceType.joinEnabledLabels(AppSettings.WIDGET_ICON_ORDER.get(), ChoiceArrays.LABELS, ", "));
        ((TextView)findViewById(R.id.tvActIconsOrder)).setText(ServiceType.joinEnabledLabels(AppSettings.ACT_ICON_ORDER.get(), ChoiceArrays.LABELS, ", "));
        // The flag drops only after the last widget is written, so it covers every setChecked call
        // above.
        refreshing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including a return from a prompt that only paused the screen,
        // so the rows always show the stored values rather than stale ones.
        refreshSettings();
    }

    @Override
    protected void onStop() {
        // super.onStop runs first; finish then ends the activity, as the comment below explains.
        super.onStop();
        // Leaving the screen always finishes it, so it never stays in the back stack. A caller
        // using startActivityForResult gets its result as soon as the user leaves. A permission
        // prompt over it only pauses it, so the user can tap again once access is granted.
        finish();
    }

    // Creates a data backup and reports the outcome in a dialog
    static void createBackup(Context context) {
        // The export uses the application context, not the caller's. The given context is used
        // only to show the dialogs, so it has to be one that can host a dialog.
        if (BackupHandler.exportDb(DSched.getAppContext())) {
            log.debug("Data backup created");
            new HelpDialog(context, "").show();
            return;
        }
        // Reached only when exportDb returns false: an error dialog with a title and message from
        // string resources.
        new ErrorDialog(context, DSched.getResString(R.string.error), DSched.getResString(R.string.e_create_backup)).show();
    }
}
