/*
 * An unchecked exception that collects context lines and prints them after its stack trace. wrap
 * reuses an existing ContextException or wraps any other throwable, then appends the message, so
 * each caller up the stack can add its own line.
 */
package com.android.encoding.io;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ContextException extends RuntimeException {

  public static ContextException wrap(Throwable ex, String message) {
    ContextException ce;

    if (ex instanceof ContextException) {
      ce = (ContextException) ex;
    } else {
      ce = new ContextException(ex);
    }
    ce.addDetail(message);
    return ce;
  }

  private StringBuffer details;

  public ContextException(String message) {
    this(message, null);
  }

  public ContextException(Throwable t) {
    this(null, t);
  }

  private ContextException(String message, Throwable t) {
    // With no message given, the exception takes the cause's message, which may be null.
    super(message != null ? message : (t != null ? t.getMessage() : null), t);

    // Copies the details of a ContextException cause so its context lines are kept in the new
    // exception.
    if (t instanceof ContextException) {
      String str = ((ContextException) t).details.toString();

      details = new StringBuffer(str.length() + 200);
      details.append(str);
    } else {
      details = new StringBuffer(200);
    }
  }

  @Override
  public void printStackTrace(PrintStream out) {
    super.printStackTrace(out);
    out.println(details);
  }

  @Override
  public void printStackTrace(PrintWriter out) {
    super.printStackTrace(out);
    out.println(details);
  }

  public final void addDetail(String str) {
    if (str == null) {
      throw new NullPointerException("str == null");
    }
    details.append(str);
    // Keeps every detail on its own line when the details are printed.
    if (!str.endsWith("\n")) {
      details.append('\n');
    }
  }

}
