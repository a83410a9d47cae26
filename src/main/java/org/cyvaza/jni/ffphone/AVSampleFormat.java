/*
 * Type-safe enum mapping sample-format names to native integer codes. Only the first constant gets
 * its value from native code. Each later constant takes the shared counter swigNext, which steps
 * by one, so if native returns n, U8 is n+1, S16 is n+2, and so on up to NB at n+6. swigToEnum
 * maps a native code back to its constant.
 */
package org.cyvaza.jni.ffphone;

public final class AVSampleFormat {

    public final static AVSampleFormat AV_SAMPLE_FMT_NONE = new AVSampleFormat("AV_SAMPLE_FMT_NONE", libffphoneJNI.AV_SAMPLE_FMT_NONE_get());
    public final static AVSampleFormat AV_SAMPLE_FMT_U8 = new AVSampleFormat("AV_SAMPLE_FMT_U8");
    public final static AVSampleFormat AV_SAMPLE_FMT_S16 = new AVSampleFormat("AV_SAMPLE_FMT_S16");
    public final static AVSampleFormat AV_SAMPLE_FMT_S32 = new AVSampleFormat("AV_SAMPLE_FMT_S32");
    public final static AVSampleFormat AV_SAMPLE_FMT_FLT = new AVSampleFormat("AV_SAMPLE_FMT_FLT");
    public final static AVSampleFormat AV_SAMPLE_FMT_DBL = new AVSampleFormat("AV_SAMPLE_FMT_DBL");
    public final static AVSampleFormat AV_SAMPLE_FMT_NB = new AVSampleFormat("AV_SAMPLE_FMT_NB");

    public final int swigValue() {
        return swigValue;
    }

    public String toString() {
        return swigName;
    }

    /**
     * Fast path: when the code equals its array index (true for all constants only if the base is
     * 0), it is a direct lookup. Otherwise a linear scan runs, and an unmatched code throws.
     */
    public static AVSampleFormat swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + AVSampleFormat.class + " with value " + swigValue);
    }

    private AVSampleFormat(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private AVSampleFormat(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        // Sets the counter so the constants declared after this one continue numbering from here.
        swigNext = swigValue+1;
    }

    /**
     * Takes another constant's value, making an alias, and resumes numbering just after it.
     */
    private AVSampleFormat(String swigName, AVSampleFormat swigEnum) {
        this.swigName = swigName;
        this.swigValue = swigEnum.swigValue;
        swigNext = this.swigValue+1;
    }

    private static AVSampleFormat[] swigValues = { AV_SAMPLE_FMT_NONE, AV_SAMPLE_FMT_U8, AV_SAMPLE_FMT_S16, AV_SAMPLE_FMT_S32, AV_SAMPLE_FMT_FLT, AV_SAMPLE_FMT_DBL, AV_SAMPLE_FMT_NB };
    /**
     * This initializer runs after the constant initializers above it, so resetting to 0 here does
     * not change their values.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
}
