package com.sytator.scheduler.widget;

import com.sytator.scheduler.R;

/**
 * The small widget: the same icons as {@link Widget}, in its own layout with three slots.
 */
public class Widget2x1 extends Widget {
    @Override
    int getLayout() {
        return R.layout.widget2x1;
    }

    @Override
    int getSlotCount() {
        // Only the first three services are shown; iconIds from index 3 on are never used here.
        return 3;
    }
}
