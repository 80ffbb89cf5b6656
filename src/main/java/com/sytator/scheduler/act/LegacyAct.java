/*
 * Legacy-style main screen. A ViewFlipper holds the schedule list as child 0 and the event list as
 * child 1, and the menu methods switch between them through the gesture listener's showNextPage. A
 * status bar of nine icon and percentage slots is filled with the enabled services in
 * ACT_ICON_ORDER. While the screen is resumed, a RefreshReceiver listens for event and service
 * broadcasts, and onResume refreshes the lists and icons and turns shortcut actions into clicks on
 * the matching icon. Settings open with request code 23, and their result rebinds the icons.
 */
package com.sytator.scheduler.act;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.EventListType;
import com.sytator.scheduler.InterfaceType;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.Schedule;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.dialogs.HelpDialog;
import com.sytator.scheduler.dialogs.ScheduleDetailsDialog;
import com.sytator.utils.ActivityWithMenu;
import com.sytator.utils.LogUtils;
import com.sytator.utils.MenuEntry;

import org.slf4j.Logger;

public class LegacyAct extends ActivityWithMenu {
    final static Logger log = LogUtils.getLogger("LegacyAct");

    /**
     * Icon and percentage ids are paired by index: slot i is statusBarIconIds[i] with
     * statusBarPercIds[i]. Both arrays must keep the same length and order.
     */
    private static final int[] statusBarIconIds = {
        R.id.statusBarIcon0, R.id.statusBarIcon1, R.id.statusBarIcon2,
        R.id.statusBarIcon3, R.id.statusBarIcon4, R.id.statusBarIcon5,
        R.id.statusBarIcon6, R.id.statusBarIcon7, R.id.statusBarIcon8
    };

    private static final int[] statusBarPercIds = {
        R.id.statusBarPerc0, R.id.statusBarPerc1, R.id.statusBarPerc2,
        R.id.statusBarPerc3, R.id.statusBarPerc4, R.id.statusBarPerc5,
        R.id.statusBarPerc6, R.id.statusBarPerc7, R.id.statusBarPerc8
    };

    ViewFlipper flipper;
    /**
     * Both adapters are created with this activity during field initialisation, before onCreate,
     * and later also serve as the click, long-click and touch listeners of their lists.
     */
    ScheduleListAdapter scheduleAdapter = new ScheduleListAdapter(this);
    EventListAdapter eventAdapter = new EventListAdapter(this);

    SwipeGestureListener gestureListener = new SwipeGestureListener(this);
    /**
     * The detector feeds touch gestures to gestureListener, the same object the menu methods use
     * to flip pages.
     */
    GestureDetector gestureDetector = new GestureDetector(gestureListener);
    private BroadcastReceiver receiver;
    ScheduleDetailsDialog scheduleDialog;
    /**
     * The default display width in pixels, read once in onCreate.
     */
    int screenWidth;

    /**
     * The icons of these three services, remembered while binding so shortcut actions in onResume
     * can click them. Each stays null if its service is not in the enabled order.
     */
    ImageView brightnessIcon = null;
    ImageView ringerIcon = null;
    ImageView notifIcon = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.debug("enter LegacyAct:onCreate(): id="+this.toString());
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.LegacyThame);
        screenWidth = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        setContentView(R.layout.legacy_act);
        this.scheduleDialog = new ScheduleDetailsDialog(this);
        scheduleAdapter.reload();

        ListView scheduleList = (ListView) findViewById(R.id.scheduleList);
        scheduleAdapter.reload();
        scheduleList.setAdapter(scheduleAdapter);
        scheduleList.setOnItemClickListener(scheduleAdapter);
        scheduleList.setOnItemLongClickListener(scheduleAdapter);
        scheduleList.setOnTouchListener(scheduleAdapter);

        ListView eventList = (ListView) findViewById(R.id.legacyEventList);
        eventAdapter.reload();
        eventList.setAdapter(eventAdapter);
        eventList.setOnItemClickListener(eventAdapter);
        eventList.setOnItemLongClickListener(eventAdapter);
        eventList.setOnTouchListener(eventAdapter);

        LinearLayout statusBar = (LinearLayout) findViewById(R.id.statusBar);
        LegacyStatusBarLongClickListener onLongClick = new LegacyStatusBarLongClickListener(this);
        statusBar.setOnLongClickListener(onLongClick);

        // All nine slots start hidden; binding below shows only the slots it fills.
        for (int i = 0; i < statusBarIconIds.length; i++) {
            findViewById(statusBarIconIds[i]).setVisibility(View.GONE);
            findViewById(statusBarPercIds[i]).setVisibility(View.GONE);
        }

        // The slot counter advances only when binding left the icon visible, so services that hide
        // their icon leave no gaps. With order A, B, C where B leaves its icon hidden, A takes
        // slot 0, B tries slot 1, and C reuses slot 1.
        int i = 0;
        for (ServiceType ss : ServiceType.getEnabledServices(AppSettings.ACT_ICON_ORDER.get())) {
            final ImageView iv = (ImageView) findViewById(statusBarIconIds[i]);
            ss.bindClickable(iv, (TextView) findViewById(statusBarPercIds[i]), onLongClick);
            if (iv.getVisibility() != View.GONE) {
                i++;
            }
            if (ss == ServiceType.BRIGHTNESS) {
                brightnessIcon = iv;
            }
            if (ss == ServiceType.RINGER) {
                ringerIcon = iv;
            }
            if (ss == ServiceType.NOTIF) {
                notifIcon = iv;
            }

        }
        // The first-run help appears once, and then the flag is stored as false.
        if (Boolean.parseBoolean(AppSettings.FIRST_RUN.get())) {
            new HelpDialog(this, R.string.first_run, R.string.helpFirstRun).show();
            AppSettings.FIRST_RUN.set(false);
        }

        // After the message, the current DELAYED_EVENTS value is copied into
        // DELAYED_EVENTS_LAST_NOTIFIED, recording which value the message was shown for.
        if (AppSettings.shouldNotifyDelayedEvents()) {
            new HelpDialog(this, R.string.delayed_events, R.string.delayedEventsProblem).show();
            log.info("Delayed evenst msg shown delayedEvents=" + AppSettings.DELAYED_EVENTS.get() + ", deleyedEventNotif=" + AppSettings.DELAYED_EVENTS_LAST_NOTIFIED.get());
            AppSettings.DELAYED_EVENTS_LAST_NOTIFIED.set(AppSettings.DELAYED_EVENTS.get());
        }

        // One touch listener instance is shared by the flipper and both empty-list notes.
        final LegacyTouchListener listener = new LegacyTouchListener(this);
        flipper = (ViewFlipper)findViewById(R.id.flipper);
        flipper.setOnTouchListener(listener);
        findViewById(R.id.emptyListNote1).setOnTouchListener(listener);
        findViewById(R.id.emptyListNote2).setOnTouchListener(listener);
        Button b = (Button) findViewById(R.id.bNewSchedule);
        b.setOnClickListener(new AddScheduleClickListener(this));
        setTitle(R.string.title_schedule_list);
        // The event page opens first only when at least one schedule exists and the default list
        // is EVENTS; every other case opens the schedule page.
        if (!scheduleAdapter.isEmpty() &&
                EventListType.valueOf(AppSettings.DEFAULT_LIST.get()) == EventListType.EVENTS) {
            menuShowEventList();
        } else {
             menuShowScheduleList();
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new OpenOptionsMenuClickListener(this));
        // The floating button is hidden on API level 10 or lower, and on level 14 or higher when
        // the device has a hardware menu key. It stays visible on levels 11 to 13 and on newer
        // devices without such a key.
        if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && ViewConfiguration.get(this).hasPermanentMenuKey()) )
            fab.setVisibility(View.GONE);
    }

    /**
     * Both adapters reload, then the lists and empty-list notes swap visibility only on a
     * transition. The first block runs when the schedules drop to zero while the list is shown,
     * the second when schedules appear while it is hidden, so repeated calls with no change do
     * nothing.
     */
    final void refreshViews() {
        scheduleAdapter.reload();
        eventAdapter.reload();

        View scheduleList = findViewById(R.id.scheduleList);
        if (scheduleAdapter.getCount() == 0 && scheduleList.getVisibility() == View.VISIBLE) {
            scheduleList.setVisibility(View.GONE);
            findViewById(R.id.legacyEventList).setVisibility(View.GONE);
            findViewById(R.id.emptyListNote1).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyListNote2).setVisibility(View.VISIBLE);
        }
        if (scheduleAdapter.getCount() > 0 && scheduleList.getVisibility() == View.GONE) {
            scheduleList.setVisibility(View.VISIBLE);
            findViewById(R.id.legacyEventList).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyListNote1).setVisibility(View.GONE);
            findViewById(R.id.emptyListNote2).setVisibility(View.GONE);
            // The first-schedule help appears only on the transition to exactly one schedule, and
            // only once, because the flag is then stored as false.
            if (scheduleAdapter.getCount() == 1
                    && Boolean.parseBoolean(AppSettings.SHOW_FIRST_SCHEDULE_INFO.get())) {
                new HelpDialog(this, R.string.first_schedule, R.string.helpFirstScheduleCreated).show();
                AppSettings.SHOW_FIRST_SCHEDULE_INFO.set(false);
            }
        }
        this.updateStatusIcons();
    }

    /**
     * Slots are walked with the same counter rule as the binding loops, so each service updates
     * the slot it was bound to, as long as ACT_ICON_ORDER is unchanged since binding.
     */
    final void updateStatusIcons() {
        int i = 0;
        for (ServiceType ss : ServiceType.getEnabledServices(AppSettings.ACT_ICON_ORDER.get())) {
            final ImageView iv = (ImageView) findViewById(statusBarIconIds[i]);
            ss.updateView(iv, (TextView) findViewById(statusBarPercIds[i]));
            if (iv.getVisibility() != View.GONE) {
                i++;
            }
        }
    }

    @Override
    protected void onResume() {
        log.info("Main activity resumed.");
        // The null check keeps the receiver from being registered twice; onPause unregisters it
        // and clears the field.
        if (this.receiver == null) {
            receiver = new RefreshReceiver(this);
            final IntentFilter intentFilter = new IntentFilter(DSched.ACTION_EVENT_FIRED);
            intentFilter.addAction(DSched.ACTION_EVENT_LIST_CHANGED);
            intentFilter.addAction(DSched.ACTION_SERVICE_STATUS_CHANGED);
            // Registering our receiver
            registerReceiver(receiver, intentFilter);
        }
        // The lists and icons are refreshed before any shortcut click, so the opened panel starts
        // from the current state.
        this.refreshViews();
        Intent intent = getIntent();
        if( intent != null ) {
            log.debug("Legacy intent="+intent.hashCode()+", action="+intent.getAction());
            // Shortcut actions open the panel of the matching status icon by simulating a click on
            // it, once: the action is cleared so returning from the panel does not open it again.
            if( DSched.ACTION_SET_BRIGHTNESS.equals(intent.getAction())) {
                brightnessIcon.performClick();
            }
            if( DSched.ACTION_SET_RINGER.equals(intent.getAction())) {
                ringerIcon.performClick();
            }
            if( DSched.ACTION_SET_NOTIF.equals(intent.getAction())) {
                notifIcon.performClick();
            }
            intent.setAction(null);
        }
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the following onResume see its action when this instance is
        // reused, for example through FLAG_ACTIVITY_CLEAR_TOP from LaunchActivity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        if (this.receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onPause();
    }

    @Override
    protected final MenuEntry[] getMenuItems() {
        return new MenuEntry[]{
                new MenuEntry(this, getString(R.string.add_schedule), "menuAddSchedule"),
                new MenuEntry(this, getString(R.string.show_schedules), "menuShowScheduleList"),
                new MenuEntry(this, getString(R.string.show_events), "menuShowEventList"),
                new MenuEntry(this, getString(R.string.settings), "menuShowSettings"),
                new MenuEntry(this, getString(R.string.material_interface), "menuOpenMaterialInt")};
    }

    /**
     *
     * menu to add a new schedule in main activity
     *
     */
    public void menuAddSchedule() {
        // A fresh Schedule is handed to the shared details dialog, which onCreate builds once.
        scheduleDialog.setSchedule(new Schedule());
        scheduleDialog.show();
    }

    /**
     *
     * menu to show the schedule list
     *
     */
    public void menuShowScheduleList() {
        // The flip happens only on the event page (child 1), so calling this on the schedule page
        // changes nothing.
        if (this.flipper.getDisplayedChild() == 1) {
            this.gestureListener.showNextPage();
        }

    }

    /**
     *
     * menu to show the event list
     *
     */
    public void menuShowEventList() {
        // The flip happens only on the schedule page (child 0).
        if (this.flipper.getDisplayedChild() == 0) {
            this.gestureListener.showNextPage();
        }
    }

    /**
     *
     * menu to open options activity
     *
     */
    public void menuShowSettings() {
        Intent intent = new Intent(this, DSchedSettings.class);
        intent.putExtra("interfaceName", InterfaceType.LEGACY.toString());
        // Request code 23 is matched in onActivityResult. The settings screen finishes once left,
        // so the result arrives whenever the user returns.
        startActivityForResult(intent, 23);
    }

    /**
     * Switches to the Material screen for this session and finishes this one, so Back does not
     * return here. DEFAULT_ACTIVITY is not changed.
     */
    public void menuOpenMaterialInt() {
        Intent intent = new Intent(this, MaterialAct.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 23 ) {
            // After settings the icon order may have changed, so slots are rebound in the new
            // order, this time without a long-click listener, and the shortcut icons follow them.
            int i=0;
            for( ServiceType ss : ServiceType.getEnabledServices(AppSettings.ACT_ICON_ORDER.get()) ) {
                ImageView iv=(ImageView)findViewById(statusBarIconIds[i]);
                // Each slot is hidden before binding, so the visibility check below reflects only
                // this service.
                iv.setVisibility(View.GONE);
                ss.bindClickable(iv, (TextView) findViewById(statusBarPercIds[i]), null);
                if( iv.getVisibility() != View.GONE ) i++;
                if( ss == ServiceType.BRIGHTNESS ) brightnessIcon = iv;
                if( ss == ServiceType.RINGER ) ringerIcon = iv;
                if( ss == ServiceType.NOTIF ) notifIcon = iv;
            }
        }
        // A level chosen from a status icon (requests 14-16) is applied as on the Material screen.
        MaterialAct.applyLevelResult(this, requestCode, resultCode, data);
        // Runs after any rebinding and applied level, so every slot shows the current values.
        updateStatusIcons();
    }
}
