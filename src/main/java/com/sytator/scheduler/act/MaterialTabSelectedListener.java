package com.sytator.scheduler.act;

import android.support.design.widget.ce;
import android.support.design.widget.cj;

/**
 * When a tab is selected, the pager follows it and the shared floating button gets the listener
 * for that tab.
 */
final class MaterialTabSelectedListener implements ce {
	final MaterialAct activity;
	MaterialTabSelectedListener(MaterialAct activity){
		this.activity=activity;
	}
    @Override
    public void a(cj tab) {
        activity.viewPager.b(tab.c());
        // Tabs other than 0 and 1 leave the button listener as it was.
        switch (tab.c()) {
            case 0:
                activity.fab.setOnClickListener(activity.fabClickListener);
                break;
            case 1:
            	activity.fab.setOnClickListener(activity.navigationClickListener);
                break;
        }
    }
}
