/*
 * The two list kinds, each with a fixed index (SCHEDULES is 0, EVENTS is 1) and a label read from
 * string resources through DSched.
 */
package com.sytator.scheduler;

public enum EventListType {
  SCHEDULES, EVENTS;

  public final int getIndex() {
    switch (this) {
      case SCHEDULES:
        return 0;
      case EVENTS:
        return 1;
      default:
        return -1;
    }
  }

  public final String getLabel() {
    switch (this) {
      case SCHEDULES:
        return DSched.getResString(R.string.schedule_list);
      case EVENTS:
        return DSched.getResString(R.string.event_list);
      default:
        return "WTF?";
    }
  }

}
