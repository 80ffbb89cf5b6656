/*
 * Dismisses the dialog it was built with when the view it listens to is clicked, whatever view
 * that is.
 */
package com.sytator.scheduler.act;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final AboutClickListener aboutListener;
    final Dialog dialog;

    DismissDialogClickListener(AboutClickListener aboutListener, Dialog dialog) {
        this.aboutListener = aboutListener;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
