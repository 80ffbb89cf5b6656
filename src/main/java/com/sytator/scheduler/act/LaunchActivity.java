/*
 * Forwards the launch to LegacyAct when DEFAULT_ACTIVITY names LEGACY, and to MaterialAct in every
 * other valid case. It copies the launch intent's action so that shortcut actions reach the chosen
 * screen, adds FLAG_ACTIVITY_CLEAR_TOP, and finishes itself before starting the target, so it
 * never stays in the back stack.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.InterfaceType;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public class LaunchActivity extends Activity {
    private static final Logger log = LogUtils.getLogger("LaunchActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.debug("LaunchActivity:onCreate()");
        super.onCreate(savedInstanceState);
        final Intent targetIntent;
        // valueOf throws if the stored value is not an InterfaceType constant name.
        if (InterfaceType.valueOf(AppSettings.DEFAULT_ACTIVITY.get()) == InterfaceType.LEGACY) {
            targetIntent = new Intent(this, LegacyAct.class);
        } else {
            targetIntent = new Intent(this, MaterialAct.class);
        }
        final Intent launchIntent = getIntent();
        if (launchIntent != null) {
            // Only the action is carried over; extras and data of the launch intent are not
            // copied.
            targetIntent.setAction(launchIntent.getAction());
        }
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(targetIntent);
    }
}
