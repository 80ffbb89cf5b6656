/*
 * Tests for IconOrderAct, the screen that edits one stored icon order: a semicolon-separated list
 * of service names. open starts the screen for the setting whose key travels in the extra, shown
 * reads the current order back from the list adapter, and move drives the PositionDialog that a
 * row tap opens. The tests check that the list starts from the stored order and that the dialog
 * and the spinner move items. They also check that Save stores the order, reloads both widget
 * classes and returns RESULT_OK, while Cancel stores nothing.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.dialogs.PositionDialog;
import com.sytator.scheduler.widget.Widget;
import com.sytator.scheduler.widget.Widget2x1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IconOrderActTest {

    private IconOrderAct open(AppSettings setting) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IconOrderAct.class)
                .putExtra(IconOrderAct.extraParamName, setting.key);
        // visible() attaches the window so list rows get laid out and getChildAt works. Idling the
        // main looper runs any work posted to the main thread before the test reads the list.
        IconOrderAct act = Robolectric.buildActivity(IconOrderAct.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private static List<ServiceType> shown(IconOrderAct act) {
        List<ServiceType> list = new ArrayList<ServiceType>();
        // Adapter order is the order on screen, so this list is what each test compares.
        for (int i = 0; i < act.getListAdapter().getCount(); i++) list.add((ServiceType) act.getListAdapter().getItem(i));
        return list;
    }

    /** Taps row {@code row}, presses - (negative) or + (positive) {@code steps} times, then OK or Cancel. */
    private static Dialog move(IconOrderAct act, int row, int steps, boolean ok) {
        ListView list = act.getListView();
        shadowOf(list).performItemClick(row);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PositionDialog);
        // The sign of steps picks the button and its absolute value gives the count. Zero presses
        // nothing and only leaves the tapped row selected.
        for (int i = 0; i < Math.abs(steps); i++)
            d.findViewById(steps < 0 ? R.id.decrease_button : R.id.increase_button).performClick();
        d.findViewById(ok ? R.id.button_ok : R.id.button_cancel).performClick();
        return d;
    }

    private static String value(Dialog d) {
        // the_value holds the 1-based target position that the dialog applies on OK.
        return ((TextView) d.findViewById(R.id.the_value)).getText().toString();
    }

    @Test
    public void listsEnabledServicesInSavedOrder() {
        List<ServiceType> all = ServiceType.getEnabledServices("");
        // a is the last enabled service and b the second. Storing just these two still lists every
        // enabled service, with the stored ones first.
        ServiceType a = all.get(all.size() - 1), b = all.get(1);
        AppSettings.ACT_ICON_ORDER.set(a + ";" + b);
        IconOrderAct act = open(AppSettings.ACT_ICON_ORDER);
        assertEquals(act.getString(R.string.act_icon_order), act.getTitle().toString());
        List<ServiceType> shown = shown(act);
        assertEquals(all.size(), shown.size());
        assertEquals(a, shown.get(0));
        assertEquals(b, shown.get(1));
        TextView row = (TextView) act.getListView().getChildAt(0).findViewById(R.id.widgetIconItemText);
        // Row text is the 1-based position, a dot and a space, then the service label.
        assertEquals("1. " + a.getLabel(ChoiceArrays.LABELS), row.getText().toString());

        // The title follows the setting the screen was opened for.
        assertEquals(act.getString(R.string.widget_icon_order), open(AppSettings.WIDGET_ICON_ORDER).getTitle().toString());
    }

    @Test
    public void positionDialogMovesTappedItemToThePositionItShows() {
        IconOrderAct act = open(AppSettings.WIDGET_ICON_ORDER);
        List<ServiceType> start = shown(act);
        int n = start.size();
        // third item, one step up: the dialog shows 2 and OK puts it second
        Dialog d = move(act, 2, -1, true);
        // The dialog starts at the tapped row's 1-based position, here 3. One decrease gives 2, so
        // OK swaps the items at indexes 1 and 2.
        assertEquals("2", value(d));
        assertEquals(start.get(2), shown(act).get(1));
        assertEquals(start.get(1), shown(act).get(2));
        // first item, + past the end stops at the count and OK puts it last
        List<ServiceType> before = shown(act);
        // From position 1, n + 1 increases stop at n, so the first item moves to index n - 1.
        d = move(act, 0, n + 1, true);
        assertEquals(String.valueOf(n), value(d));
        assertEquals(before.get(0), shown(act).get(n - 1));
        // - stops at 1; Cancel moves nothing
        before = shown(act);
        // From position 2, three decreases stop at 1.
        d = move(act, 1, -3, false);
        assertEquals("1", value(d));
        assertEquals(before, shown(act));
    }

    @Test
    public void spinnerMovesTheSelectedItem() {
        IconOrderAct act = open(AppSettings.WIDGET_ICON_ORDER);
        List<ServiceType> start = shown(act);
        // Zero steps with Cancel only leaves row 1 selected; setting the spinner to 3 then moves
        // that item to index 3.
        move(act, 1, 0, false);
        ((Spinner) act.findViewById(R.id.selectItemIcons)).setSelection(3);
        assertEquals(start.get(1), shown(act).get(3));
    }

    @Test
    public void saveStoresOrderRedrawsBothWidgetsAndReturnsOk() {
        IconOrderAct act = open(AppSettings.WIDGET_ICON_ORDER);
        // The third item moves up two places to the front before saving.
        move(act, 2, -2, true);
        StringBuilder keys = new StringBuilder();
        // The expected value joins the shown order with semicolons, with no leading separator.
        for (ServiceType s : shown(act)) keys.append(keys.length() == 0 ? "" : ";").append(s.toString());
        act.findViewById(R.id.bSave).performClick();
        assertEquals(keys.toString(), AppSettings.WIDGET_ICON_ORDER.get());
        // Only the setting the screen was opened for is written.
        assertEquals("", AppSettings.ACT_ICON_ORDER.get());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Save sends two reload broadcasts, to Widget and then to Widget2x1.
        assertEquals(2, sent.size());
        assertEquals(DSched.ACTION_RELOAD_WIDGET_INTENT, sent.get(0).getAction());
        assertEquals(Widget.class.getName(), sent.get(0).getComponent().getClassName());
        assertEquals(DSched.ACTION_RELOAD_WIDGET_INTENT, sent.get(1).getAction());
        assertEquals(Widget2x1.class.getName(), sent.get(1).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
    }

    @Test
    public void cancelReturnsCanceledAndStoresNothing() {
        IconOrderAct act = open(AppSettings.ACT_ICON_ORDER);
        // An item is moved through the dialog first, so the empty stored value after Cancel shows
        // that the change was dropped.
        move(act, 2, -2, true);
        act.findViewById(R.id.bCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
        assertEquals("", AppSettings.ACT_ICON_ORDER.get());
    }
}
