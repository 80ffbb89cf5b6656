package com.sytator.scheduler.act;

import com.sytator.scheduler.InterfaceType;

/**
 * Maps InterfaceType ordinals to the case numbers a switch on InterfaceType uses, starting at 1.
 */
final class ThemeSwitchMap {
    // Maps InterfaceType constants to switch case indices.
    static final int[] byType = new int[InterfaceType.values().length];
    static {
        // Each entry is guarded so that a constant missing at runtime leaves its slot at 0 rather
        // than failing class loading.
        try {
            byType[InterfaceType.MATERIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            byType[InterfaceType.LEGACY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
