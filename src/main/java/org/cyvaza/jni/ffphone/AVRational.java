/*
 * Java handle to a native rational made of a numerator and a denominator, reached through
 * libffphoneJNI accessors. Ownership works as in AVFormatParameters: the no-argument constructor
 * allocates and owns the memory, the pointer constructor adopts it, and delete() frees only owned
 * memory before zeroing the handle.
 */
package org.cyvaza.jni.ffphone;

public class AVRational {

	protected boolean swigCMemOwn;
	private long swigCPtr;

	public AVRational(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(AVRational obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				libffphoneJNI.delete_AVRational(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setNum(int value) {
		libffphoneJNI.AVRational_num_set(swigCPtr, this, value);
	}

	public int getNum() {
		return libffphoneJNI.AVRational_num_get(swigCPtr, this);
	}

	public void setDen(int value) {
		libffphoneJNI.AVRational_den_set(swigCPtr, this, value);
	}

	public int getDen() {
		return libffphoneJNI.AVRational_den_get(swigCPtr, this);
	}

	public AVRational() {
		this(libffphoneJNI.new_AVRational(), true);
	}

}
