package com.sytator.scheduler.setting;

/**
 * Maps the on/off toggles onto the shared int state: -2 means on, -1 means off.
 */
public abstract class ToggleBase extends ToggleSetting {

	// A state of -2 stands for "on", -1 for "off"
	@Override
	public boolean setEnabledForState(int state, boolean delay) {
		return setState(state == -2);
	}

	@Override
	public final int getCurrentValue() {
		return isOn() ? -2 : -1;
	}

	abstract boolean setState(boolean on);
}
