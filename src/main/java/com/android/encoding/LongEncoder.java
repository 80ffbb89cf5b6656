/*
 * Writes a long as one header byte followed by 1 to 8 value bytes, lowest byte first. The header
 * ORs valueType with the byte count minus one shifted into its top three bits. The signed form
 * keeps enough bytes to carry the sign. The unsigned form drops high zero bytes, and a zero value
 * still takes one byte. The trailing form drops low zero bytes and sends only the high-order ones.
 */
package com.android.encoding;

import com.android.encoding.io.ByteSink;

public final class LongEncoder {

  public static void writeSignedLong(ByteSink sink, int valueType, long value) {
    // XOR with the sign mask turns negatives into their complement, and the extra 1 adds a sign
    // bit: 127 needs 1 byte, 128 needs 2, and -1 needs 1.
    int bytes = (1 + Long.SIZE - Long.numberOfLeadingZeros(value ^ (value >> 63)) + 7) >> 3;

    sink.write(valueType | (bytes - 1) << 5);
    for (int i = 0; i < bytes; i++) {
      sink.write((byte) value);
      value >>= Byte.SIZE;
    }
  }

  public static void writeUnsignedLong(ByteSink sink, int valueType, long value) {
    int bits = Long.SIZE - Long.numberOfLeadingZeros(value);

    int bytes = ((bits == 0 ? 1 : bits) + 7) >> 3;
    sink.write(valueType | (bytes - 1) << 5);
    for (int i = 0; i < bytes; i++) {
      sink.write((byte) value);
      value >>= Byte.SIZE;
    }
  }

  public static void writeTrailingLong(ByteSink sink, int valueType, long value) {
    int bits = Long.SIZE - Long.numberOfTrailingZeros(value);

    int bytes = ((bits == 0 ? 1 : bits) + 7) >> 3;
    // Shifts the kept high bytes down to the bottom. For example, 0x3FF0000000000000 has 12
    // significant bits, so 2 bytes; shifting by 48 leaves 0x3FF0, which is sent as F0 3F.
    value >>= Long.SIZE - bytes * Byte.SIZE;
    sink.write(valueType | (bytes - 1) << 5);
    for (int i = 0; i < bytes; i++) {
      sink.write((byte) value);
      value >>= Byte.SIZE;
    }
  }
}
