package com.sytator.scheduler.wizard;

/**
 * resultCode 0 means cancelled and -1 means a result was given. Time results use hh and mm.
 */
public interface WizardCallback {
    void onResult(int resultCode, String requestKey, String value, String hh, String mm);
}
