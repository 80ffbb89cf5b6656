package com.sytator.scheduler.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.sytator.scheduler.R;

/**
 * Dialog for errors.
 */
public final class ErrorDialog extends Dialog {

    /**
     * Build new error dialog.
     * 
     * @param p_context context of owner
     * @param p_title title
     * @param p_error error description
     */
    public ErrorDialog(Context p_context, String p_title, String p_error) {
        super(p_context);

        // The title bar is removed because the layout shows its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);

        // The OK button closes this dialog; the dialog is passed both as owner and as the dialog
        // to dismiss.
        findViewById(R.id.bAlertDialogOK).setOnClickListener(
                new ErrorDismissListener(this, this));

        ((TextView) findViewById(R.id.tvAlertTitle)).setText(p_title);
        ((TextView) findViewById(R.id.tvAlertMsg)).setText(p_error);
    }
}
