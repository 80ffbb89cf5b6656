/*
 * Cancels icon ordering on a click by reporting RESULT_CANCELED to the caller and finishing the
 * activity.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.view.View;

/**
 * Closes without saving.
 */
final class IconOrderCancelClickListener implements View.OnClickListener {
    final IconOrderAct act;

    IconOrderCancelClickListener(IconOrderAct act) {
        this.act = act;
    }

    public final void onClick(View view) {
        this.act.setResult(Activity.RESULT_CANCELED);
        this.act.finish();
    }
}
