/*
 * Wraps a native format-parameter struct behind a long handle. Each getter and setter forwards to
 * a static libffphoneJNI method, passing both the handle and this object. The no-argument
 * constructor allocates native memory and owns it, while the two-argument constructor adopts an
 * existing pointer with the caller's ownership flag. delete() frees owned memory once and zeroes
 * the handle, and finalize calls it as a fallback; accessors called afterwards pass a zero handle
 * to native code.
 */
package org.cyvaza.jni.ffphone;

public class AVFormatParameters {

	/**
	 * True only when this wrapper must free the native struct; it is cleared before the native
	 * free, so a repeated delete() cannot free the memory twice.
	 */
	protected boolean swigCMemOwn;
	/**
	 * Native address of the struct; zero means there is none or it has already been released.
	 */
	private long swigCPtr;

	public AVFormatParameters(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Null maps to 0, so native calls receive a null address instead of throwing.
	 */
	public static long getCPtr(AVFormatParameters obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized so an explicit delete() and the finalizer cannot both reach the native free.
	 * The handle is zeroed even when the memory is not owned, so a borrowing wrapper also stops
	 * using the pointer.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				libffphoneJNI.delete_AVFormatParameters(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * A null value is passed as address 0 together with the null object.
	 */
	public void setTime_base(AVRational value) {
		libffphoneJNI.AVFormatParameters_time_base_set(swigCPtr, this,
				AVRational.getCPtr(value), value);
	}

	/**
	 * The result is wrapped without ownership, so its delete() only clears its own handle and
	 * never frees the native value.
	 */
	public AVRational getTime_base() {
		long cPtr = libffphoneJNI.AVFormatParameters_time_base_get(swigCPtr,
				this);
		return (cPtr == 0) ? null : new AVRational(cPtr, false);
	}

	public void setSample_rate(int value) {
		libffphoneJNI.AVFormatParameters_sample_rate_set(swigCPtr, this, value);
	}

	public int getSample_rate() {
		return libffphoneJNI.AVFormatParameters_sample_rate_get(swigCPtr, this);
	}

	public void setChannels(int value) {
		libffphoneJNI.AVFormatParameters_channels_set(swigCPtr, this, value);
	}

	public int getChannels() {
		return libffphoneJNI.AVFormatParameters_channels_get(swigCPtr, this);
	}

	public void setWidth(int value) {
		libffphoneJNI.AVFormatParameters_width_set(swigCPtr, this, value);
	}

	public int getWidth() {
		return libffphoneJNI.AVFormatParameters_width_get(swigCPtr, this);
	}

	public void setHeight(int value) {
		libffphoneJNI.AVFormatParameters_height_set(swigCPtr, this, value);
	}

	public int getHeight() {
		return libffphoneJNI.AVFormatParameters_height_get(swigCPtr, this);
	}

	/**
	 * A null value throws NullPointerException at swigValue() before any native call is made.
	 */
	public void setPix_fmt(PixelFormat value) {
		libffphoneJNI.AVFormatParameters_pix_fmt_set(swigCPtr, this,
				value.swigValue());
	}

	/**
	 * swigToEnum throws IllegalArgumentException if native code returns a code that matches no
	 * PixelFormat constant.
	 */
	public PixelFormat getPix_fmt() {
		return PixelFormat
				.swigToEnum(libffphoneJNI.AVFormatParameters_pix_fmt_get(
						swigCPtr, this));
	}

	public void setChannel(int value) {
		libffphoneJNI.AVFormatParameters_channel_set(swigCPtr, this, value);
	}

	public int getChannel() {
		return libffphoneJNI.AVFormatParameters_channel_get(swigCPtr, this);
	}

	public void setStandard(String value) {
		libffphoneJNI.AVFormatParameters_standard_set(swigCPtr, this, value);
	}

	public String getStandard() {
		return libffphoneJNI.AVFormatParameters_standard_get(swigCPtr, this);
	}

	public void setMpeg2ts_raw(long value) {
		libffphoneJNI.AVFormatParameters_mpeg2ts_raw_set(swigCPtr, this, value);
	}

	public long getMpeg2ts_raw() {
		return libffphoneJNI.AVFormatParameters_mpeg2ts_raw_get(swigCPtr, this);
	}

	public void setMpeg2ts_compute_pcr(long value) {
		libffphoneJNI.AVFormatParameters_mpeg2ts_compute_pcr_set(swigCPtr,
				this, value);
	}

	public long getMpeg2ts_compute_pcr() {
		return libffphoneJNI.AVFormatParameters_mpeg2ts_compute_pcr_get(
				swigCPtr, this);
	}

	public void setInitial_pause(long value) {
		libffphoneJNI
				.AVFormatParameters_initial_pause_set(swigCPtr, this, value);
	}

	public long getInitial_pause() {
		return libffphoneJNI.AVFormatParameters_initial_pause_get(swigCPtr,
				this);
	}

	public void setPrealloced_context(long value) {
		libffphoneJNI.AVFormatParameters_prealloced_context_set(swigCPtr, this,
				value);
	}

	public long getPrealloced_context() {
		return libffphoneJNI.AVFormatParameters_prealloced_context_get(
				swigCPtr, this);
	}

	/**
	 * Allocates a new native struct and takes ownership, so delete() or finalize will free it.
	 */
	public AVFormatParameters() {
		this(libffphoneJNI.new_AVFormatParameters(), true);
	}

}
