/*
 * Maps the event codes of the native library to named Java constants and back. The first constant
 * takes its int from libffphoneJNI.FF_ALLOC_EVENT_get() during class initialization. Every later
 * constant is built with the name-only constructor and takes the next int in declaration order
 * through the shared counter swigNext. swigValue exposes a constant's int, and swigToEnum resolves
 * an int received from native code back to its constant.
 */
package org.cyvaza.jni.ffphone;

public final class ePhoneEvt {
  /**
   * Seeds the numbering: if the native getter returns k, FF_REFRESH_EVENT gets k+1 and
   * FF_LAST_EVENT, the thirty-seventh constant, gets k+36, so reordering or inserting a line in
   * this list shifts every later value.
   */
  public final static ePhoneEvt FF_ALLOC_EVENT = new ePhoneEvt("FF_ALLOC_EVENT", libffphoneJNI.FF_ALLOC_EVENT_get());
  public final static ePhoneEvt FF_REFRESH_EVENT = new ePhoneEvt("FF_REFRESH_EVENT");
  public final static ePhoneEvt FF_QUIT_EVENT = new ePhoneEvt("FF_QUIT_EVENT");
  public final static ePhoneEvt FF_TEXT_EVENT = new ePhoneEvt("FF_TEXT_EVENT");
  public final static ePhoneEvt FF_DIAL_EVENT = new ePhoneEvt("FF_DIAL_EVENT");
  public final static ePhoneEvt FF_STOP_EVENT = new ePhoneEvt("FF_STOP_EVENT");
  public final static ePhoneEvt FF_MICRO_CHANGESTATE_EVENT = new ePhoneEvt("FF_MICRO_CHANGESTATE_EVENT");
  public final static ePhoneEvt FF_CAMERA_CHANGESTATE_EVENT = new ePhoneEvt("FF_CAMERA_CHANGESTATE_EVENT");
  public final static ePhoneEvt FF_HANGUP_EVENT = new ePhoneEvt("FF_HANGUP_EVENT");
  public final static ePhoneEvt FF_TVSIZE_EVENT = new ePhoneEvt("FF_TVSIZE_EVENT");
  public final static ePhoneEvt FF_ACCEPT_EVENT = new ePhoneEvt("FF_ACCEPT_EVENT");
  public final static ePhoneEvt FF_DTMF_EVENT = new ePhoneEvt("FF_DTMF_EVENT");
  public final static ePhoneEvt FF_FUNCTION_EVENT = new ePhoneEvt("FF_FUNCTION_EVENT");
  public final static ePhoneEvt FF_ERROR_EVENT = new ePhoneEvt("FF_ERROR_EVENT");
  public final static ePhoneEvt FF_WARNING_EVENT = new ePhoneEvt("FF_WARNING_EVENT");
  public final static ePhoneEvt FF_TV_MEDIASTOPPED = new ePhoneEvt("FF_TV_MEDIASTOPPED");
  public final static ePhoneEvt FF_INTERN_ABORT = new ePhoneEvt("FF_INTERN_ABORT");
  public final static ePhoneEvt FF_NEW_AUDIO_PKT = new ePhoneEvt("FF_NEW_AUDIO_PKT");
  public final static ePhoneEvt FF_START_AUDIO = new ePhoneEvt("FF_START_AUDIO");
  public final static ePhoneEvt FF_STOP_AUDIO = new ePhoneEvt("FF_STOP_AUDIO");
  public final static ePhoneEvt FF_DISCONNECT_EVENT = new ePhoneEvt("FF_DISCONNECT_EVENT");
  public final static ePhoneEvt FF_RECONNECT_EVENT = new ePhoneEvt("FF_RECONNECT_EVENT");
  public final static ePhoneEvt FF_NET_EVENT = new ePhoneEvt("FF_NET_EVENT");
  public final static ePhoneEvt FF_NET_TEXT_EVENT_TEXT = new ePhoneEvt("FF_NET_TEXT_EVENT_TEXT");
  public final static ePhoneEvt FF_NET_TEXT_EVENT_DTMF = new ePhoneEvt("FF_NET_TEXT_EVENT_DTMF");
  public final static ePhoneEvt FF_NET_TEXT_EVENT_FUNCTION = new ePhoneEvt("FF_NET_TEXT_EVENT_FUNCTION");
  public final static ePhoneEvt FF_NET_TEXT_EVENT_APPLI = new ePhoneEvt("FF_NET_TEXT_EVENT_APPLI");
  public final static ePhoneEvt FF_NET_TEXT_EVENT_REGISTERED = new ePhoneEvt("FF_NET_TEXT_EVENT_REGISTERED");
  public final static ePhoneEvt FF_NET_TEXT_EVENT_UNREGISTERED = new ePhoneEvt("FF_NET_TEXT_EVENT_UNREGISTERED");
  public final static ePhoneEvt FF_NET_BUSY = new ePhoneEvt("FF_NET_BUSY");
  public final static ePhoneEvt FF_NET_NORMAL_BACK = new ePhoneEvt("FF_NET_NORMAL_BACK");
  public final static ePhoneEvt FF_NET_SETCFG = new ePhoneEvt("FF_NET_SETCFG");
  public final static ePhoneEvt FF_NET_GETCFG = new ePhoneEvt("FF_NET_GETCFG");
  public final static ePhoneEvt FF_ADMIN_EVENT = new ePhoneEvt("FF_ADMIN_EVENT");
  public final static ePhoneEvt FF_SETCALLED_EVENT = new ePhoneEvt("FF_SETCALLED_EVENT");
  public final static ePhoneEvt FF_NET_ADMIN_EVENT = new ePhoneEvt("FF_NET_ADMIN_EVENT");
  public final static ePhoneEvt FF_LAST_EVENT = new ePhoneEvt("FF_LAST_EVENT");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The fast path works only when values equal array positions, that is when the seed k is 0. With
   * k = 1, swigToEnum(1) finds FF_REFRESH_EVENT (value 2) at index 1, the check fails, and the
   * scan returns FF_ALLOC_EVENT from index 0. A value with no constant throws
   * IllegalArgumentException rather than returning null.
   */
  public static ePhoneEvt swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ePhoneEvt.class + " with value " + swigValue);
  }

  /**
   * Reads swigNext and then increments it, so each call consumes one number; the values are right
   * only because the constants are created strictly in textual order.
   */
  private ePhoneEvt(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Pins a constant to an explicit value and restarts auto-numbering at value + 1 for the
   * constants declared after it.
   */
  private ePhoneEvt(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Makes an alias that shares another constant's value; when two constants share a value, the
   * scan in swigToEnum returns whichever appears first in swigValues.
   */
  private ePhoneEvt(String swigName, ePhoneEvt swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Must stay below all the constants: static initializers run top to bottom, so an array declared
   * earlier would be filled with nulls and swigToEnum would throw NullPointerException.
   */
  private static ePhoneEvt[] swigValues = { FF_ALLOC_EVENT, FF_REFRESH_EVENT, FF_QUIT_EVENT, FF_TEXT_EVENT, FF_DIAL_EVENT, FF_STOP_EVENT, FF_MICRO_CHANGESTATE_EVENT, FF_CAMERA_CHANGESTATE_EVENT, FF_HANGUP_EVENT, FF_TVSIZE_EVENT, FF_ACCEPT_EVENT, FF_DTMF_EVENT, FF_FUNCTION_EVENT, FF_ERROR_EVENT, FF_WARNING_EVENT, FF_TV_MEDIASTOPPED, FF_INTERN_ABORT, FF_NEW_AUDIO_PKT, FF_START_AUDIO, FF_STOP_AUDIO, FF_DISCONNECT_EVENT, FF_RECONNECT_EVENT, FF_NET_EVENT, FF_NET_TEXT_EVENT_TEXT, FF_NET_TEXT_EVENT_DTMF, FF_NET_TEXT_EVENT_FUNCTION, FF_NET_TEXT_EVENT_APPLI, FF_NET_TEXT_EVENT_REGISTERED, FF_NET_TEXT_EVENT_UNREGISTERED, FF_NET_BUSY, FF_NET_NORMAL_BACK, FF_NET_SETCFG, FF_NET_GETCFG, FF_ADMIN_EVENT, FF_SETCALLED_EVENT, FF_NET_ADMIN_EVENT, FF_LAST_EVENT };
  private static int swigNext = 0;
}
