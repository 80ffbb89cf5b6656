/*
 * Maps each device setting the app can switch to its ToggleSetting, and supplies that setting's
 * labels, icons, widget bindings and click handling. Static helpers filter the constants by the
 * availability of their settings. They return ordered lists, arrays or joined label strings, and
 * getEnabledServices puts a saved semicolon-separated order first. All state reads go to
 * setting.isOn or isAvailable, and all writes go through setValue, which toggle and turnOff reuse.
 * Views and home-screen RemoteViews show a state icon and, for PercentSlider settings, a percent
 * label; clicks either flip a ToggleBase or open the schedule wizard for a level setting.
 */
package com.sytator.scheduler.data;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.act.LaunchActivity;
import com.sytator.scheduler.act.ScheduleWizardAct;
import com.sytator.scheduler.setting.ApnToggle;
import com.sytator.scheduler.setting.BluetoothToggle;
import com.sytator.scheduler.setting.BrightnessToggle;
import com.sytator.scheduler.setting.FlightModeToggle;
import com.sytator.scheduler.setting.HotSpotToggle;
import com.sytator.scheduler.setting.NotificationVolumeToggle;
import com.sytator.scheduler.setting.PercentSlider;
import com.sytator.scheduler.setting.RingerToggle;
import com.sytator.scheduler.setting.SyncSetting;
import com.sytator.scheduler.setting.ToggleBase;
import com.sytator.scheduler.setting.ToggleSetting;
import com.sytator.scheduler.setting.WifiSetting;
import com.sytator.scheduler.service.SchedulerService;
import com.sytator.utils.LogUtils;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Enum constants compare by ordinal, so TreeSets of them keep this declaration order. getLabel
 * also indexes the services_long and services_short arrays by ordinal, so reordering constants
 * changes which label each one gets.
 */
public enum ServiceType implements View.OnClickListener, Comparable<ServiceType> {
	APN(new ApnToggle()),
	BLUETOOTH(new BluetoothToggle()),
	WIFI(new WifiSetting()),
	FLIGHT_MODE(new FlightModeToggle()),
	HOTSPOT(new HotSpotToggle()),
	SYNC(new SyncSetting()),
	BRIGHTNESS(new BrightnessToggle()),
	RINGER(new RingerToggle()),
	NOTIF(new NotificationVolumeToggle());

	/**
	 * These static fields are set in the static block, which runs after all constants are built,
	 * so the constructor must not read them.
	 */
	private final static Logger log;
	private final static int iconWidth;
	private final static int iconHeight;
	private final static int iconPadding;
	private final static int layoutPadding;
	/**
	 * One ToggleSetting instance per constant, shared by every caller because enum constants are
	 * singletons.
	 */
	private final ToggleSetting setting;

	static {
		log = LogUtils.getLogger(ServiceType.class.getSimpleName());
		// Sizes are given in dp and converted to pixels once, when the enum class is initialised.
		iconWidth = DSched.dpToPx(40);
		iconHeight = DSched.dpToPx(36);
		iconPadding = DSched.dpToPx(3);
		layoutPadding = iconPadding;
	}

	private ServiceType(ToggleSetting setting) {
		this.setting = setting;
	}

	/**
	 * Joins labels in the set's iteration order; an empty set gives "". Example: {WIFI, SYNC} with
	 * ", " gives the WIFI label, then ", ", then the SYNC label. If the first label is an empty
	 * string, the next one is appended without a separator.
	 */
	public static String joinLabels(Set<ServiceType> services, String separator, int type) {
		String tmp = "";
		for (ServiceType service : services) {
			if (tmp.length() == 0) {
				tmp = service.getLabel(type);
			} else {
				tmp += separator + service.getLabel(type);
			}
		}
		return tmp;
	}

	/**
	 * Returns available services, saved order first, then every other available service in
	 * declaration order. Example: "SYNC;WIFI" with all available gives SYNC, WIFI, APN, BLUETOOTH,
	 * FLIGHT_MODE, HOTSPOT, BRIGHTNESS, RINGER, NOTIF.
	 */
	public static ArrayList<ServiceType> getEnabledServices(String enabledServices) {
		ArrayList<ServiceType> dst = new ArrayList<ServiceType>();
		ServiceType service;

		// Null or "" skips straight to declaration order. Each token must be an exact constant
		// name, because Enum.valueOf throws IllegalArgumentException otherwise. A trailing ";" is
		// harmless since split drops trailing empty tokens, and a name listed twice is added
		// twice.
		if (enabledServices != null && !enabledServices.equals("")) {
			for(String s: enabledServices.split(";")) {
				service = ServiceType.valueOf(s);
				if(service != null && service.setting.isAvailable()) {
					dst.add(service);
				}
			}
		}

		// The contains check keeps services already placed by the saved order from being added
		// again.
		for(ServiceType s: ServiceType.values()) {
			if(s.setting.isAvailable() && !dst.contains(s)) {
				dst.add(s);
			}
		}
		return dst;
	}

	/**
	 * Same order as getEnabledServices, but returns null rather than "" when no service is
	 * available. Note the parameter order (type before separator) differs from joinLabels.
	 */
	public static String joinEnabledLabels(String enabledServices, int type, String separator) {
		String dst = null;
		ArrayList<ServiceType> list = getEnabledServices(enabledServices);

		for (ServiceType service : list) {
			if (dst == null) {
				dst = service.getLabel(type);
			} else {
				dst += separator + service.getLabel(type);
			}
		}
		return dst;
	}

	/**
	 * Array is sized to the available count and filled in declaration order.
	 */
	public static CharSequence[] getEnabledLabels(int type) {
		TreeSet<ServiceType> services = getEnabled();
		CharSequence[] dst = new CharSequence[services.size()];
		int i = 0;

		for (ServiceType service : services) {
			dst[i++] = service.getLabel(type);
		}
		return dst;
	}

	/**
	 * Comma-joined labels of the level settings only; null when none of them is a PercentSlider.
	 */
	public static String joinLevelLabels(int type) {
		String dst = null;

		for(ServiceType s: ServiceType.values()) {
			if(s.setting instanceof PercentSlider) {
				if(dst == null) 
					dst = s.getLabel(type);
				else
					dst += "," + s.getLabel(type);
			}
		}
		return dst;
	}

	/**
	 * Filters by isAvailable, not by isOn.
	 */
	public static TreeSet<ServiceType> getEnabled() {
		TreeSet<ServiceType> dst = new TreeSet<ServiceType>();

		for(ServiceType s: ServiceType.values()) {
			if(s.setting.isAvailable()) {
				dst.add(s);
			}
		}
		return dst;
	}

	public static ArrayList<ServiceType> getDisabled() {
		ArrayList<ServiceType> dst = new ArrayList<ServiceType>();

		for(ServiceType s: ServiceType.values()) {
			if(!s.setting.isAvailable()) {
				dst.add(s);
			}
		}
		return dst;
	}

	/**
	 * Reports whether the setting is currently switched on, unlike getEnabled, which reports
	 * availability.
	 */
	public final boolean isEnabled() {
		return setting.isOn();
	}

	/**
	 * Any type other than LABELS or SHORT falls back to the constant name.
	 */
	public final String getLabel(int type) {
		// The array index is ordinal(), so both string arrays must list services in declaration
		// order.
		switch (type) {
		case ChoiceArrays.LABELS:
			return DSched.getStringArrayItem(R.array.services_long, ordinal());
		case ChoiceArrays.SHORT:
			return DSched.getStringArrayItem(R.array.services_short, ordinal());
		default:
			return toString();
		}
	}

	/**
	 * A failed write is only logged, never thrown, so callers cannot tell it failed.
	 */
	public final void setValue(int value, boolean seamless) {
		log.debug(toString() + " setting value to " + ToggleSetting.stateName(value));
		if(!setting.setEnabledForState(value, seamless)) {
			log.warn(toString() + " failed to set value " + value);
		}

		// For APN the status broadcast goes out even when the write failed, so receivers should
		// read the real state rather than assume the change happened.
		if(this == ServiceType.APN) {
			DSched.getAppContext().sendBroadcast(new Intent(DSched.ACTION_SERVICE_STATUS_CHANGED));
		}
	}

	public final void turnOff() {
		// -1 switches the setting off
		setValue(-1, false);
	}

	/**
	 * An unavailable setting is left alone with no toast. Otherwise the toast names the target
	 * state before setValue runs.
	 */
	public final void toggle() {
		if(!setting.isAvailable()) {
			return;
		}
		if(setting.isOn()) {
			Toast.makeText(DSched.getAppContext(), DSched.getFormattedString(R.string.turning_off_service, getLabel(ChoiceArrays.LABELS)), Toast.LENGTH_SHORT).show();
			setValue(-1, false);
		} else {
			Toast.makeText(DSched.getAppContext(), DSched.getFormattedString(R.string.turning_on_service, getLabel(ChoiceArrays.LABELS)), Toast.LENGTH_SHORT).show();
			// -2 switches the setting on
			setValue(-2, false);
		}
	}

	/**
	 * Picks the green drawable when on and the black-and-white one when off. The default branch
	 * logs and returns 0, and is only reached by a constant not listed here.
	 */
	private int getStateIcon() {
		switch (this) {
		case APN:
			if(setting.isOn()) {
				return R.drawable.apn_green;
			}
			return R.drawable.apn_bandw;
		case BLUETOOTH:
			if(setting.isOn()) {
				return R.drawable.bluetooth_green;
			}
			return R.drawable.bluetooth_bandw;
		case WIFI:
			if(setting.isOn()) {
				return R.drawable.wifi_green;
			}
			return R.drawable.wifi_bandw;
		case FLIGHT_MODE:
			if(setting.isOn()) {
				return R.drawable.plane_green;
			}
			return R.drawable.plane_bandw;
		case HOTSPOT:
			if(setting.isOn()) {
				return R.drawable.hotspot_green;
			}
			return R.drawable.hotspot_bandw;
		case BRIGHTNESS:
			if(setting.isOn()) {
				return R.drawable.brightness_green;
			}
			return R.drawable.brightness_bandw;
		case RINGER:
			if(setting.isOn()) {
				return R.drawable.ringer_green;
			}
			return R.drawable.ringer_bandw;
		case NOTIF:
			if(setting.isOn()) {
				return R.drawable.notif_green;
			}
			return R.drawable.notif_bandw;
		case SYNC:
			if(setting.isOn()) {
				return R.drawable.sync_green;
			}
			return R.drawable.sync_bandw;
		default:
			log.error("Unsupported icon! this=" + this);
			return 0;
		}
	}

	/**
	 * The level text is the toPercent result plus " %". It is hidden for plain toggles so the view
	 * does not show a stale level.
	 */
	public final void updateView(ImageView iconView, TextView levelText) {
		iconView.setImageResource(getStateIcon());

		if(setting instanceof PercentSlider) {
			PercentSlider ps = (PercentSlider)setting;

			levelText.setVisibility(View.VISIBLE);
			levelText.setText(ps.toPercent(ps.getCurrentValue()) + " %");
		} else {
			levelText.setVisibility(View.GONE);
		}
	}

	public final int getIcon() {
		switch (this) {
		case APN:
			return R.drawable.apn;
		case BLUETOOTH:
			return R.drawable.bluetooth;
		case WIFI:
			return R.drawable.wifi;
		case FLIGHT_MODE:
			return R.drawable.plane;
		case HOTSPOT:
			return R.drawable.hotspot;
		case BRIGHTNESS:
			return R.drawable.brightness;
		case RINGER:
			return R.drawable.ringer;
		case NOTIF:
			return R.drawable.notif;
		case SYNC:
			return R.drawable.sync;
		default:
			log.error("Unsupported icon! this=" + this);
			return 0;
		}
	}

	/**
	 * When on, asks getModeIcon for its plain form, so BRIGHTNESS shows the sun and RINGER shows
	 * volume-up regardless of mode. When off, it uses the grey icon.
	 */
	public final int getSwitchIcon(boolean state) {
		if(state) {
			return getModeIcon(false);
		}
		return getInactiveIcon();
	}

	public final int getActiveIcon() {
		return getModeIcon(true);
	}

	/**
	 * With activeIfPossible, BRIGHTNESS shows the auto icon in auto mode and RINGER shows silent
	 * or vibrate by ringer mode. Any other ringer mode falls through to the volume-up icon.
	 */
	private int getModeIcon(boolean activeIfPossible) {
		switch(this) {
		case APN:
			return R.drawable.ic_settings_input_antenna_black_36dp;
		case BLUETOOTH:
			return R.drawable.ic_bluetooth_black_36dp;
		case WIFI:
			return R.drawable.ic_wifi_black_36dp;
		case FLIGHT_MODE:
			return R.drawable.ic_airplanemode_active_black_36dp;
		case HOTSPOT:
			return R.drawable.ic_router_black_36dp;
		case BRIGHTNESS:
			if (activeIfPossible && BrightnessToggle.isAutoMode()) {
				return R.drawable.ic_brightness_auto_black_36dp;
			} else {
				return R.drawable.ic_wb_sunny_black_36dp;
			}
		case RINGER:
			if (activeIfPossible) {
				switch (((RingerToggle) RINGER.setting).getRingerMode()) {
				case AudioManager.RINGER_MODE_SILENT:
					return R.drawable.ic_volume_off_black_36dp;
				case AudioManager.RINGER_MODE_VIBRATE:
					return R.drawable.ic_vibration_black_36dp;
				}
			}
			return R.drawable.ic_volume_up_black_36dp;
		case NOTIF:
			return R.drawable.ic_notifications_black_36dp;
		case SYNC:
			return R.drawable.ic_cached_black_36dp;
		default:
			log.error("Unsupported icon! this=" + this);
			return 0;
		}
	}

	public final int getInactiveIcon() {
		switch(this){
		case APN:
			return R.drawable.ic_settings_input_antenna_grey_36dp;
		case BLUETOOTH:
			return R.drawable.ic_bluetooth_grey_36dp;
		case WIFI:
			return R.drawable.ic_wifi_grey_36dp;
		case FLIGHT_MODE:
			return R.drawable.ic_airplanemode_active_grey_36dp;
		case HOTSPOT:
			return R.drawable.ic_router_grey_36dp;
		case BRIGHTNESS:
			return R.drawable.ic_wb_sunny_grey_36dp;
		case RINGER:
			return R.drawable.ic_volume_up_grey_36dp;
		case NOTIF:
			return R.drawable.ic_notifications_grey_36dp;
		case SYNC:
			return R.drawable.ic_cached_grey_36dp;
		default:
			log.error("Unsupported icon! this=" + this);
			return 0;
		}
	}

	public final boolean hasLevel() {
		return setting instanceof PercentSlider;
	}

	/**
	 * Chooses the icon from the event's stored value, not the live state. Level settings always
	 * get their green image. The view is a square with iconWidth on both sides.
	 */
	public final ImageView createIconView(ViewGroup parent, DisabledEvent de) {
		ImageView dst = new ImageView(parent.getContext());
		int icon;

		// a value of -2 means the setting is switched on
		switch(this) {
		case APN:
			if(de.value == -2) {
				icon = R.drawable.apn_green_img;
			} else {
				icon = R.drawable.apn_bandw_img;
			}
			break;
		case BLUETOOTH:
			if(de.value == -2) {
				icon = R.drawable.bluetooth_green_img;
			} else {
				icon = R.drawable.bluetooth_bandw_img;
			}
			break;
		case WIFI:
			if(de.value == -2) {
				icon = R.drawable.wifi_green_img;
			} else {
				icon = R.drawable.wifi_bandw_img;
			}
			break;
		case FLIGHT_MODE:
			if(de.value == -2) {
				icon = R.drawable.plane_green_img;
			} else {
				icon = R.drawable.plane_bandw_img;
			}
			break;
		case HOTSPOT:
			if(de.value == -2) {
				icon = R.drawable.hotspot_green_img;
			} else {
				icon = R.drawable.hotspot_bandw_img;
			}
			break;
		case SYNC:
			if(de.value == -2) {
				icon = R.drawable.sync_green_img;
			} else {
				icon = R.drawable.sync_bandw_img;
			}
			break;
		case BRIGHTNESS:
			icon = R.drawable.brightness_green_img;
			break;
		case RINGER:
			icon = R.drawable.ringer_green_img;
			break;
		case NOTIF:
			icon = R.drawable.notif_green_img;
			break;
		default:
			log.error("Unsupported icon! this=" + this);
			icon = 0;
			break;
		}

		dst.setImageResource(icon);
		dst.setLayoutParams(new Gallery.LayoutParams(iconWidth, iconWidth));
		dst.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

		return dst;
	}

	/**
	 * An unavailable setting leaves the widget views untouched, with no icon or click intent set.
	 */
	public final void bindWidget(RemoteViews remoteViews, int imageId, int labelId) {
		if(!setting.isAvailable()) {
			return;
		}

		PendingIntent pendingIntent;
		remoteViews.setImageViewResource(imageId, getStateIcon());

		// Send the pending intent in response
		if(setting instanceof PercentSlider) {
			Intent intent = new Intent(DSched.getAppContext(), LaunchActivity.class);
			intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);

			switch (this) {
			case NOTIF:
				intent.setAction(DSched.ACTION_SET_NOTIF);
				break;
			case RINGER:
				intent.setAction(DSched.ACTION_SET_RINGER);
				break;
			case BRIGHTNESS:
				intent.setAction(DSched.ACTION_SET_BRIGHTNESS);
				break;
			default:
				log.error("Unsupported widget icon type: " + this);
				break;
			}

			// All widget PendingIntents use request code 0. They stay distinct because their
			// intents differ by action.
			pendingIntent = PendingIntent.getActivity(DSched.getAppContext(), 0, intent, 0);

			remoteViews.setViewVisibility(labelId, View.VISIBLE);
			PercentSlider ps = (PercentSlider)setting;
			remoteViews.setTextViewText(labelId, ps.toPercent(ps.getCurrentValue()) + " %");
			// The label colour is white for RINGER and black for the other level settings.
			if(this == ServiceType.RINGER) {
				remoteViews.setTextColor(labelId, Color.WHITE);
			} else {
				remoteViews.setTextColor(labelId, Color.BLACK);
			}
		} else {
			Intent intent = new Intent(DSched.getAppContext(), SchedulerService.class);

			switch(this) {
			case APN:
				intent.setAction(SchedulerService.ACTION_SWITCH_APN);
				break;
			case WIFI:
				intent.setAction(SchedulerService.ACTION_SWITCH_WIFI);
				break;
			case BLUETOOTH:
				intent.setAction(SchedulerService.ACTION_SWITCH_BT);
				break;
			case HOTSPOT:
				intent.setAction(SchedulerService.ACTION_SWITCH_HOTSPOT);
				break;
			case FLIGHT_MODE:
				intent.setAction(SchedulerService.ACTION_SWITCH_FLIGHT);
				break;
			case SYNC:
				intent.setAction(SchedulerService.ACTION_SWITCH_SYNC);
				break;
			// An unknown toggle type returns before any click intent is attached.
			default:
				log.error("Unsupported widget icon type: " + this);
				return;
			}

			pendingIntent = PendingIntent.getService(DSched.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setViewVisibility(labelId, View.GONE);
		}

		remoteViews.setOnClickPendingIntent(imageId, pendingIntent);
	}

	/**
	 * Gated on isSupported rather than isAvailable; an unsupported setting leaves the view's
	 * visibility and listeners unchanged. A click reaches openSettings through onClick.
	 */
	public final void bindClickable(ImageView iconView, TextView stateText, View.OnLongClickListener listener) {
		if(!setting.isSupported()) {
			return;
		}

		iconView.setVisibility(View.VISIBLE);
		iconView.setOnClickListener(this);
		if(listener != null) {
			iconView.setOnLongClickListener(listener);
		}
		updateView(iconView, stateText);
	}

	public final ToggleSetting getSetting() {
		return setting;
	}

	public final void addIconTo(LinearLayout layout, boolean isEnabled) {
		ImageView iv = new ImageView(layout.getContext());
		iv.setImageResource(getSwitchIcon(isEnabled));
		// A square of iconHeight pixels, padded on every side.
		iv.setLayoutParams(new ViewGroup.LayoutParams(iconHeight, iconHeight));
		iv.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
		layout.addView(iv);
	}

	@Override
	public final void onClick(View v) {
		// The view's context is passed on, and a level setting later casts it to Activity.
		openSettings(v.getContext());
	}

	public final void openSettings(Context context) {
		// A setting that needs a grant asks for it first, and nothing changes until it is given.
		if(!setting.isSupportedIn(context)) return;
		// A setting that is not a ToggleBase is treated as a PercentSlider by the cast below.
		if(setting instanceof ToggleBase) {
			toggle();
		} else {
			Intent i = new Intent(context, ScheduleWizardAct.class);
			int action;

			PercentSlider ps = (PercentSlider)setting;
			if(ps instanceof RingerToggle) { 
				i.putExtra("silentModeControlReq", true);
				action = 14;
			} else if(ps instanceof NotificationVolumeToggle) {
				action = 15;
			} else if(ps instanceof BrightnessToggle) {
				i.putExtra("autoBrightControlReq", true);
				action = 16;
			} else {
				action = 0;
			}
			// The action code doubles as the request code for startActivityForResult. The context
			// must be an Activity for the cast on the next line.
			i.putExtra("action", action);
			i.putExtra("initValue", ps.getCurrentValue());
			((Activity)context).startActivityForResult(i, action);
		}
	}
}
