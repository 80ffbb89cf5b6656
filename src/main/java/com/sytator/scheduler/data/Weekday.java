/*
 * Lists the seven days from Monday to Sunday, and uses each ordinal as the index into the day-name
 * string arrays, so those arrays must start with Monday. fromCalendar maps Calendar day constants
 * onto these values, and labels() builds the name list in declaration order.
 */
package com.sytator.scheduler.data;

import com.sytator.scheduler.DSched;
import com.sytator.scheduler.R;

import java.util.Calendar;

public enum Weekday {
    MON, TUE, WED, THU, FRI, SAT, SUN;

    public static CharSequence[] labels(final int labelsKind) {
        final CharSequence[] labels = new CharSequence[Weekday.values().length];
        int i = 0;
        for (final Weekday day : Weekday.values()) {
            labels[i++] = day.label(labelsKind);
        }
        return labels;
    }

    /**
     * Any kind other than LABELS or SHORT falls back to the constant name.
     */
    public String label(final int labelsKind) {
        switch (labelsKind) {
            case ChoiceArrays.LABELS:
                // Ordinal 0 is MON, so index 0 of each array must name Monday.
                return DSched.getStringArrayItem(R.array.days_of_week_long, ordinal());
            case ChoiceArrays.SHORT:
                return DSched.getStringArrayItem(R.array.days_of_week_short, ordinal());
            default:
                return toString();
        }
    }

    /**
     * Calendar numbers Sunday as 1, so the days are mapped case by case rather than by ordinal
     * arithmetic; any other value gives null.
     */
    public static Weekday fromCalendar(Calendar theDate) {
        final int day = theDate.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.MONDAY:
                return MON;

            case Calendar.TUESDAY:
                return TUE;

            case Calendar.WEDNESDAY:
                return WED;

            case Calendar.THURSDAY:
                return THU;

            case Calendar.FRIDAY:
                return FRI;

            case Calendar.SATURDAY:
                return SAT;

            case Calendar.SUNDAY:
                return SUN;

            default:
                return null;
        }
    }
}
