package com.sytator.scheduler.act;

import com.sytator.scheduler.InterfaceType;

/**
 * Maps Theme ordinals to the case numbers a switch on Theme uses, starting at 1.
 */
final class ThemeSwitchMap {
    // Maps Theme constants to switch case indices.
    static final int[] $SwitchMap$com$sytator$scheduler$Theme = new int[InterfaceType.values().length];
    static {
        // Each entry is guarded so that a constant missing at runtime leaves its slot at 0 rather
        // than failing class loading.
        try {
            $SwitchMap$com$sytator$scheduler$Theme[InterfaceType.MATERIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$sytator$scheduler$Theme[InterfaceType.LEGACY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
