/*
 * Single-method callback; BrightnessToggle implements it to reapply window brightness.
 */
package com.sytator.scheduler.setting;

public interface Refreshable {
	void refresh();
}
