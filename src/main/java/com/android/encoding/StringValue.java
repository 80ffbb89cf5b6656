/*
 * Holds a String value and hands it unchanged to the BaseValue superclass constructor.
 */
package com.android.encoding;

public final class StringValue extends BaseValue {

  public StringValue(String value) {
    super(value);
  }
}
