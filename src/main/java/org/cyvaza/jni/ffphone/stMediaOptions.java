/*
 * Wraps one native media options record, held as a raw pointer, so Java code can read and write
 * its fields through static calls on libffphoneJNI. Each accessor passes both the pointer and the
 * wrapper itself. The no-argument constructor allocates a record that this object owns, while the
 * two-argument form adopts an existing pointer with the ownership flag it is given. Once delete
 * has run, the pointer is zero and every later accessor passes zero.
 */
package org.cyvaza.jni.ffphone;

public class stMediaOptions {
	/**
	 * Native record address; zero means none was given or it has been released.
	 */
	private long swigCPtr;
	/**
	 * When true, this wrapper frees the record in delete; it is cleared before freeing.
	 */
	protected boolean swigCMemOwn;

	public stMediaOptions(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	/**
	 * A null wrapper maps to pointer zero.
	 */
	public static long getCPtr(stMediaOptions obj) {
		return obj == null ? 0 : obj.swigCPtr;
	}

	/**
	 * If delete was never called, garbage collection still releases an owned record.
	 */
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized, so two concurrent callers cannot both see an owned nonzero pointer and free it
	 * twice; a non-owned wrapper only forgets its pointer.
	 */
	public synchronized void delete() {
		if (this.swigCPtr != 0) {
			if (this.swigCMemOwn) {
				this.swigCMemOwn = false;
				libffphoneJNI.delete_stMediaOptions(this.swigCPtr);
			}

			this.swigCPtr = 0;
		}
	}

	public void setParams(AVFormatParameters value) {
		libffphoneJNI.stMediaOptions_params_set(this.swigCPtr, this,
				AVFormatParameters.getCPtr(value), value);
	}

	public AVFormatParameters getParams() {
		long cPtr = libffphoneJNI.stMediaOptions_params_get(this.swigCPtr,
				this);
		// The wrapper is built with ownership false, so deleting it never frees the parameters; a
		// zero pointer gives null.
		return cPtr == 0 ? null : new AVFormatParameters(cPtr, false);
	}

	public void setFilename(String value) {
		libffphoneJNI.stMediaOptions_filename_set(this.swigCPtr, this, value);
	}

	public String getFilename() {
		return libffphoneJNI.stMediaOptions_filename_get(this.swigCPtr, this);
	}

	public void setFormat(String value) {
		libffphoneJNI.stMediaOptions_format_set(this.swigCPtr, this, value);
	}

	public String getFormat() {
		return libffphoneJNI.stMediaOptions_format_get(this.swigCPtr, this);
	}

	public void setAcodec(String value) {
		libffphoneJNI.stMediaOptions_acodec_set(this.swigCPtr, this, value);
	}

	public String getAcodec() {
		return libffphoneJNI.stMediaOptions_acodec_get(this.swigCPtr, this);
	}

	public void setVcodec(String value) {
		libffphoneJNI.stMediaOptions_vcodec_set(this.swigCPtr, this, value);
	}

	public String getVcodec() {
		return libffphoneJNI.stMediaOptions_vcodec_get(this.swigCPtr, this);
	}

	public void setBit_rate(int value) {
		libffphoneJNI.stMediaOptions_bit_rate_set(this.swigCPtr, this, value);
	}

	public int getBit_rate() {
		return libffphoneJNI.stMediaOptions_bit_rate_get(this.swigCPtr, this);
	}

	public void setSample_fmt(AVSampleFormat value) {
		// A null value throws NullPointerException here, before the native call.
		libffphoneJNI.stMediaOptions_sample_fmt_set(this.swigCPtr, this,
				value.swigValue());
	}

	public AVSampleFormat getSample_fmt() {
		// swigToEnum turns the stored native integer back into an AVSampleFormat constant.
		return AVSampleFormat.swigToEnum(libffphoneJNI
				.stMediaOptions_sample_fmt_get(this.swigCPtr, this));
	}

	public void setVcodec_id(int value) {
		libffphoneJNI.stMediaOptions_vcodec_id_set(this.swigCPtr, this, value);
	}

	public int getVcodec_id() {
		return libffphoneJNI.stMediaOptions_vcodec_id_get(this.swigCPtr, this);
	}

	public void setAcodec_id(int value) {
		libffphoneJNI.stMediaOptions_acodec_id_set(this.swigCPtr, this, value);
	}

	public int getAcodec_id() {
		return libffphoneJNI.stMediaOptions_acodec_id_get(this.swigCPtr, this);
	}

	public stMediaOptions() {
		// Allocates a fresh native record and marks this wrapper as its owner.
		this(libffphoneJNI.new_stMediaOptions(), true);
	}
}
