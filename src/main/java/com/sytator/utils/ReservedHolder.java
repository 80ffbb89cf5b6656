/*
 * Final class that declares no fields, methods or constructors.
 */
package com.sytator.utils;

public final class ReservedHolder {
}
