/*
 * Maps the native library's QOS_CPT_ int codes to named Java constants and back. QOS_CPT_DIAL
 * takes its int from libffphoneJNI.QOS_CPT_DIAL_get() at class initialization, and the following
 * constants count up from it one by one in declaration order through swigNext. swigToEnum converts
 * an int back to its constant, and swigValue goes the other way.
 */
package org.cyvaza.jni.ffphone;

public final class ePhoneQosCpt {
  /**
   * If the getter returns k, the 21 constants take k through k+20, ending with QOS_CPT_LAST;
   * because of this call, the class cannot finish initializing unless the native call succeeds.
   */
  public final static ePhoneQosCpt QOS_CPT_DIAL = new ePhoneQosCpt("QOS_CPT_DIAL", libffphoneJNI.QOS_CPT_DIAL_get());
  public final static ePhoneQosCpt QOS_CPT_INVITE = new ePhoneQosCpt("QOS_CPT_INVITE");
  public final static ePhoneQosCpt QOS_CPT_REC_VIN_BYSEC = new ePhoneQosCpt("QOS_CPT_REC_VIN_BYSEC");
  public final static ePhoneQosCpt QOS_CPT_REC_VOUT_BYSEC = new ePhoneQosCpt("QOS_CPT_REC_VOUT_BYSEC");
  public final static ePhoneQosCpt QOS_CPT_PLY_VIN_BYSEC = new ePhoneQosCpt("QOS_CPT_PLY_VIN_BYSEC");
  public final static ePhoneQosCpt QOS_CPT_PLY_VOUT_BYSEC = new ePhoneQosCpt("QOS_CPT_PLY_VOUT_BYSEC");
  public final static ePhoneQosCpt QOS_CPT_PLY_SIL = new ePhoneQosCpt("QOS_CPT_PLY_SIL");
  public final static ePhoneQosCpt QOS_CPT_PLY_SILBYTE_SND = new ePhoneQosCpt("QOS_CPT_PLY_SILBYTE_SND");
  public final static ePhoneQosCpt QOS_CPT_PLY_AUDIOLOST_PKT = new ePhoneQosCpt("QOS_CPT_PLY_AUDIOLOST_PKT");
  public final static ePhoneQosCpt QOS_CPT_PLY_AUDIOLOST_BYTE = new ePhoneQosCpt("QOS_CPT_PLY_AUDIOLOST_BYTE");
  public final static ePhoneQosCpt QOS_CPT_PLY_AUDIOMORE_BYTE = new ePhoneQosCpt("QOS_CPT_PLY_AUDIOMORE_BYTE");
  public final static ePhoneQosCpt QOS_CPT_PLY_THD_AUDIO = new ePhoneQosCpt("QOS_CPT_PLY_THD_AUDIO");
  public final static ePhoneQosCpt QOS_CPT_PLY_THD_READ = new ePhoneQosCpt("QOS_CPT_PLY_THD_READ");
  public final static ePhoneQosCpt QOS_CPT_PLY_THD_VIDEO = new ePhoneQosCpt("QOS_CPT_PLY_THD_VIDEO");
  public final static ePhoneQosCpt QOS_CPT_PLY_THD_REFRESH = new ePhoneQosCpt("QOS_CPT_PLY_THD_REFRESH");
  public final static ePhoneQosCpt QOS_CPT_THD_FFMPEG = new ePhoneQosCpt("QOS_CPT_THD_FFMPEG");
  public final static ePhoneQosCpt QOS_CPT_DISCARD_VIDEO_PKT = new ePhoneQosCpt("QOS_CPT_DISCARD_VIDEO_PKT");
  public final static ePhoneQosCpt QOS_CPT_DISCARD_AUDIO_PKT = new ePhoneQosCpt("QOS_CPT_DISCARD_AUDIO_PKT");
  public final static ePhoneQosCpt QOS_CPT_DISCARD_VIDEO_BYTES = new ePhoneQosCpt("QOS_CPT_DISCARD_VIDEO_BYTES");
  public final static ePhoneQosCpt QOS_CPT_DISCARD_AUDIO_BYTES = new ePhoneQosCpt("QOS_CPT_DISCARD_AUDIO_BYTES");
  public final static ePhoneQosCpt QOS_CPT_LAST = new ePhoneQosCpt("QOS_CPT_LAST");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Direct lookup by index hits only when each value equals its position, as with k = 0, where
   * swigToEnum(4) returns QOS_CPT_PLY_VIN_BYSEC at once. Otherwise the linear scan finds the
   * match, and a value outside k..k+20 throws.
   */
  public static ePhoneQosCpt swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ePhoneQosCpt.class + " with value " + swigValue);
  }

  private ePhoneQosCpt(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Explicit-value form: sets this constant's value and makes the next name-only constant continue
   * from value + 1.
   */
  private ePhoneQosCpt(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ePhoneQosCpt(String swigName, ePhoneQosCpt swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Built after every constant exists, since static fields initialize in textual order; each
   * constant's position in the array matters only to the fast path in swigToEnum.
   */
  private static ePhoneQosCpt[] swigValues = { QOS_CPT_DIAL, QOS_CPT_INVITE, QOS_CPT_REC_VIN_BYSEC, QOS_CPT_REC_VOUT_BYSEC, QOS_CPT_PLY_VIN_BYSEC, QOS_CPT_PLY_VOUT_BYSEC, QOS_CPT_PLY_SIL, QOS_CPT_PLY_SILBYTE_SND, QOS_CPT_PLY_AUDIOLOST_PKT, QOS_CPT_PLY_AUDIOLOST_BYTE, QOS_CPT_PLY_AUDIOMORE_BYTE, QOS_CPT_PLY_THD_AUDIO, QOS_CPT_PLY_THD_READ, QOS_CPT_PLY_THD_VIDEO, QOS_CPT_PLY_THD_REFRESH, QOS_CPT_THD_FFMPEG, QOS_CPT_DISCARD_VIDEO_PKT, QOS_CPT_DISCARD_AUDIO_PKT, QOS_CPT_DISCARD_VIDEO_BYTES, QOS_CPT_DISCARD_AUDIO_BYTES, QOS_CPT_LAST };
  private static int swigNext = 0;
}
