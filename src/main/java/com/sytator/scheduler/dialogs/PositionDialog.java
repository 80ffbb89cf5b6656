/*
 * Lets the user pick a position for a named item by stepping a number between 1 and p_max. The
 * number lives in a package-visible field that the plus and minus listeners change and then redraw
 * through updateValueText. OK passes the number to the listener and Cancel drops it.
 */
package com.sytator.scheduler.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.utils.LogUtils;

import org.slf4j.Logger;

public final class PositionDialog extends Dialog {

    private final static Logger log = LogUtils.getLogger("NewPositionDialog");
    final int min;
    final int max;
    /**
     * Set from p_default; the step listeners keep each step within min..max, so with max 5,
     * pressing plus at 5 leaves 5.
     */
    int value = 0;
    private final String name;
    OnPositionChangedListener listener;
    private TextView valueText;

    public PositionDialog(Context p_context, String p_name, int p_max, int p_default,
            OnPositionChangedListener p_listener) {
        super(p_context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_position_dialog);
        setCancelable(true);
        min = 1;
        max = p_max;
        name = p_name;
        value = p_default;
        listener = p_listener;

        TextView message = (TextView) findViewById(R.id.message);
        message.setText(DSched.getFormattedString(R.string.new_position_for, p_name));

        valueText = (TextView) findViewById(R.id.the_value);

        findViewById(R.id.increase_button).setOnClickListener(new PositionIncreaseListener(this));
        findViewById(R.id.decrease_button).setOnClickListener(new PositionDecreaseListener(this));
        findViewById(R.id.button_cancel).setOnClickListener(new PositionCancelListener(this));
        findViewById(R.id.button_ok).setOnClickListener(new PositionOkListener(this));
    }

    @Override
    public void onStart() {
        // Draws the current value each time the dialog starts, before any step has run.
        updateValueText();
    }

    void updateValueText() {
        valueText.setText(String.valueOf(value));
    }
}
