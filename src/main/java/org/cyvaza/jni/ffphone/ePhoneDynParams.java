/*
 * Defines six named int constants as a type-safe enum, numbered 0 to 5 in declaration order, with
 * swigValue giving a constant's int and swigToEnum turning an int back into its constant.
 */
package org.cyvaza.jni.ffphone;

public final class ePhoneDynParams {
  public final static ePhoneDynParams DYNPARAMS_0 = new ePhoneDynParams("DYNPARAMS_0");
  public final static ePhoneDynParams DYNPARAMS_1 = new ePhoneDynParams("DYNPARAMS_1");
  public final static ePhoneDynParams DYNPARAMS_2 = new ePhoneDynParams("DYNPARAMS_2");
  public final static ePhoneDynParams DYNPARAMS_3 = new ePhoneDynParams("DYNPARAMS_3");
  public final static ePhoneDynParams DYNPARAMS_4 = new ePhoneDynParams("DYNPARAMS_4");
  public final static ePhoneDynParams DYNPARAMS_LAST = new ePhoneDynParams("DYNPARAMS_LAST");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the direct index first, which always hits here because each constant sits at the index
   * equal to its value, so swigToEnum(3) returns DYNPARAMS_3 without looping. A value outside
   * 0..5, such as 6 or -1, fails both the index check and the scan and throws.
   */
  public static ePhoneDynParams swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ePhoneDynParams.class + " with value " + swigValue);
  }

  private ePhoneDynParams(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private ePhoneDynParams(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ePhoneDynParams(String swigName, ePhoneDynParams swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static ePhoneDynParams[] swigValues = { DYNPARAMS_0, DYNPARAMS_1, DYNPARAMS_2, DYNPARAMS_3, DYNPARAMS_4, DYNPARAMS_LAST };
  private static int swigNext = 0;
}
