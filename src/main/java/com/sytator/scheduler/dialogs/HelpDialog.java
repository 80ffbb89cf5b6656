/*
 * Untitled-window dialog that shows a title and a message from its help_dialog layout, with an OK
 * button that closes it. Both public constructors turn their arguments into strings and delegate
 * to the private one, which inflates the layout and fills the two text views.
 */
package com.sytator.scheduler.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sytator.scheduler.R;

public final class HelpDialog extends Dialog {

    public HelpDialog(Context p_context, String p_title) {
        // When only a title is given, the message is the backup_created string.
        this(p_context, p_title, p_context.getString(R.string.backup_created));
    }

    public HelpDialog(Context p_context, int p_title, int p_message) {
        this(p_context, p_context.getString(p_title), p_context.getString(p_message));
    }

    /**
     * Constructor.
     * 
     * @param p_context containing scheduler
     * @param p_title title of dialog
     * @param p_message msg text
     */
    private HelpDialog(Context p_context, String p_title, String p_message) {
        super(p_context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.help_dialog);
        Button b = (Button) this.findViewById(R.id.bHelpDialogOK);
        b.setOnClickListener(new HelpDismissListener(this, this));
        ((TextView) this.findViewById(R.id.tvHelpTitle)).setText(p_title);
        ((TextView) this.findViewById(R.id.tvHelpMsg)).setText(p_message);
    }
}
