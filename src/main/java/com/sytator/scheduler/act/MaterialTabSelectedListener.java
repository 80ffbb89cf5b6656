/*
 * Keeps the activity's pager and floating button in step with the tab bar: selecting a tab moves
 * the pager and swaps the button's click handler.
 */
package com.sytator.scheduler.act;

import android.support.design.widget.TabLayout;

final class MaterialTabSelectedListener implements TabLayout.OnTabSelectedListener {
	final MaterialAct activity;
	MaterialTabSelectedListener(MaterialAct activity){
		this.activity=activity;
	}
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
        // Tab 0 gets fabClickListener and tab 1 gets addDayClickListener; any other position
        // leaves the button's current listener in place.
        switch (tab.getPosition()) {
            case 0:
                activity.fab.setOnClickListener(activity.fabClickListener);
                break;
            case 1:
            	activity.fab.setOnClickListener(activity.addDayClickListener);
                break;
        }
    }
    /**
     * Nothing needs undoing here, because the newly selected tab sets its own listener.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
    /**
     * The start tab can be the one already selected, so reselecting also gives the button its
     * listener.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        onTabSelected(tab);
    }
}
