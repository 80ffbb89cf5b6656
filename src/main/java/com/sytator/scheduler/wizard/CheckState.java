/*
 * Selection state of a service row; DISABLED rows cannot be toggled.
 */
package com.sytator.scheduler.wizard;

enum CheckState {
    CHECKED, UNCHECKED, DISABLED
}
