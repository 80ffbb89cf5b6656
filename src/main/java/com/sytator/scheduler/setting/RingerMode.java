/*
 * Lists the two ringer modes a schedule can set. Each pairs a display label with the matching
 * AudioManager ringer-mode constant, and the class builds label arrays for choice lists.
 */
package com.sytator.scheduler.setting;

import android.media.AudioManager;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;

public enum RingerMode {
    /**
     * Labels are read from resources once, when the enum class is first loaded, so a later locale
     * change does not update them.
     */
    SILENT(DSched.getResString(R.string.no_ringer_mode_silent), AudioManager.RINGER_MODE_SILENT),
    VIBRATE(DSched.getResString(R.string.no_ringer_mode_vibrate), AudioManager.RINGER_MODE_VIBRATE);

    private String label;
    private int ringerModeValue;

    private RingerMode(String _label, int _ringerModeValue) {
        label = _label;
        ringerModeValue = _ringerModeValue;
    }

    public final int getRingerModeValue() {
        return ringerModeValue;
    }

    /**
     * Array position follows declaration order, so element 0 is SILENT and element 1 is VIBRATE;
     * getLabels builds the same array as Strings.
     */
    public static CharSequence[] getCharLabels(int realArrayIndex) {
        CharSequence[] labels = new CharSequence[values().length];
        int i = 0;
        for (RingerMode ringerMode : values())
            labels[i++] = ringerMode.labelFor(realArrayIndex);
        return labels;
    }

    public static String[] getLabels(int realArrayIndex) {
        String[] labels = new String[values().length];
        int i = 0;
        for (RingerMode ringerMode : values())
            labels[i++] = ringerMode.labelFor(realArrayIndex);
        return labels;
    }

    /**
     * Only ChoiceArrays.LABELS yields the localized label; any other array index yields the
     * constant name, so stored values stay independent of locale.
     */
    public final String labelFor(int realArrayIndex) {
        if (realArrayIndex == ChoiceArrays.LABELS)
            return label;

        return toString();
    }
}
