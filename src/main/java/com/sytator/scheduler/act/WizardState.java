package com.sytator.scheduler.act;

/**
 * Wizard steps in the order they run; NONE is single-step mode.
 */
final class WizardState {
    /**
     * SERVICES starts at 1, so a state minus 1 indexes WizardStateCases.byState.
     */
    static final int NONE = 0, SERVICES = 1, DAY_OF_WEEK = 2, START_TIME = 3, END_TIME = 4,
            SERVICE_VALUE = 5, FINISH = 6;
}
