/*
 * The output target that the encoders call once for each byte they emit.
 */
package com.android.encoding.io;

public interface ByteSink {

  void write(int val);
}
