/*
 * Maps broadcast action strings to enum constants. toString gives the action string back, and
 * fromValue does the reverse by linear search over the constants.
 */
package com.sytator.utils;

public enum ReceiverAction {
    EXPORT_ACTION("com.sytator.utils.DroidLogger.action.EXPORT_LOGS"),
    DEBUG_ON("com.sytator.utils.DroidLogger.action.DEBUG_ON"),
    DEBUG_OFF("com.sytator.utils.DroidLogger.action.DEBUG_OFF"),
    REMOVE_OLD_LOGS("com.sytator.utils.DroidLogger.action.REMOVE_OLD_LOGS"),

    BACKUP_APP("com.sytator.utils.DroidBackup.action.BACKUP_APP"),
    RESTORE_APP("com.sytator.utils.DroidBackup.action.RESTORE_APP");

    private String value;

    private ReceiverAction(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Returns null for a null action or for one that matches no constant; the match is exact and
     * case-sensitive.
     */
    public static ReceiverAction fromValue(String action) {
        if (action != null) {
            for (ReceiverAction a : ReceiverAction.values()) {
                if (action.equals(a.value)) {
                    return a;
                }
            }
        }
        return null;
    }
}
