/*
 * Returns the dex magic header, using version 037 from api_level 24 upward and 035 below that.
 */
package com.android.encoding;

public final class DexHeader {

  public static String header(int api_level) {
    String version = "035";

    if (api_level >= 24) {
      version = "037";
    }
    return "dex\n" + version + '\0';
  }

}
