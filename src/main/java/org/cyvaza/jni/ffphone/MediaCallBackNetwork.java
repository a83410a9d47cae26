/*
 * register() hands this instance to the native registernet, discards its result and always returns
 * 0.
 */
package org.cyvaza.jni.ffphone;

public class MediaCallBackNetwork {

	public MediaCallBackNetwork() {
		
	}

	public int register() {
		registernet(this);
		return 0;
	}
	    
	public final static native int registernet(MediaCallBackNetwork callBack);
}
