/*
 * Applies a ringer mode picked from a list dialog: it stores the mode on the settings object and
 * in AppSettings, shows its label on the screen and closes the dialog.
 */
package com.sytator.scheduler.act;

import android.content.DialogInterface;
import android.widget.TextView;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.setting.RingerMode;

final class RingerChoiceClickListener implements
		android.content.DialogInterface.OnClickListener {

	final RingerModeClickListener ringerListener;
	final CharSequence[] choices;

	RingerChoiceClickListener(RingerModeClickListener ringerListener, CharSequence[] choices) {
		this.ringerListener = ringerListener;
		this.choices = choices;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The chosen item's text must be a name RingerMode.valueOf accepts, since it is turned
		// straight back into a mode.
		ringerListener.settings.ringerMode = RingerMode.valueOf(choices[which].toString());
		AppSettings.RINGER_MODE.set(ringerListener.settings.ringerMode.toString());
		TextView textview = (TextView) ringerListener.activity
				.findViewById(R.id.tvNoRingerItemValue);
		textview.setText(ringerListener.settings.ringerMode.labelFor(ChoiceArrays.LABELS));
		dialog.dismiss();
	}
}
