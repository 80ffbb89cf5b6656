/*
 * The two interface styles, each mapped to a localized label read from string resources through
 * DSched.
 */
package com.sytator.scheduler;

public enum InterfaceType {
  LEGACY, MATERIAL;

  public final String getLabel() {
    switch (this) {
      case LEGACY:
        return DSched.getResString(R.string.legacy_interface);
      case MATERIAL:
        return DSched.getResString(R.string.material_interface);
      default:
        return "WTF?";
    }
  }
}
