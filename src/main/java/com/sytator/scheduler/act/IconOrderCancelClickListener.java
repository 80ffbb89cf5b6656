package com.sytator.scheduler.act;

import android.view.View;

/**
 * Closes without saving; 0 is RESULT_CANCELED.
 */
final class IconOrderCancelClickListener implements View.OnClickListener {
    final IconOrderAct act;

    IconOrderCancelClickListener(IconOrderAct act) {
        this.act = act;
    }

    public final void onClick(View view) {
        this.act.setResult(0);
        this.act.finish();
    }
}
