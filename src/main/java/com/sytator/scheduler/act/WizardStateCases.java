package com.sytator.scheduler.act;

/**
 * Maps a WizardState (minus 1) to the case number the switches in ScheduleWizardAct use.
 */
final class WizardStateCases {
    /**
     * Six entries, one per state from SERVICES to FINISH; NONE has no entry.
     */
    static final int[] byState = {1, 2, 3, 4, 5, 6};
}
