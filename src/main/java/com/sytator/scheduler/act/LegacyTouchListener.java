/*
 * Passes every touch on its view to the activity's gesture detector and reports the event handled
 * only when the detector does.
 */
package com.sytator.scheduler.act;

import android.view.MotionEvent;
import android.view.View;

final class LegacyTouchListener implements View.OnTouchListener {
    final LegacyAct act;

    LegacyTouchListener(LegacyAct act) {
        this.act = act;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        return this.act.gestureDetector.onTouchEvent(event);
    }
}
