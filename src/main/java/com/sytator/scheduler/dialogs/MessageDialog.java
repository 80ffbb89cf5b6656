/*
 * Reusable title-and-message dialog in two modes: confirmation shows Yes and No buttons, otherwise
 * there is a single OK button. The constructor inflates message_dialog, fills in the text, hides
 * the icon and wires all three buttons to small listeners that read the package-visible listener
 * field and then dismiss the dialog. The static helpers pick a title, an icon and a mode from
 * resources and show the dialog at once.
 */
package com.sytator.scheduler.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public final class MessageDialog extends Dialog {

    private static final Logger log = LogUtils.getLogger("MessageDialog");
    /**
     * Package-visible so that showError can recolour the title after construction.
     */
    TextView titleView;
    TextView messageView;
    ImageView iconView;
    /**
     * May be null; the button listeners then only dismiss the dialog.
     */
    MessageResultListener listener;

    /**
     * Resolves the resource ids to strings through DSched; only the static helpers call it.
     */
    private MessageDialog(Context p_context, int p_title, int p_message,
            boolean p_confirmation, MessageResultListener p_listener) {
        this(p_context, DSched.getResString(p_title), DSched.getResString(p_message), p_confirmation,
                p_listener);
    }

    public MessageDialog(Context p_context, String p_title, String p_message,
            boolean p_confirmation, MessageResultListener p_listener) {
        super(p_context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog);
        // Back may close the dialog; that path runs none of the button listeners, so listener gets
        // no result.
        setCancelable(true);
        listener = p_listener;
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(p_title);
        messageView = (TextView) findViewById(R.id.message);
        messageView.setText(p_message);
        iconView = (ImageView) findViewById(R.id.icon);
        // Stays hidden until setIcon supplies an image.
        iconView.setVisibility(View.GONE);
        // Exactly one button row is visible; all three buttons get listeners, but a GONE button
        // cannot be clicked.
        findViewById(R.id.yesno_layout).setVisibility(p_confirmation ? View.VISIBLE
                : View.GONE);
        findViewById(R.id.ok_layout).setVisibility(p_confirmation ? View.GONE
                : View.VISIBLE);
        findViewById(R.id.button_yes).setOnClickListener(new MessageYesListener(this));
        findViewById(R.id.button_no).setOnClickListener(new MessageNoListener(this));
        findViewById(R.id.button_ok).setOnClickListener(new MessageOkListener(this));
    }

    public void setIcon(int p_resourceId) {
        iconView.setImageResource(p_resourceId);
        iconView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
    }

    /**
     * Yes reports true and No reports false to p_resultListener.
     */
    public static void showConfirmation(Context p_context, int p_message,
            MessageResultListener p_resultListener) {
        MessageDialog dialog =
                new MessageDialog(p_context, R.string.confirmation_required,
                        p_message, true, p_resultListener);
        dialog.setIcon(R.drawable.ic_warning_black_36dp);
        dialog.show();
    }

    public static void showInformation(Context p_context, int p_message) {
        MessageDialog dialog =
                new MessageDialog(p_context, R.string.information, p_message,
                        false, null);
        dialog.setIcon(R.drawable.info);
        dialog.show();
    }

    public static void showError(Context p_context, int p_message) {
        MessageDialog dialog =
                new MessageDialog(p_context, R.string.error, p_message, false, null);
        dialog.setIcon(R.drawable.ic_error_black_36dp);
        dialog.titleView.setTextColor(DSched.getAppContext().getResources().getColor(R.color.colorRed));
        dialog.show();
    }


}
