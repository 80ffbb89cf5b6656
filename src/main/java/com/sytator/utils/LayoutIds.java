/*
 * Holds two int constants, assigned once when the class loads.
 */
package com.sytator.utils;

public final class LayoutIds {
    public static final int resourceIdE;
    public static final int resourceIdF;

    static {
        resourceIdE = 2131427374;
        resourceIdF = 2131427375;
    }
}
