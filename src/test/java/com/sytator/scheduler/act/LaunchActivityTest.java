/*
 * Checks where the launcher entry leads. launch starts LaunchActivity with a MAIN/LAUNCHER intent,
 * requires it to finish and forward a MAIN intent, then builds the activity that intent names.
 * That activity must be MaterialAct by default and LegacyAct once DEFAULT_ACTIVITY is LEGACY.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.content.Intent;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.InterfaceType;
import com.sytator.scheduler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

  /** Starts LaunchActivity as the launcher does and opens the screen it forwards to. */
  private static Activity launch() throws Exception {
    Activity launcher = Robolectric.buildActivity(LaunchActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    assertTrue(launcher.isFinishing());
    Intent next = shadowOf(launcher).getNextStartedActivity();
    assertEquals(Intent.ACTION_MAIN, next.getAction());
    // The forwarded intent's class name is loaded and narrowed to an Activity subclass, so the
    // screen is built from the same intent LaunchActivity sent.
    return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
        .setup().get();
  }

  @Test
  public void launcherOpensTheMaterialScreenByDefault() throws Exception {
    Activity screen = launch();
    assertTrue(screen instanceof MaterialAct);
    // Finding tab_layout shows that the material layout was inflated, as flipper does for the
    // legacy one.
    assertNotNull(screen.findViewById(R.id.tab_layout));
  }

  @Test
  public void launcherOpensTheLegacyScreenWhenChosen() throws Exception {
    AppSettings.DEFAULT_ACTIVITY.set(InterfaceType.LEGACY);
    Activity screen = launch();
    assertTrue(screen instanceof LegacyAct);
    assertNotNull(screen.findViewById(R.id.flipper));
  }
}
