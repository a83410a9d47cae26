/*
 * Represents the native library's QOS_STATE_ values as eight type-safe constants: QOS_STATE_IDLE
 * is seeded from libffphoneJNI.QOS_STATE_IDLE_get() and each later one is numbered one higher, in
 * declaration order.
 */
package org.cyvaza.jni.ffphone;

public final class ePhoneState {
  public final static ePhoneState QOS_STATE_IDLE = new ePhoneState("QOS_STATE_IDLE", libffphoneJNI.QOS_STATE_IDLE_get());
  public final static ePhoneState QOS_STATE_STARTED = new ePhoneState("QOS_STATE_STARTED");
  public final static ePhoneState QOS_STATE_CONNECTING = new ePhoneState("QOS_STATE_CONNECTING");
  public final static ePhoneState QOS_STATE_CONNECTED = new ePhoneState("QOS_STATE_CONNECTED");
  public final static ePhoneState QOS_STATE_RINGING = new ePhoneState("QOS_STATE_RINGING");
  public final static ePhoneState QOS_STATE_RUNNING = new ePhoneState("QOS_STATE_RUNNING");
  public final static ePhoneState QOS_STATE_STOPPED = new ePhoneState("QOS_STATE_STOPPED");
  public final static ePhoneState QOS_STATE_LAST = new ePhoneState("QOS_STATE_LAST");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * With seed 0, swigToEnum(5) passes the index check and returns QOS_STATE_RUNNING directly. With
   * any other seed the scan does the work, and an int outside the eight-value range starting at
   * the seed throws.
   */
  public static ePhoneState swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ePhoneState.class + " with value " + swigValue);
  }

  private ePhoneState(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private ePhoneState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ePhoneState(String swigName, ePhoneState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static ePhoneState[] swigValues = { QOS_STATE_IDLE, QOS_STATE_STARTED, QOS_STATE_CONNECTING, QOS_STATE_CONNECTED, QOS_STATE_RINGING, QOS_STATE_RUNNING, QOS_STATE_STOPPED, QOS_STATE_LAST };
  /**
   * Its initializer runs after the constants are built because it is declared last, so the counter
   * matters only while the constants are being created and is reset to 0 afterwards.
   */
  private static int swigNext = 0;
}
