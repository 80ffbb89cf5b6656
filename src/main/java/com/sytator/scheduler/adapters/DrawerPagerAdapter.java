/*
 * Feeds the material tabs: each page is a new PlaceholderFragment whose "tab" argument is the page
 * position, and the page title comes from the EventListType whose index equals that position.
 */
package com.sytator.scheduler.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sytator.scheduler.EventListType;
import com.sytator.scheduler.view.PlaceholderFragment;

/**
 * Pages of the material tabs: page i shows the list of the EventListType whose index is i.
 */
public class DrawerPagerAdapter extends FragmentPagerAdapter {
    /**
     * Fixed at construction; the pager asks for pages 0 to tabCount - 1.
     */
    private final int tabCount;

    public DrawerPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int i) {
        Bundle args = new Bundle();
        args.putInt("tab", i);
        Fragment fragment = new PlaceholderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Linear search over all list types; when no type has index i, the page has a null title.
        for (EventListType type : EventListType.values()) {
            if (type.getIndex() == i)
                return type.getLabel();
        }
        return null;
    }
}
