package com.android.encoding;

/**
 * Base of the encoded values; holds the value given to the constructor.
 */
public abstract class BaseValue {

  /**
   * Package-private, so only classes in com.android.encoding read the value.
   */
  final String value;

  protected BaseValue(String value) {
    this.value = value;
  }
}
