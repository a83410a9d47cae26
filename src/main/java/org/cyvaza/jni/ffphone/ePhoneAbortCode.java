/*
 * Defines the abort code constants as a closed set of name and int code pairs. Codes are fixed at
 * class load: ABORT_CLOSE asks libffphoneJNI for its code, and each of the eight constants after
 * it takes the previous code plus one through the shared counter swigNext, so ABORT_LAST ends
 * eight above ABORT_CLOSE. swigToEnum turns a code back into its constant, using the code as an
 * array index when that matches and otherwise scanning swigValues; an unmatched code throws
 * IllegalArgumentException.
 */
package org.cyvaza.jni.ffphone;

public final class ePhoneAbortCode {
  public final static ePhoneAbortCode ABORT_CLOSE = new ePhoneAbortCode("ABORT_CLOSE", libffphoneJNI.ABORT_CLOSE_get());
  public final static ePhoneAbortCode ABORT_OPENFAILED = new ePhoneAbortCode("ABORT_OPENFAILED");
  public final static ePhoneAbortCode ABORT_AUDIO_CODEC_NOT_FOUND = new ePhoneAbortCode("ABORT_AUDIO_CODEC_NOT_FOUND");
  public final static ePhoneAbortCode ABORT_NO_AUDIO_CODEC = new ePhoneAbortCode("ABORT_NO_AUDIO_CODEC");
  public final static ePhoneAbortCode ABORT_VIDEO_CODEC_NOT_FOUND = new ePhoneAbortCode("ABORT_VIDEO_CODEC_NOT_FOUND");
  public final static ePhoneAbortCode ABORT_NO_VIDEO_CODEC = new ePhoneAbortCode("ABORT_NO_VIDEO_CODEC");
  public final static ePhoneAbortCode ABORT_UNKNOWN_USER = new ePhoneAbortCode("ABORT_UNKNOWN_USER");
  public final static ePhoneAbortCode ABORT_BAD_PASSWORD = new ePhoneAbortCode("ABORT_BAD_PASSWORD");
  public final static ePhoneAbortCode ABORT_LAST = new ePhoneAbortCode("ABORT_LAST");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Example: if ABORT_CLOSE's code were 0, swigToEnum(7) would hit swigValues[7] directly and
   * return ABORT_BAD_PASSWORD; with any other first code the scan finds the match.
   */
  public static ePhoneAbortCode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ePhoneAbortCode.class + " with value " + swigValue);
  }

  private ePhoneAbortCode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private ePhoneAbortCode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ePhoneAbortCode(String swigName, ePhoneAbortCode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Initialized after all constants, so each entry is set; a new constant must be added here too
   * or swigToEnum cannot return it.
   */
  private static ePhoneAbortCode[] swigValues = { ABORT_CLOSE, ABORT_OPENFAILED, ABORT_AUDIO_CODEC_NOT_FOUND, ABORT_NO_AUDIO_CODEC, ABORT_VIDEO_CODEC_NOT_FOUND, ABORT_NO_VIDEO_CODEC, ABORT_UNKNOWN_USER, ABORT_BAD_PASSWORD, ABORT_LAST };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
