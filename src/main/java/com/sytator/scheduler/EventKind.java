/*
 * The one-time schedule actions, each labelled from a string array resource through DSched, so the
 * enum needs the application context set before it loads. getLabels returns the display labels or
 * the constant names, indexed by ordinal.
 */
package com.sytator.scheduler;

import com.sytator.scheduler.data.ChoiceArrays;

public enum EventKind {
  DISABLE(DSched.getStringArrayItem(R.array.onetime_event_actions, 0)),
  REMOVE(DSched.getStringArrayItem(R.array.onetime_event_actions, 1));

  public final String label;

  EventKind(String label) {
    this.label = label;
  }

  public static CharSequence[] getLabels(int kindOfChoice) {
    CharSequence[] labels = new CharSequence[EventKind.values().length];

    for (EventKind et : EventKind.values()) {
      switch (kindOfChoice) {
        case ChoiceArrays.LABELS:
          labels[et.ordinal()] = et.label;
          break;
        // Any choice other than LABELS yields the constant names.
        default:
          labels[et.ordinal()] = et.toString();
          break;
      }
    }
    return labels;
  }

}
