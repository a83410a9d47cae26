/*
 * Plain int trace levels from 0 to 4, with no conversion or lookup helpers.
 */
package org.cyvaza.jni.ffphone;

public final class eLibTraceLevel {
  public final static int I6LOG_ERROR = 0;
  public final static int I6LOG_INFO = 1;
  public final static int I6LOG_VERBOSE = 2;
  public final static int I6LOG_DEBUG = 3;
  public final static int I6LOG_FULL = 4;
}
