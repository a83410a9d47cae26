/*
 * Defines a closed set of pixel format constants, each pairing a name with an int code. Codes are
 * fixed at class load: the first constant gets its code from a native call, and each later
 * constant takes the previous code plus one through the shared counter swigNext, so declaration
 * order decides every code. swigToEnum turns a code back into its constant through the swigValues
 * table, swigValue returns the code, and toString returns the name. Because class initialization
 * calls libffphoneJNI.PIX_FMT_NONE_get, any failure in that call makes initialization of this
 * class fail.
 */
package org.cyvaza.jni.ffphone;

public final class PixelFormat {
  /**
   * Only this constant has its code read rather than counted; its constructor also sets swigNext
   * to that code plus one, which seeds the numbering below. Example: if the call gave 10,
   * PIX_FMT_YUV420P would get 11 and PIX_FMT_YUYV422 12.
   */
  public final static PixelFormat PIX_FMT_NONE = new PixelFormat("PIX_FMT_NONE", libffphoneJNI.PIX_FMT_NONE_get());
  /**
   * From here on each constant takes swigNext and advances it, so inserting, removing or
   * reordering a line shifts the code of every constant after it.
   */
  public final static PixelFormat PIX_FMT_YUV420P = new PixelFormat("PIX_FMT_YUV420P");
  public final static PixelFormat PIX_FMT_YUYV422 = new PixelFormat("PIX_FMT_YUYV422");
  public final static PixelFormat PIX_FMT_RGB24 = new PixelFormat("PIX_FMT_RGB24");
  public final static PixelFormat PIX_FMT_BGR24 = new PixelFormat("PIX_FMT_BGR24");
  public final static PixelFormat PIX_FMT_YUV422P = new PixelFormat("PIX_FMT_YUV422P");
  public final static PixelFormat PIX_FMT_YUV444P = new PixelFormat("PIX_FMT_YUV444P");
  public final static PixelFormat PIX_FMT_YUV410P = new PixelFormat("PIX_FMT_YUV410P");
  public final static PixelFormat PIX_FMT_YUV411P = new PixelFormat("PIX_FMT_YUV411P");
  public final static PixelFormat PIX_FMT_GRAY8 = new PixelFormat("PIX_FMT_GRAY8");
  public final static PixelFormat PIX_FMT_MONOWHITE = new PixelFormat("PIX_FMT_MONOWHITE");
  public final static PixelFormat PIX_FMT_MONOBLACK = new PixelFormat("PIX_FMT_MONOBLACK");
  public final static PixelFormat PIX_FMT_PAL8 = new PixelFormat("PIX_FMT_PAL8");
  public final static PixelFormat PIX_FMT_YUVJ420P = new PixelFormat("PIX_FMT_YUVJ420P");
  public final static PixelFormat PIX_FMT_YUVJ422P = new PixelFormat("PIX_FMT_YUVJ422P");
  public final static PixelFormat PIX_FMT_YUVJ444P = new PixelFormat("PIX_FMT_YUVJ444P");
  public final static PixelFormat PIX_FMT_XVMC_MPEG2_MC = new PixelFormat("PIX_FMT_XVMC_MPEG2_MC");
  public final static PixelFormat PIX_FMT_XVMC_MPEG2_IDCT = new PixelFormat("PIX_FMT_XVMC_MPEG2_IDCT");
  public final static PixelFormat PIX_FMT_UYVY422 = new PixelFormat("PIX_FMT_UYVY422");
  public final static PixelFormat PIX_FMT_UYYVYY411 = new PixelFormat("PIX_FMT_UYYVYY411");
  public final static PixelFormat PIX_FMT_BGR8 = new PixelFormat("PIX_FMT_BGR8");
  public final static PixelFormat PIX_FMT_BGR4 = new PixelFormat("PIX_FMT_BGR4");
  public final static PixelFormat PIX_FMT_BGR4_BYTE = new PixelFormat("PIX_FMT_BGR4_BYTE");
  public final static PixelFormat PIX_FMT_RGB8 = new PixelFormat("PIX_FMT_RGB8");
  public final static PixelFormat PIX_FMT_RGB4 = new PixelFormat("PIX_FMT_RGB4");
  public final static PixelFormat PIX_FMT_RGB4_BYTE = new PixelFormat("PIX_FMT_RGB4_BYTE");
  public final static PixelFormat PIX_FMT_NV12 = new PixelFormat("PIX_FMT_NV12");
  public final static PixelFormat PIX_FMT_NV21 = new PixelFormat("PIX_FMT_NV21");
  public final static PixelFormat PIX_FMT_ARGB = new PixelFormat("PIX_FMT_ARGB");
  public final static PixelFormat PIX_FMT_RGBA = new PixelFormat("PIX_FMT_RGBA");
  public final static PixelFormat PIX_FMT_ABGR = new PixelFormat("PIX_FMT_ABGR");
  public final static PixelFormat PIX_FMT_BGRA = new PixelFormat("PIX_FMT_BGRA");
  public final static PixelFormat PIX_FMT_GRAY16BE = new PixelFormat("PIX_FMT_GRAY16BE");
  public final static PixelFormat PIX_FMT_GRAY16LE = new PixelFormat("PIX_FMT_GRAY16LE");
  public final static PixelFormat PIX_FMT_YUV440P = new PixelFormat("PIX_FMT_YUV440P");
  public final static PixelFormat PIX_FMT_YUVJ440P = new PixelFormat("PIX_FMT_YUVJ440P");
  public final static PixelFormat PIX_FMT_YUVA420P = new PixelFormat("PIX_FMT_YUVA420P");
  public final static PixelFormat PIX_FMT_VDPAU_H264 = new PixelFormat("PIX_FMT_VDPAU_H264");
  public final static PixelFormat PIX_FMT_VDPAU_MPEG1 = new PixelFormat("PIX_FMT_VDPAU_MPEG1");
  public final static PixelFormat PIX_FMT_VDPAU_MPEG2 = new PixelFormat("PIX_FMT_VDPAU_MPEG2");
  public final static PixelFormat PIX_FMT_VDPAU_WMV3 = new PixelFormat("PIX_FMT_VDPAU_WMV3");
  public final static PixelFormat PIX_FMT_VDPAU_VC1 = new PixelFormat("PIX_FMT_VDPAU_VC1");
  public final static PixelFormat PIX_FMT_RGB48BE = new PixelFormat("PIX_FMT_RGB48BE");
  public final static PixelFormat PIX_FMT_RGB48LE = new PixelFormat("PIX_FMT_RGB48LE");
  public final static PixelFormat PIX_FMT_RGB565BE = new PixelFormat("PIX_FMT_RGB565BE");
  public final static PixelFormat PIX_FMT_RGB565LE = new PixelFormat("PIX_FMT_RGB565LE");
  public final static PixelFormat PIX_FMT_RGB555BE = new PixelFormat("PIX_FMT_RGB555BE");
  public final static PixelFormat PIX_FMT_RGB555LE = new PixelFormat("PIX_FMT_RGB555LE");
  public final static PixelFormat PIX_FMT_BGR565BE = new PixelFormat("PIX_FMT_BGR565BE");
  public final static PixelFormat PIX_FMT_BGR565LE = new PixelFormat("PIX_FMT_BGR565LE");
  public final static PixelFormat PIX_FMT_BGR555BE = new PixelFormat("PIX_FMT_BGR555BE");
  public final static PixelFormat PIX_FMT_BGR555LE = new PixelFormat("PIX_FMT_BGR555LE");
  public final static PixelFormat PIX_FMT_VAAPI_MOCO = new PixelFormat("PIX_FMT_VAAPI_MOCO");
  public final static PixelFormat PIX_FMT_VAAPI_IDCT = new PixelFormat("PIX_FMT_VAAPI_IDCT");
  public final static PixelFormat PIX_FMT_VAAPI_VLD = new PixelFormat("PIX_FMT_VAAPI_VLD");
  public final static PixelFormat PIX_FMT_YUV420P16LE = new PixelFormat("PIX_FMT_YUV420P16LE");
  public final static PixelFormat PIX_FMT_YUV420P16BE = new PixelFormat("PIX_FMT_YUV420P16BE");
  public final static PixelFormat PIX_FMT_YUV422P16LE = new PixelFormat("PIX_FMT_YUV422P16LE");
  public final static PixelFormat PIX_FMT_YUV422P16BE = new PixelFormat("PIX_FMT_YUV422P16BE");
  public final static PixelFormat PIX_FMT_YUV444P16LE = new PixelFormat("PIX_FMT_YUV444P16LE");
  public final static PixelFormat PIX_FMT_YUV444P16BE = new PixelFormat("PIX_FMT_YUV444P16BE");
  public final static PixelFormat PIX_FMT_VDPAU_MPEG4 = new PixelFormat("PIX_FMT_VDPAU_MPEG4");
  public final static PixelFormat PIX_FMT_DXVA2_VLD = new PixelFormat("PIX_FMT_DXVA2_VLD");
  public final static PixelFormat PIX_FMT_RGB444LE = new PixelFormat("PIX_FMT_RGB444LE");
  public final static PixelFormat PIX_FMT_RGB444BE = new PixelFormat("PIX_FMT_RGB444BE");
  public final static PixelFormat PIX_FMT_BGR444LE = new PixelFormat("PIX_FMT_BGR444LE");
  public final static PixelFormat PIX_FMT_BGR444BE = new PixelFormat("PIX_FMT_BGR444BE");
  public final static PixelFormat PIX_FMT_GRAY8A = new PixelFormat("PIX_FMT_GRAY8A");
  public final static PixelFormat PIX_FMT_BGR48BE = new PixelFormat("PIX_FMT_BGR48BE");
  public final static PixelFormat PIX_FMT_BGR48LE = new PixelFormat("PIX_FMT_BGR48LE");
  public final static PixelFormat PIX_FMT_YUV420P9BE = new PixelFormat("PIX_FMT_YUV420P9BE");
  public final static PixelFormat PIX_FMT_YUV420P9LE = new PixelFormat("PIX_FMT_YUV420P9LE");
  public final static PixelFormat PIX_FMT_YUV420P10BE = new PixelFormat("PIX_FMT_YUV420P10BE");
  public final static PixelFormat PIX_FMT_YUV420P10LE = new PixelFormat("PIX_FMT_YUV420P10LE");
  public final static PixelFormat PIX_FMT_YUV422P10BE = new PixelFormat("PIX_FMT_YUV422P10BE");
  public final static PixelFormat PIX_FMT_YUV422P10LE = new PixelFormat("PIX_FMT_YUV422P10LE");
  public final static PixelFormat PIX_FMT_YUV444P9BE = new PixelFormat("PIX_FMT_YUV444P9BE");
  public final static PixelFormat PIX_FMT_YUV444P9LE = new PixelFormat("PIX_FMT_YUV444P9LE");
  public final static PixelFormat PIX_FMT_YUV444P10BE = new PixelFormat("PIX_FMT_YUV444P10BE");
  public final static PixelFormat PIX_FMT_YUV444P10LE = new PixelFormat("PIX_FMT_YUV444P10LE");
  /**
   * Last of the 81 constants, so its code is the first code plus 80.
   */
  public final static PixelFormat PIX_FMT_NB = new PixelFormat("PIX_FMT_NB");

  /**
   * Returns the code fixed at construction; swigToEnum maps it back to this same instance.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the name passed to the constructor, not text built from the code.
   */
  public String toString() {
    return swigName;
  }

  /**
   * Tries the code as a direct array index and falls back to a linear scan. A direct hit needs the
   * constant at index i to have code i, which holds only when the first code is 0. Example: with a
   * first code of 10, swigToEnum(12) reads swigValues[12], whose code is 22, misses, and the scan
   * returns PIX_FMT_YUYV422 at index 2; swigToEnum(5) matches nothing and throws.
   */
  public static PixelFormat swigToEnum(int swigValue) {
    // The bounds tests come before the array read and && short-circuits, so a negative or
    // too-large code goes to the scan instead of throwing ArrayIndexOutOfBoundsException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Scans in declaration order, so if two constants shared a code the earlier one would be
    // returned.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // An unknown code raises IllegalArgumentException rather than returning null, so callers
    // passing an unchecked code must handle it.
    throw new IllegalArgumentException("No enum " + PixelFormat.class + " with value " + swigValue);
  }

  /**
   * Takes the current counter as this constant's code, then bumps it for the next one.
   */
  private PixelFormat(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Uses the given code and restarts numbering just after it, so the constants that follow
   * continue from here.
   */
  private PixelFormat(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Copies another constant's code and continues numbering after it, which would give two
   * constants one code.
   */
  private PixelFormat(String swigName, PixelFormat swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Lists every constant in declaration order, so index i holds the constant with code first + i.
   * Static fields initialize in textual order, so this runs after all constants exist and holds no
   * nulls; a new constant must also be added here or swigToEnum will never find it.
   */
  private static PixelFormat[] swigValues = { PIX_FMT_NONE, PIX_FMT_YUV420P, PIX_FMT_YUYV422, PIX_FMT_RGB24, PIX_FMT_BGR24, PIX_FMT_YUV422P, PIX_FMT_YUV444P, PIX_FMT_YUV410P, PIX_FMT_YUV411P, PIX_FMT_GRAY8, PIX_FMT_MONOWHITE, PIX_FMT_MONOBLACK, PIX_FMT_PAL8, PIX_FMT_YUVJ420P, PIX_FMT_YUVJ422P, PIX_FMT_YUVJ444P, PIX_FMT_XVMC_MPEG2_MC, PIX_FMT_XVMC_MPEG2_IDCT, PIX_FMT_UYVY422, PIX_FMT_UYYVYY411, PIX_FMT_BGR8, PIX_FMT_BGR4, PIX_FMT_BGR4_BYTE, PIX_FMT_RGB8, PIX_FMT_RGB4, PIX_FMT_RGB4_BYTE, PIX_FMT_NV12, PIX_FMT_NV21, PIX_FMT_ARGB, PIX_FMT_RGBA, PIX_FMT_ABGR, PIX_FMT_BGRA, PIX_FMT_GRAY16BE, PIX_FMT_GRAY16LE, PIX_FMT_YUV440P, PIX_FMT_YUVJ440P, PIX_FMT_YUVA420P, PIX_FMT_VDPAU_H264, PIX_FMT_VDPAU_MPEG1, PIX_FMT_VDPAU_MPEG2, PIX_FMT_VDPAU_WMV3, PIX_FMT_VDPAU_VC1, PIX_FMT_RGB48BE, PIX_FMT_RGB48LE, PIX_FMT_RGB565BE, PIX_FMT_RGB565LE, PIX_FMT_RGB555BE, PIX_FMT_RGB555LE, PIX_FMT_BGR565BE, PIX_FMT_BGR565LE, PIX_FMT_BGR555BE, PIX_FMT_BGR555LE, PIX_FMT_VAAPI_MOCO, PIX_FMT_VAAPI_IDCT, PIX_FMT_VAAPI_VLD, PIX_FMT_YUV420P16LE, PIX_FMT_YUV420P16BE, PIX_FMT_YUV422P16LE, PIX_FMT_YUV422P16BE, PIX_FMT_YUV444P16LE, PIX_FMT_YUV444P16BE, PIX_FMT_VDPAU_MPEG4, PIX_FMT_DXVA2_VLD, PIX_FMT_RGB444LE, PIX_FMT_RGB444BE, PIX_FMT_BGR444LE, PIX_FMT_BGR444BE, PIX_FMT_GRAY8A, PIX_FMT_BGR48BE, PIX_FMT_BGR48LE, PIX_FMT_YUV420P9BE, PIX_FMT_YUV420P9LE, PIX_FMT_YUV420P10BE, PIX_FMT_YUV420P10LE, PIX_FMT_YUV422P10BE, PIX_FMT_YUV422P10LE, PIX_FMT_YUV444P9BE, PIX_FMT_YUV444P9LE, PIX_FMT_YUV444P10BE, PIX_FMT_YUV444P10LE, PIX_FMT_NB };
  /**
   * Its initializer runs only after every constant above has been built, so the reset to 0 here
   * comes too late to affect any of their codes.
   */
  private static int swigNext = 0;
  /**
   * Code and name are final and set only by the private constructors, so a constant never changes
   * after class load.
   */
  private final int swigValue;
  private final String swigName;
}
