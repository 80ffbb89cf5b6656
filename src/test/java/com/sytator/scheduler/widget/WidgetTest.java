/*
 * Exercises the two widget providers, Widget and Widget2x1, through Robolectric's AppWidgetManager
 * shadow. add creates an instance with the provider's layout, slot, icon and label read the icon
 * or label view at an index through Widget.iconIds and Widget.labelIds, and tap clicks an icon and
 * returns the activity or service its PendingIntent started. The tests check that the manifest
 * declares both providers, which icons and labels WIDGET_ICON_ORDER draws, redraws on reload
 * broadcasts, and where taps on on/off and level icons lead. AppSettings values set in a test
 * drive what the next update draws.
 */
package com.sytator.scheduler.widget;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.act.LaunchActivity;
import com.sytator.scheduler.act.LegacyAct;
import com.sytator.scheduler.act.MaterialAct;
import com.sytator.scheduler.act.ScheduleWizardAct;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.service.SchedulerService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widgets as the launcher and AppWidgetManager drive them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
  /**
   * Namespace of the android: attributes read from the provider meta-data.
   */
  private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  private final Application app = RuntimeEnvironment.getApplication();
  private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

  /**
   * Places an instance as the home screen does. Not through a broadcast: Robolectric hands an
   * APPWIDGET_UPDATE aimed at one provider to every receiver whose filter matches, so Widget2x1
   * would also redraw Widget's ids.
   */
  private int add(Class<? extends Widget> provider) {
    // Widget gets R.layout.widget; any other provider gets the 2x1 layout.
    return shadowOf(manager).createWidget(provider, provider == Widget.class ? R.layout.widget : R.layout.widget2x1);
  }

  private View slot(int id, int i, boolean label) {
    return shadowOf(manager).getViewFor(id).findViewById(label ? Widget.labelIds[i] : Widget.iconIds[i]);
  }

  private int icon(int id, int i) {
    // Icons are compared by the resource their drawable was created from.
    return shadowOf(((ImageView) slot(id, i, false)).getDrawable()).getCreatedFromResId();
  }

  private String label(int id, int i) {
    return ((TextView) slot(id, i, true)).getText().toString();
  }

  /** Taps an icon and returns what its PendingIntent started, skipping the app's logger service. */
  private Intent tap(int id, int i) {
    slot(id, i, false).performClick();
    // An activity start wins; otherwise started services are taken in turn, skipping the logger
    // service the app start launches.
    Intent started = shadowOf(app).getNextStartedActivity();
    while (started == null) {
      started = shadowOf(app).getNextStartedService();
      if (started.getComponent().getClassName().equals("com.sytator.utils.LoggerService")) started = null;
    }
    return started;
  }

  @Test
  public void homeScreenFindsBothProviders() throws Exception {
    // as the AppWidgetService finds them: receivers of APPWIDGET_UPDATE with provider meta-data
    PackageManager pm = app.getPackageManager();
    Map<String, Integer> layouts = new HashMap<>();
    // Receivers of APPWIDGET_UPDATE in this package, with their meta-data loaded.
    for (ResolveInfo ri : pm.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .setPackage(app.getPackageName()), PackageManager.GET_META_DATA)) {
      XmlResourceParser xml = ri.activityInfo.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
      // Skips the document start so the parser rests on the root element.
      while (xml.next() != XmlResourceParser.START_TAG) { }
      assertEquals("appwidget-provider", xml.getName());
      // Records each provider's initialLayout by receiver class name.
      layouts.put(ri.activityInfo.name, xml.getAttributeResourceValue(ANDROID_NS, "initialLayout", 0));
    }
    assertEquals(R.layout.widget, (int) layouts.get(Widget.class.getName()));
    assertEquals(R.layout.widget2x1, (int) layouts.get(Widget2x1.class.getName()));
  }

  @Test
  public void updateShowsEnabledServicesInIconOrder() {
    // Level 143 is 50 % over the 31..255 range.
    Settings.System.putInt(app.getContentResolver(), "screen_brightness", 143);
    AppSettings.WIDGET_ICON_ORDER.set("BRIGHTNESS;BLUETOOTH");
    // With an empty order every enabled service counts, so this is how many slots can show.
    int enabled = ServiceType.getEnabledServices("").size();

    int big = add(Widget.class);
    assertEquals(R.drawable.widget_bg,
        shadowOf(shadowOf(manager).getViewFor(big).getBackground()).getCreatedFromResId());
    // Brightness shows a green icon with a 50 % label; Bluetooth, an on/off service that is off,
    // shows the black-and-white icon and no label.
    assertEquals(R.drawable.brightness_green, icon(big, 0));
    assertEquals("50 %", label(big, 0));
    assertEquals(View.VISIBLE, slot(big, 0, true).getVisibility());
    assertEquals(R.drawable.bluetooth_bandw, icon(big, 1));
    assertEquals(View.GONE, slot(big, 1, true).getVisibility());
    // Slots 2 to 8 show only while a service is left to fill them, after the two named in the
    // order.
    for (int i = 2; i < 9; i++) {
      assertEquals("slot " + i, i < enabled ? View.VISIBLE : View.GONE, slot(big, i, false).getVisibility());
    }

    int small = add(Widget2x1.class);
    assertEquals(R.drawable.brightness_green, icon(small, 0));
    assertEquals(R.drawable.bluetooth_bandw, icon(small, 1));
    // The small widget draws the same order and fills slot 2 as well.
    assertEquals(View.VISIBLE, slot(small, 2, false).getVisibility());
  }

  @Test
  public void reloadRedrawsEveryInstance() {
    AppSettings.WIDGET_ICON_ORDER.set("BRIGHTNESS");
    // Two instances of Widget and one of Widget2x1, all redrawn by the broadcasts below.
    int[] ids = {add(Widget.class), add(Widget.class), add(Widget2x1.class)};

    // a level change sends the untargeted reload
    ServiceType.BRIGHTNESS.setValue(143, false);
    shadowOf(getMainLooper()).idle();
    for (int id : ids) assertEquals("50 %", label(id, 0));

    // the icon order and background settings send it to each widget class
    AppSettings.WIDGET_ICON_ORDER.set("BLUETOOTH");
    // With the background setting off, redrawn widgets have no background.
    AppSettings.WIDGET_GB_SET.set(false);
    for (Class<?> c : new Class<?>[] {Widget.class, Widget2x1.class}) {
      // The reload is aimed at each widget class in turn.
      app.sendBroadcast(new Intent(DSched.ACTION_RELOAD_WIDGET_INTENT).setComponent(new ComponentName(app, c)));
    }
    shadowOf(getMainLooper()).idle();
    for (int id : ids) {
      assertEquals(R.drawable.bluetooth_bandw, icon(id, 0));
      assertNull(shadowOf(manager).getViewFor(id).getBackground());
    }
  }

  @Test
  public void tappingOnOffIconTogglesService() {
    AppSettings.WIDGET_ICON_ORDER.set("BLUETOOTH;SYNC");
    int id = add(Widget.class);
    // Two taps turn Bluetooth on then off; each tap starts SchedulerService with ACTION_SWITCH_BT,
    // which the test runs itself.
    for (boolean expected : new boolean[] {true, false}) {
      Intent start = tap(id, 0);
      assertEquals(SchedulerService.ACTION_SWITCH_BT, start.getAction());
      Robolectric.buildService(SchedulerService.class, start).create().startCommand(0, 1);
      assertEquals(expected, BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
    // the status change the sync toggle announces redraws its icon
    boolean sync = ContentResolver.getMasterSyncAutomatically();
    Robolectric.buildService(SchedulerService.class, tap(id, 1)).create().startCommand(0, 1);
    shadowOf(getMainLooper()).idle();
    // The sync icon flips from its starting state: green when sync is now on, black-and-white when
    // off.
    assertEquals(sync ? R.drawable.sync_bandw : R.drawable.sync_green, icon(id, 1));
  }

  /** Follows a level icon's tap through LaunchActivity to the interface it forwards to. */
  private ShadowActivity.IntentForResult levelStep(int id, int i, String action, Class<? extends Activity> ui) {
    // The level icon opens LaunchActivity with the level action.
    Intent launch = tap(id, i);
    assertEquals(action, launch.getAction());
    // LaunchActivity starts the default main screen, which, once the looper idles, opens
    // ScheduleWizardAct for a result.
    Robolectric.buildActivity(LaunchActivity.class, launch).setup();
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(ui.getName(), next.getComponent().getClassName());
    Activity act = Robolectric.buildActivity(ui, next).setup().get();
    shadowOf(getMainLooper()).idle();
    ShadowActivity.IntentForResult step = shadowOf(act).getNextStartedActivityForResult();
    assertEquals(ScheduleWizardAct.class.getName(), step.intent.getComponent().getClassName());
    return step;
  }

  @Test
  public void tappingLevelIconOpensLevelStep() {
    // Do Not Disturb access is granted so the ringer is not blocked by the access request.
    shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
    AppSettings.WIDGET_ICON_ORDER.set("RINGER;NOTIF;BRIGHTNESS");
    int id = add(Widget.class);
    // Ringer, notification and brightness use request codes 14, 15 and 16.
    assertEquals(14, levelStep(id, 0, DSched.ACTION_SET_RINGER, MaterialAct.class).requestCode);
    assertEquals(15, levelStep(id, 1, DSched.ACTION_SET_NOTIF, MaterialAct.class).requestCode);
    assertEquals(16, levelStep(id, 2, DSched.ACTION_SET_BRIGHTNESS, MaterialAct.class).requestCode);

    // With the default screen set to LEGACY the same taps go through LegacyAct with the same
    // codes.
    AppSettings.DEFAULT_ACTIVITY.set("LEGACY");
    assertEquals(14, levelStep(id, 0, DSched.ACTION_SET_RINGER, LegacyAct.class).requestCode);
    assertEquals(15, levelStep(id, 1, DSched.ACTION_SET_NOTIF, LegacyAct.class).requestCode);
    assertEquals(16, levelStep(id, 2, DSched.ACTION_SET_BRIGHTNESS, LegacyAct.class).requestCode);
  }
}
