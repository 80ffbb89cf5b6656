/*
 * Handles a pick in the ringer-mode choice dialog. It sets the ringer volume to zero with the
 * chosen mode, then closes both dialogs.
 */
package com.sytator.scheduler.setting;

import android.content.DialogInterface;

final class RingerModeClickListener implements DialogInterface.OnClickListener {
    final RingerToggle owner;

    RingerModeClickListener(RingerToggle ringerToggle) {
        this.owner = ringerToggle;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.setRingerVolume(0, false, Integer.valueOf(RingerMode.values()[which].getRingerModeValue()));
        dialog.dismiss();
        owner.settings.dismiss();
    }
}
