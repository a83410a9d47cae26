/*
 * Opaque holder of a native address as a long; getCPtr maps a null holder to 0.
 */
package org.cyvaza.jni.ffphone;

public class SWIGTYPE_p_uint8_t {
  private long swigCPtr;

  protected SWIGTYPE_p_uint8_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_uint8_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_uint8_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
