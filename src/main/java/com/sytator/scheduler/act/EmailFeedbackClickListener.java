/*
 * Opens a feedback email: it builds a mailto URI with a subject taken from resources, wraps an
 * ACTION_SENDTO intent in a chooser and starts it from the about listener's activity.
 */
package com.sytator.scheduler.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;

final class EmailFeedbackClickListener implements View.OnClickListener {
    final AboutClickListener aboutListener;

    EmailFeedbackClickListener(AboutClickListener aboutListener) {
        this.aboutListener = aboutListener;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("mailto:").append("support@mail.example")
                .append("?subject=")
                .append(DSched.getResString(R.string.app_email_subject))
                .append("&type=text/plain");
        intent.setData(Uri.parse(strBuilder.toString()));
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto, and
        // createChooser asks the user to pick one each time.
        aboutListener.activity.startActivity(Intent.createChooser(intent,
                DSched.getResString(R.string.email_chooser_title)));
    }
}
