/*
 * Applies a pick from the default-interface list: the tapped index selects an InterfaceType, which
 * is stored in the shared settings, saved under its string form and shown in the owner activity's
 * label before the list closes.
 */
package com.sytator.scheduler.act;

import android.content.DialogInterface;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.InterfaceType;
import com.sytator.scheduler.R;

final class DefaultActListener implements DialogInterface.OnClickListener {

    final SettingsSizeDialogListener owner;

    DefaultActListener(final SettingsSizeDialogListener p_settings) {
        owner = p_settings;
    }

    @Override
    public final void onClick(final DialogInterface p_dialog, final int p_which) {
        // p_which indexes InterfaceType.values(), so the list items must follow enum order.
        owner.settings.defaultAct = InterfaceType.values()[p_which];
        AppSettings.DEFAULT_ACTIVITY.set(owner.settings.defaultAct.toString());
        ((TextView) owner.act.findViewById(R.id.tvDefaultAct))
                .setText(owner.settings.defaultAct.getLabel());
        p_dialog.dismiss();
    }
}
