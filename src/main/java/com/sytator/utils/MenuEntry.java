package com.sytator.utils;

/**
 * One options-menu entry of an {@link ActivityWithMenu}: its title and the name of the public
 * no-argument method of the target that the entry calls.
 */
public final class MenuEntry {
    /**
     * The object whose class is searched for methodName and on which that method is called.
     */
    final Object target;
    final String title;
    final String methodName;

    public MenuEntry(Object target, String title, String methodName) {
        this.target = target;
        this.title = title;
        this.methodName = methodName;
    }
}
