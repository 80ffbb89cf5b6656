/*
 * Writes ints as 7-bit groups, low group first, with the high bit set on every byte except the
 * last. The unsigned and signed writers differ in when they stop.
 */
package com.android.encoding;

import com.android.encoding.io.ByteSink;

public final class VarintEncoder {

  public static void writeVarint(ByteSink sink, int value) {
    for (;;) {
      // The unsigned shift makes a negative value end after five bytes instead of looping forever.
      int next = value >>> 7;
      if (next == 0) {
        break;
      }
      sink.write((byte) ((value & 0x7F) | 0x80));
      value = next;
    }
    sink.write((byte) (value & 0x7F));
  }

  public static void writeSignedVarint(ByteSink sink, int value) {
    int next = value >> 7;
    boolean more = true;
    int negative = value < 0 ? -1 : 0;

    for (;;) {
      if (more) {
        // Continues while higher bits remain that are not all sign bits, or while bit 6 disagrees
        // with the sign. For example, 64 gives C0 00, so a decoder does not read it as negative.
        if ((next != negative) || ((next & 1) != ((value >> 6) & 1))) {
          more = true;
        } else {
          more = false;
        }
      }
      sink.write((byte) ((value & 0x7F) | (more ? 0x80 : 0)));
      if (!more) {
        break;
      }
      value = next;
      next >>= 7;
    }
  }

  /**
   * This matches writeVarint: 127 gives 1, 128 gives 2, a negative value 5.
   */
  public static int sizeOfVarint(int value) {
    int next = value >>> 7;
    int size = 0;

    while (next != 0) {
      next >>>= 7;
      size++;
    }
    return size + 1;
  }
}
