/*
 * Robolectric tests for the DSchedSettings screen. Each test builds the activity through start or
 * open, which run the full setup lifecycle. It then drives one row by click, long-click or the
 * single-choice dialog the row opens, and checks the value stored in AppSettings, the text the row
 * shows, and side effects such as started activities, broadcasts and dialogs. Where a test checks
 * what the screen shows on open, the settings are stored before the activity is built. Some tests
 * then build LegacyAct or LaunchActivity to see that a stored choice changes how those screens
 * start.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.EventKind;
import com.sytator.scheduler.EventListType;
import com.sytator.scheduler.InterfaceType;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.dialogs.HelpDialog;
import com.sytator.scheduler.dialogs.MessageDialog;
import com.sytator.scheduler.setting.RingerMode;
import com.sytator.scheduler.widget.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DSchedSettingsTest {
    /**
     * Application context from Robolectric, used for string lookups, intents and the notification
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the controller rather than the activity so a test can drive later lifecycle steps,
     * as the legacy test does with pause and stop.
     */
    private ActivityController<DSchedSettings> start(Intent intent) {
        return Robolectric.buildActivity(DSchedSettings.class, intent).setup();
    }

    /**
     * A plain intent without extras; the stored-values test shows that it opens the screen with
     * MaterialTheme.
     */
    private DSchedSettings open() {
        return start(new Intent(app, DSchedSettings.class)).get();
    }

    /** Picks item {@code which} of the single-choice dialog the row opens. */
    private void choose(Activity act, int rowId, int which) {
        // The row's click must create the dialog first, because getLatestAlertDialog returns the
        // most recent one. The tests pass enum ordinals as which, so the dialog's item order has
        // to match the enum's declaration order.
        act.findViewById(rowId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void legacyMenuOpensLegacySettingsThatFinishWhenLeftAndLegacyRebindsIconOrder() {
        Activity legacy = Robolectric.buildActivity(LegacyAct.class).setup().get();
        // Clicking the menu item with id 3 is expected to start DSchedSettings for a result with
        // request code 23.
        shadowOf(legacy).clickMenuItem(3);
        ShadowActivity.IntentForResult sent = shadowOf(legacy).getNextStartedActivityForResult();
        assertEquals(23, sent.requestCode);
        // The intent LegacyAct sent is used unchanged, so its extras decide the theme checked
        // next.
        ActivityController<DSchedSettings> c = start(sent.intent);
        assertEquals(R.style.LegacyThame, c.get().getThemeResId());

        // The last service enabled for an empty argument becomes the whole activity icon order, so
        // after the result it has to be bound to the first status icon.
        List<ServiceType> shown = ServiceType.getEnabledServices("");
        ServiceType last = shown.get(shown.size() - 1);
        AppSettings.ACT_ICON_ORDER.set(last.toString());
        // Leaving the settings screen, by pause then stop, must finish it.
        c.pause().stop();
        assertTrue(c.get().isFinishing());
        // Even a canceled result makes LegacyAct rebind its icons. The first icon's click listener
        // is the ServiceType object itself, hence assertSame.
        shadowOf(legacy).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertSame(last, shadowOf((View) legacy.findViewById(R.id.statusBarIcon0)).getOnClickListener());
    }

    @Test
    public void materialDrawerIntentOpensMaterialSettingsShowingStoredValues() {
        // Seven settings are stored before the screen is built, and each is checked against its
        // row below.
        AppSettings.RINGER_MODE.set("SILENT");
        AppSettings.ONE_TIME_SCHEDULE_ACTION.set("REMOVE");
        AppSettings.CONFIRM_EVENT_DISABLE.set(true);
        AppSettings.POSTPONE_ENABLED.set(false);
        AppSettings.DEFAULT_LIST.set("SCHEDULES");
        AppSettings.DEFAULT_ACTIVITY.set("LEGACY");
        AppSettings.WIDGET_ICON_ORDER.set("NOTIF");
        DSchedSettings s = open();
        assertEquals(R.style.MaterialTheme, s.getThemeResId());
        assertEquals(app.getString(R.string.no_ringer_mode_silent), text(s, R.id.tvNoRingerItemValue));
        assertEquals(EventKind.REMOVE.label, text(s, R.id.tvOneTimeEventValue));
        assertTrue(checked(s, R.id.confirmEventDisCheckBox));
        assertFalse(checked(s, R.id.postponeFeatureCheckBox));
        // WIDGET_GB_SET is not set here, so the checked box is its default; the widget background
        // test confirms that one tap stores false.
        assertTrue(checked(s, R.id.widgetBGCheckBox));
        assertEquals(app.getString(R.string.schedule_list), text(s, R.id.tvDefaultView));
        assertEquals(app.getString(R.string.legacy_interface), text(s, R.id.tvDefaultAct));
        // WIDGET_ICON_ORDER holds only NOTIF, yet the row text continues after it with a comma, so
        // the row lists more services after the stored ones.
        assertTrue(text(s, R.id.tvWidgetIconsOrder).startsWith(ServiceType.NOTIF.getLabel(ChoiceArrays.LABELS) + ", "));
    }

    @Test
    public void ringerRowAsksForPolicyAccessFirstThenStoresChosenMode() {
        DSchedSettings s = open();
        // Notification policy access is not granted yet, so the tap shows a MessageDialog asking
        // for it and opens no choice list.
        s.findViewById(R.id.noRingerItem).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof MessageDialog);
        assertEquals(app.getString(R.string.perm_ringer), ((TextView) ask.findViewById(R.id.message)).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Answering No closes the request; once access is granted, the same row opens the ringer
        // choices instead.
        ask.findViewById(R.id.button_no).performClick();

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        choose(s, R.id.noRingerItem, RingerMode.SILENT.ordinal());
        assertEquals("SILENT", AppSettings.RINGER_MODE.get());
        assertEquals(app.getString(R.string.no_ringer_mode_silent), text(s, R.id.tvNoRingerItemValue));
    }

    @Test
    public void oneTimeActionRowStoresChosenKind() {
        DSchedSettings s = open();
        // The stored value is the enum name, while the row shows the kind's label.
        choose(s, R.id.oneTimeSchedule, EventKind.REMOVE.ordinal());
        assertEquals("REMOVE", AppSettings.ONE_TIME_SCHEDULE_ACTION.get());
        assertEquals(EventKind.REMOVE.label, text(s, R.id.tvOneTimeEventValue));
    }

    @Test
    public void checkboxRowsStoreByRowTapAndByBox() {
        DSchedSettings s = open();
        // Each entry holds a row id, the id of that row's own check box, and the boolean setting
        // both of them store.
        Object[][] rows = {
                {R.id.confirmEventDis, R.id.confirmEventDisCheckBox, AppSettings.CONFIRM_EVENT_DISABLE},
                {R.id.serviceChangeNotif, R.id.serviceChangeNotifCheckBox, AppSettings.SERVICE_CHANGE_NOTIFICATION},
                {R.id.modNotifVolume, R.id.modNotifCheckBox, AppSettings.MOD_NOTIF_VOLUME},
                {R.id.postponeFeature, R.id.postponeFeatureCheckBox, AppSettings.POSTPONE_ENABLED},
                {R.id.wakeupOnBluetoothFeature, R.id.wakeupOnBluetoothFeatureCheckBox, AppSettings.BLUETOOTH_CONNECTED_WAKEUP}};
        for (Object[] r : rows) {
            AppSettings setting = (AppSettings) r[2];
            // Boolean.parseBoolean gives false for null or for any text other than true in any
            // letter case, so an unset setting counts as false here.
            boolean before = Boolean.parseBoolean(setting.get());
            // A tap on the row flips the setting, then a tap on the check box flips it back, which
            // shows that both paths store. The setting key is the assertion message, so a failure
            // names the row.
            s.findViewById((Integer) r[0]).performClick();
            assertEquals(setting.key, String.valueOf(!before), setting.get());
            s.findViewById((Integer) r[1]).performClick();
            assertEquals(setting.key, String.valueOf(before), setting.get());
        }
    }

    @Test
    public void defaultViewRowStoresChoiceThatLegacyStartsOn() {
        // A saved schedule keeps LegacyAct from falling back to the schedule list for being empty,
        // so its start view reflects the stored choice.
        Schedule sch = new Schedule();
        sch.getServices().add(ServiceType.WIFI);
        sch.setStartTime(8, 0);
        sch.save();
        DSchedSettings s = open();
        choose(s, R.id.defaultViewLayout, EventListType.SCHEDULES.ordinal());
        assertEquals("SCHEDULES", AppSettings.DEFAULT_LIST.get());
        assertEquals(app.getString(R.string.schedule_list), text(s, R.id.tvDefaultView));
        LegacyAct legacy = Robolectric.buildActivity(LegacyAct.class).setup().get();
        // Child 0 of the flipper is the schedule list.
        assertEquals(0, ((ViewFlipper) legacy.findViewById(R.id.flipper)).getDisplayedChild());
    }

    @Test
    public void defaultInterfaceRowMakesLaunchActivityOpenIt() {
        DSchedSettings s = open();
        choose(s, R.id.defaultActLayout, InterfaceType.LEGACY.ordinal());
        assertEquals("LEGACY", AppSettings.DEFAULT_ACTIVITY.get());
        assertEquals(app.getString(R.string.legacy_interface), text(s, R.id.tvDefaultAct));
        // A LaunchActivity built after the choice forwards to LegacyAct.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(LegacyAct.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void iconOrderRowsOpenIconOrderActForTheirSetting() {
        DSchedSettings s = open();
        // Rows and settings are paired by index.
        int[] rows = {R.id.actIconsOrder, R.id.widgetIconsOrder};
        AppSettings[] keys = {AppSettings.ACT_ICON_ORDER, AppSettings.WIDGET_ICON_ORDER};
        for (int i = 0; i < rows.length; i++) {
            s.findViewById(rows[i]).performClick();
            ShadowActivity.IntentForResult sent = shadowOf(s).getNextStartedActivityForResult();
            // Both rows use request code 0 and pass the setting key in the extra that IconOrderAct
            // reads to know which order it edits.
            assertEquals(0, sent.requestCode);
            assertEquals(IconOrderAct.class.getName(), sent.intent.getComponent().getClassName());
            assertEquals(keys[i].key, sent.intent.getStringExtra(IconOrderAct.extraParamName));
        }
    }

    @Test
    public void widgetBackgroundRowStoresAndRedrawsWidget() {
        DSchedSettings s = open();
        // Opening the screen sends no broadcast, so the one counted below comes from the tap.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        s.findViewById(R.id.widgetBG).performClick();
        // A single tap stores false, so the background starts out on.
        assertEquals("false", AppSettings.WIDGET_GB_SET.get());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(DSched.ACTION_RELOAD_WIDGET_INTENT, sent.get(0).getAction());
        // The reload broadcast is explicit to the Widget class.
        assertEquals(Widget.class.getName(), sent.get(0).getComponent().getClassName());
    }

    @Test
    public void everyRowLongPressShowsItsHelp() {
        DSchedSettings s = open();
        // Pairs of a row id and the string id expected as that row's help title, twelve rows in
        // all.
        int[][] rows = {
                {R.id.noRingerItem, R.string.no_ringer_mode}, {R.id.oneTimeSchedule, R.string.onetime_schedule_action},
                {R.id.confirmEventDis, R.string.confirm_event_disabling}, {R.id.serviceChangeNotif, R.string.service_change_notif},
                {R.id.modNotifVolume, R.string.mod_notif_volume_short}, {R.id.postponeFeature, R.string.postpone_feature},
                {R.id.wakeupOnBluetoothFeature, R.string.bt_wakeup_feature}, {R.id.defaultViewLayout, R.string.default_view},
                {R.id.actIconsOrder, R.string.act_icon_order}, {R.id.defaultActLayout, R.string.default_interface},
                {R.id.widgetIconsOrder, R.string.widget_icon_order}, {R.id.widgetBG, R.string.widget_bg}};
        for (int[] r : rows) {
            // performLongClick returns true only when a long-click listener handled the press.
            assertTrue(s.findViewById(r[0]).performLongClick());
            Dialog help = ShadowDialog.getLatestDialog();
            assertTrue(help instanceof HelpDialog);
            assertEquals(app.getString(r[1]), ((TextView) help.findViewById(R.id.tvHelpTitle)).getText().toString());
            // Each help is closed before the next row is long-pressed.
            help.dismiss();
        }
    }

    /**
     * Both helpers look the view up by id, so an id missing from the layout ends in a
     * NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }
}
