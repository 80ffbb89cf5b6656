/*
 * Callback for MessageDialog buttons: true for Yes or OK, false for No.
 */
package com.sytator.scheduler.dialogs;

public interface MessageResultListener {
    void onReturn(boolean p_result);
}
