package com.sytator.utils;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Activity whose options menu is built from {@link #getMenuItems()}; the item id is the entry
 * index, and a selected item calls the entry's method by name.
 */
public abstract class ActivityWithMenu extends Activity {

    protected abstract MenuEntry[] getMenuItems();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuEntry[] entries = getMenuItems();
        for (int i = 0; i < entries.length; i++) {
            // The item id and the order are both the entry index, which onOptionsItemSelected uses
            // to find the entry.
            menu.add(Menu.NONE, i, i, entries[i].title);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // getMenuItems must return the same entries in the same order on every call, because the
        // ids are indexes.
        MenuEntry entry = getMenuItems()[item.getItemId()];
        try {
            // getMethod finds only public methods, so the target method must be public and take no
            // arguments.
            entry.target.getClass().getMethod(entry.methodName).invoke(entry.target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return true;
    }
}
