/*
 * Java proxy for a native stMediaConfig struct. It holds the struct's address and an ownership
 * flag, exposes its in, out and rtmp stMediaOptions slots through libffphoneJNI, and frees the
 * struct only if it owns it.
 */
package org.cyvaza.jni.ffphone;

public class stMediaConfig {
	private long swigCPtr;
	/**
	 * True only when this proxy must free the struct; the public no-argument constructor sets it.
	 */
	protected boolean swigCMemOwn;

	public stMediaConfig(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(stMediaConfig obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Clears the flag before freeing and zeroes the address, so a second delete or a later
	 * finalize does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				libffphoneJNI.delete_stMediaConfig(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setIn(stMediaOptions value) {
		libffphoneJNI.stMediaConfig_in_set(swigCPtr, this,
				stMediaOptions.getCPtr(value), value);
	}

	/**
	 * Returns null when the native slot address is 0, and otherwise a new wrapper with ownership
	 * false on each call.
	 */
	public stMediaOptions getIn() {
		long cPtr = libffphoneJNI.stMediaConfig_in_get(swigCPtr, this);
		return (cPtr == 0) ? null : new stMediaOptions(cPtr, false);
	}

	public void setOut(stMediaOptions value) {
		libffphoneJNI.stMediaConfig_out_set(swigCPtr, this,
				stMediaOptions.getCPtr(value), value);
	}

	public stMediaOptions getOut() {
		long cPtr = libffphoneJNI.stMediaConfig_out_get(swigCPtr,
				this);
		return (cPtr == 0) ? null : new stMediaOptions(cPtr, false);
	}

	public void setRtmp(stMediaOptions value) {
		libffphoneJNI.stMediaConfig_rtmp_set(swigCPtr, this,
				stMediaOptions.getCPtr(value), value);
	}

	public stMediaOptions getRtmp() {
		long cPtr = libffphoneJNI.stMediaConfig_rtmp_get(swigCPtr,
				this);
		return (cPtr == 0) ? null : new stMediaOptions(cPtr, false);
	}

	public stMediaConfig() {
		this(libffphoneJNI.new_stMediaConfig(), true);
	}

}
