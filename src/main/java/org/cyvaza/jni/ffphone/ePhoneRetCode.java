/*
 * Turns the integer return codes of the native library into named constants: I6PHONE_OK is seeded
 * from libffphoneJNI.I6PHONE_OK_get() when the class initializes, and the five others follow it
 * consecutively in declaration order.
 */
package org.cyvaza.jni.ffphone;

public final class ePhoneRetCode {
  public final static ePhoneRetCode I6PHONE_OK = new ePhoneRetCode("I6PHONE_OK", libffphoneJNI.I6PHONE_OK_get());
  public final static ePhoneRetCode I6PHONE_ERROR = new ePhoneRetCode("I6PHONE_ERROR");
  public final static ePhoneRetCode I6PHONE_BAD_ID = new ePhoneRetCode("I6PHONE_BAD_ID");
  public final static ePhoneRetCode I6PHONE_BAD_VALUE = new ePhoneRetCode("I6PHONE_BAD_VALUE");
  public final static ePhoneRetCode I6PHONE_AUTO_ANSWER = new ePhoneRetCode("I6PHONE_AUTO_ANSWER");
  public final static ePhoneRetCode I6PHONE_LAST_RETCODE = new ePhoneRetCode("I6PHONE_LAST_RETCODE");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * With seed k, a native result of k + 2 resolves to I6PHONE_BAD_ID. Any int outside k..k+5
   * throws IllegalArgumentException, so callers passing raw native results must be ready for it.
   */
  public static ePhoneRetCode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ePhoneRetCode.class + " with value " + swigValue);
  }

  /**
   * Post-increments the shared counter, so each name-only constant is one above the constant
   * declared before it.
   */
  private ePhoneRetCode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private ePhoneRetCode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ePhoneRetCode(String swigName, ePhoneRetCode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static ePhoneRetCode[] swigValues = { I6PHONE_OK, I6PHONE_ERROR, I6PHONE_BAD_ID, I6PHONE_BAD_VALUE, I6PHONE_AUTO_ANSWER, I6PHONE_LAST_RETCODE };
  private static int swigNext = 0;
}
