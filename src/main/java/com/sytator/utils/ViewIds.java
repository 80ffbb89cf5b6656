/*
 * Holds four int constants, each assigned once in the static initializer when the class loads.
 */
package com.sytator.utils;

public final class ViewIds {
    public static final int resourceIdA;
    public static final int resourceIdB;
    public static final int resourceIdC;
    public static final int resourceIdD;

    static {
        resourceIdA = 2131296308;
        resourceIdB = 2131296325;
        resourceIdC = 2131296342;
        resourceIdD = 2131296603;
    }
}
