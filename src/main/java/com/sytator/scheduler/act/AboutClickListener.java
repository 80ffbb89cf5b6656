/*
 * Opens the about dialog when its view is clicked: a titleless dialog built from the about_dialog
 * layout shows the formatted app version, and its contact text and OK button get their own
 * listeners before the dialog is shown.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;

final class AboutClickListener implements View.OnClickListener {

    final DSchedSettings settings;
    final Activity activity;

    AboutClickListener(DSchedSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    public final void onClick(View v) {

        final Dialog dialog = new Dialog(activity);
        // Window features have to be requested before setContentView, so this call has to stay
        // ahead of it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.about_dialog);

        TextView aboutVersion = (TextView) dialog.findViewById(R.id.tvAboutVersion);
        // The app version is substituted into the app_version format string.
        aboutVersion.setText(DSched.getFormattedString(R.string.app_version, new Object[]{DSched.getAppVersion()}));
        TextView contact = (TextView) dialog.findViewById(R.id.tvContact);
        contact.setOnClickListener(new EmailFeedbackClickListener(this));
        View button = dialog.findViewById(R.id.bAlertDialogOK);
        button.setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.show();
    }
}
