/*
 * Receives the position chosen in PositionDialog when OK is pressed.
 */
package com.sytator.scheduler.dialogs;

public interface OnPositionChangedListener {
    void onPositionChanged(int position);
}
