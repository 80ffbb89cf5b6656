/*
 * Waits in the background until the Wi-Fi access point reaches the wanted state. On success it
 * sends a widget reload broadcast addressed to the Widget component.
 */
package com.sytator.scheduler.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.widget.Widget;

final class HotSpotStateTask extends AsyncTask {
	HotSpotStateTask() {
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return waitForState((Boolean[]) params);
	}

	private Boolean waitForState(final Boolean... args) {
		int state = HotSpotToggle.getWifiApState();
		// 3: access point enabled, 1: access point disabled
		int ready = args[0] ? 3 : 1;
		int retry = 0;
		// Gives up after 300 checks: one 1000 ms wait, then 299 waits of 200 ms, about 60.8 s in
		// all. An interrupt is logged and the loop carries on.
		while (state != ready && retry < 300) {
			synchronized (this) {
				try {
					if (retry == 0)
						wait(1000);
					else
						wait(200);
				} catch (final InterruptedException e) {
					HotSpotToggle.log.warn("Interrupted");
				}
			}
			state = HotSpotToggle.getWifiApState();
			retry++;
		}
		return (state == ready) ? Boolean.TRUE : Boolean.FALSE;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final Boolean resultValue = (Boolean) result;
		HotSpotToggle.log.debug("HotSpot onPostExecute. Result="+resultValue);
		// Nothing is broadcast on a timeout.
		if (resultValue) {
			Intent intent = new Intent(DSched.ACTION_RELOAD_WIDGET_INTENT);
			ComponentName comp = new ComponentName(DSched.getAppContext(), Widget.class);
			intent.setComponent(comp);
			DSched.getAppContext().sendBroadcast(intent);
		}
		super.onPostExecute(resultValue);
	}
}
