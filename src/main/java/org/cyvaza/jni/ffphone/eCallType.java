/*
 * Defines the call type constants as name and int code pairs. CALL_TYPE_NONE reads its code from
 * libffphoneJNI, and the three after it follow at one, two and three above it in declaration
 * order. swigToEnum maps a code back to its constant, using it as an array index when that
 * matches, otherwise scanning, and throws IllegalArgumentException for an unknown code.
 */
package org.cyvaza.jni.ffphone;

public final class eCallType {
  public final static eCallType CALL_TYPE_NONE = new eCallType("CALL_TYPE_NONE", libffphoneJNI.CALL_TYPE_NONE_get());
  public final static eCallType CALL_TYPE_INCOMING = new eCallType("CALL_TYPE_INCOMING");
  public final static eCallType CALL_TYPE_OUTCOMING = new eCallType("CALL_TYPE_OUTCOMING");
  public final static eCallType CALL_TYPE_LAST = new eCallType("CALL_TYPE_LAST");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static eCallType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eCallType.class + " with value " + swigValue);
  }

  private eCallType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private eCallType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private eCallType(String swigName, eCallType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must list each constant in declaration order; it is built after them, so no entry is null.
   */
  private static eCallType[] swigValues = { CALL_TYPE_NONE, CALL_TYPE_INCOMING, CALL_TYPE_OUTCOMING, CALL_TYPE_LAST };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
