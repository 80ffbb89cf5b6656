// Stand-in for android.os.Process.killProcess on the own pid, which on a device does not return; Robolectric's returns.
package com.sytator.utils;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * Records the kill as {@link ShadowProcess} does, then unwinds with {@link Killed} when the own
 * process is killed, so code after the kill (e.g. {@code System.exit}) is not reached, as on a device.
 */
@Implements(Process.class)
public class ShadowProcessNoReturn extends ShadowProcess {

  /** Thrown where the process would have ended. */
  public static final class Killed extends Error {
  }

  @Implementation
  protected static void killProcess(int pid) {
    ShadowProcess.killProcess(pid);
    if (pid == Process.myPid()) {
      // Unlike a device, finally blocks still run.
      throw new Killed();
    }
  }
}
