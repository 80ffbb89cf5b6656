/*
 * Tests the encoders by writing into an in-memory sink and comparing exact bytes: the dex header
 * per API level, unsigned and signed varints, sized and trailing longs, and how ContextException
 * wraps and prints.
 */
package com.android.encoding;

import com.android.encoding.io.ContextException;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class EncodingTest {

  /** Collects what an encoder writes. */
  private static final class Bytes extends ByteArrayOutputStream implements com.android.encoding.io.ByteSink {
  }

  /**
   * Lets expected bytes be written as 0x00 to 0xFF; each int keeps its low eight bits.
   */
  private static byte[] b(int... values) {
    byte[] out = new byte[values.length];
    for (int i = 0; i < values.length; i++) {
      out[i] = (byte) values[i];
    }
    return out;
  }

  @Test
  public void headerNamesTheDexVersionForTheApiLevel() {
    assertEquals("dex\n035\0", DexHeader.header(23));
    assertEquals("dex\n037\0", DexHeader.header(24));
  }

  @Test
  public void varintsWriteSevenBitGroupsLowFirst() {
    Bytes out = new Bytes();
    VarintEncoder.writeVarint(out, 127);
    VarintEncoder.writeVarint(out, 128);
    // 127 fits one seven-bit group; 128 needs two, so the first byte carries continuation bit 0x80
    // and the second holds 1.
    assertArrayEquals(b(0x7F, 0x80, 0x01), out.toByteArray());

    out = new Bytes();
    VarintEncoder.writeSignedVarint(out, -1);
    VarintEncoder.writeSignedVarint(out, 64);
    VarintEncoder.writeSignedVarint(out, -65);
    // -1 is 0x7F alone, but 64 needs a trailing 0x00 because 0x40 set would read as negative; -65
    // is 0xBF, 0x7F.
    assertArrayEquals(b(0x7F, 0xC0, 0x00, 0xBF, 0x7F), out.toByteArray());
  }

  @Test(timeout = 5000)
  public void sizeOfVarintAgreesWithWriteVarint() {
    for (int value : new int[] {0, 1, 127, 128, 16383, 16384, 1 << 21, Integer.MAX_VALUE, -1, Integer.MIN_VALUE}) {
      Bytes out = new Bytes();
      VarintEncoder.writeVarint(out, value);
      assertEquals("size of " + value, out.size(), VarintEncoder.sizeOfVarint(value));
    }
  }

  @Test
  public void longsTakeTheBytesTheirValueNeeds() {
    Bytes out = new Bytes();
    LongEncoder.writeSignedLong(out, 6, 0);
    LongEncoder.writeSignedLong(out, 6, 127);
    LongEncoder.writeSignedLong(out, 6, 128);
    LongEncoder.writeSignedLong(out, 6, -129);
    // Header is type 6 plus (byte count - 1) shifted left five: 0 and 127 give 0x06, 128 needs two
    // bytes (0x26) since 0x80 alone reads negative.
    assertArrayEquals(b(0x06, 0x00, 0x06, 0x7F, 0x26, 0x80, 0x00, 0x26, 0x7F, 0xFF), out.toByteArray());

    out = new Bytes();
    LongEncoder.writeUnsignedLong(out, 6, 0);
    LongEncoder.writeUnsignedLong(out, 6, 255);
    // As unsigned, -1 has all 64 bits set and takes eight bytes, header 0xE6.
    LongEncoder.writeUnsignedLong(out, 6, -1);
    assertArrayEquals(b(0x06, 0x00, 0x06, 0xFF, 0xE6, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF),
        out.toByteArray());
  }

  @Test
  public void trailingLongDropsTheZeroLowBytes() {
    Bytes out = new Bytes();
    // 1.0 as a double: only the top two bytes are not zero.
    LongEncoder.writeTrailingLong(out, 0x11, Double.doubleToRawLongBits(1.0));
    LongEncoder.writeTrailingLong(out, 0x11, 0);
    // Header 0x31 is type 0x11 with two bytes, the top two of 1.0's bits; zero still writes one
    // byte.
    assertArrayEquals(b(0x31, 0xF0, 0x3F, 0x11, 0x00), out.toByteArray());
  }

  @Test
  public void contextExceptionGathersDetailsAfterTheStackTrace() {
    IOException cause = new IOException("disk full");
    ContextException wrapped = ContextException.wrap(cause, "writing classes.dex");
    assertSame(cause, wrapped.getCause());
    assertEquals("disk full", wrapped.getMessage());
    // Wrapping an existing ContextException returns it, only adding the detail.
    assertSame(wrapped, ContextException.wrap(wrapped, "in pass 2\n"));

    ByteArrayOutputStream text = new ByteArrayOutputStream();
    wrapped.printStackTrace(new PrintStream(text, true));
    String printed = text.toString();
    assertTrue(printed, printed.indexOf("at ") < printed.indexOf("writing classes.dex\nin pass 2\n"));

    try {
      wrapped.addDetail(null);
      fail();
    } catch (NullPointerException expected) {
    }
  }
}
