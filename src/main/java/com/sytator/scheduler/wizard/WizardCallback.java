package com.sytator.scheduler.wizard;

/**
 * resultCode 0 means cancelled and -1 means a result was given. extraKey and extraValue carry an
 * optional second result, or are null.
 */
public interface WizardCallback {
    void onResult(int resultCode, String requestKey, String value, String extraKey, String extraValue);
}
