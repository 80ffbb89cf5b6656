/*
 * Hosts the main two-tab screen: it builds the toolbar, the navigation drawer and a ViewPager kept
 * in step with a TabLayout, then asks for storage permission. When delayed events should be
 * reported and the app is still under battery optimisation, it offers to open the system exemption
 * screen. Results from other screens come back through onActivityResult, which refreshes the event
 * list for codes 0, 101 and 102 and passes level results to applyLevelResult. Shortcut intents
 * that ask for brightness, ringer or notification settings are handled in onResume, and
 * onNewIntent keeps the latest intent so a relaunch of the running activity is seen there.
 */
package com.sytator.scheduler.act;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.EventListType;
import com.sytator.scheduler.R;
import com.sytator.scheduler.adapters.DrawerPagerAdapter;
import com.sytator.scheduler.dialogs.MessageDialog;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.service.SchedulerService;
import com.sytator.scheduler.setting.RingerMode;
import com.sytator.scheduler.setting.RingerToggle;
import com.sytator.scheduler.view.DrawerFragment;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public class MaterialAct extends AppCompatActivity {

    private static final Logger LOG = LogUtils.getLogger("MaterialAct");

    FloatingActionButton fab;
    private Toolbar toolbar;
    private DrawerFragment navigationDrawer;

    /**
     * Both listeners are built with this activity during field initialisation, so they exist
     * before onCreate runs.
     */
    View.OnClickListener fabClickListener = new MaterialAddClickListener(this);
    View.OnClickListener addDayClickListener = new MaterialAddDayClickListener(this);

    ViewPager viewPager;
    DrawerPagerAdapter pagerAdapter;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.debug("enter");
        // Set before super.onCreate and setContentView so the layout inflated below uses the
        // material theme.
        setTheme(R.style.MaterialTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_act);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = findViewById(R.id.fab);

        // The drawer fragment comes from the layout itself, so it is looked up by id rather than
        // added; it is then given the DrawerLayout, the toolbar and this activity.
        navigationDrawer = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        DrawerLayout layout = findViewById(R.id.drawer_layout);
        navigationDrawer.setUp(layout, toolbar);
        navigationDrawer.setActivity(this);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Exactly two tabs are added; the adapter is sized from this count and only tabs 0 and 1
        // get titles below, so adding a tab means changing all three places.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new DrawerPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Page swipes move the tab indicator; the reverse direction, from tab to page, goes
        // through MaterialTabSelectedListener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.getTabAt(0).setText(viewPager.getAdapter().getPageTitle(0));
        tabLayout.getTabAt(1).setText(viewPager.getAdapter().getPageTitle(1));
        tabLayout.addOnTabSelectedListener(new MaterialTabSelectedListener(this));
        // Opens on the list named by the DEFAULT_LIST setting; Enum.valueOf throws
        // IllegalArgumentException if the stored text is not a constant name, and getIndex must
        // give 0 or 1, or getTabAt returns null.
        tabLayout.getTabAt(EventListType.valueOf(AppSettings.DEFAULT_LIST.get()).getIndex())
                .select();

        // Runtime permission checks exist only from API 23; on older versions the manifest grant
        // applies. Code 103 is not checked in onRequestPermissionsResult, which only logs the
        // outcome.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            }
        }

            if(AppSettings.shouldNotifyDelayedEvents() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager pwrm = (PowerManager) DSched.getAppContext()
                        .getSystemService(Context.POWER_SERVICE);
                String name = getApplicationContext().getPackageName();
                // The dialog appears only while the app is not exempt from battery optimisation;
                // its callback gets true when the user accepts, and only then opens the system
                // request screen for this package.
                if(!pwrm.isIgnoringBatteryOptimizations(name)) {
                    MessageDialog dialog = new MessageDialog(
                            this, DSched.getResString(R.string.delayed_events),
                            DSched.getResString(R.string.delayedEventsProblem),
                            true, (enabled) -> {
                        if (enabled) {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            startActivity(intent);
                        }
                    });
                    dialog.setIcon(R.drawable.ic_warning_black_36dp);
                    dialog.show();
                    LOG.info("Delayed events msg shown delayedEvents="+AppSettings.DELAYED_EVENTS.get()+
                            ", deleyedEventNotif="+AppSettings.DELAYED_EVENTS_LAST_NOTIFIED.get());
                    // Records the current DELAYED_EVENTS value as the last one notified, and does
                    // so only once the dialog has been shown.
                    AppSettings.DELAYED_EVENTS_LAST_NOTIFIED.set(AppSettings.DELAYED_EVENTS.get());
                }
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request can deliver empty arrays, so index 0 is read only after this check;
        // only the first permission is reported.
        if((permissions.length == 0) || (grantResults.length == 0)) {
            LOG.warn("Permission NOT granted: arrays are empty");
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LOG.info("Permission " +permissions[0]+ " granted");
        }else{
            LOG.warn("Permission " +permissions[0]+ " NOT granted");
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent intent)
    {
        LOG.debug("enter requestCode="+requestCode+", resultCode="+resultCode);

        // The non-short-circuit | gives the same result as || here. For any of these three codes,
        // an OK result drops the pending next event and broadcasts that the list changed; every
        // code then goes on to applyLevelResult, which ignores codes outside 14 to 16.
        if((requestCode == 0) | (requestCode == 101) | (requestCode == 102)) {
            if(resultCode == Activity.RESULT_OK){
                SchedulerService.cancelNextEvent();
                sendBroadcast(new Intent(DSched.ACTION_EVENT_LIST_CHANGED));
            }
        }
        applyLevelResult(this, requestCode, resultCode, intent);
    }

    /**
     * Applies a level chosen in the wizard's level step (requests 14-16, from
     * ServiceType.openSettings); LegacyAct hands its results here too.
     */
    static void applyLevelResult(Context context, int requestCode, int resultCode, Intent intent) {
        if((requestCode == 14) || (requestCode == 15) || (requestCode == 16)) {

            if(resultCode == Activity.RESULT_OK){
                // valueResult must hold a decimal integer; Integer.parseInt throws
                // NumberFormatException if the extra is missing or not numeric, and the exception
                // would escape onActivityResult.
                Integer value = Integer.parseInt(intent.getStringExtra("valueResult"));
                LOG.debug("Got value="+value);
                switch (requestCode){
                    case 14:
                        String ringerMode = intent.getStringExtra("silentModeResult");
                        // When the result also names a ringer mode, the ringer is set through
                        // RingerToggle with that mode's value; otherwise only the level is set.
                        if(ringerMode != null) {
                            ((RingerToggle) ServiceType.RINGER.getSetting()).setRingerVolume(value, false,
                                    RingerMode.valueOf(ringerMode).getRingerModeValue());
                        }else{
                            ServiceType.RINGER.setValue(value, false);
                        }
                        break;
                    case 15:
                        ServiceType.NOTIF.setValue(value, false);
                        break;
                    case 16:
                        ServiceType.BRIGHTNESS.setValue(value, false);
                        break;
                }
                // Sent once after whichever of the three settings changed, and only on RESULT_OK.
                context.sendBroadcast(new Intent(DSched.ACTION_SERVICE_STATUS_CHANGED));
            }
        }
    }

    @Override
    protected void onResume() {
        LOG.info("Main activity resumed.");

        Intent intent = getIntent();
        if (intent != null) {
            // Clearing the action after acting on it means a later resume with the same intent
            // does not reopen the screen. Because the next checks compare against the now null
            // action, at most one settings screen opens per resume.
            if (DSched.ACTION_SET_BRIGHTNESS.equals(intent.getAction())) {
                ServiceType.BRIGHTNESS.openSettings(this);
                intent.setAction(null);
            }
            if (DSched.ACTION_SET_RINGER.equals(intent.getAction())) {
                ServiceType.RINGER.openSettings(this);
                intent.setAction(null);
            }
            if (DSched.ACTION_SET_NOTIF.equals(intent.getAction())) {
                ServiceType.NOTIF.openSettings(this);
                intent.setAction(null);
            }
        }
        super.onResume();

        // Pages are refreshed on every resume, including returns from the screens launched above.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // Unregistered and set to null together, so a repeated pause does not unregister the same
        // receiver twice.
        if(receiver != null){
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // keep the latest intent so onResume sees its action
        setIntent(intent);
    }

}
