/*
 * Holds a MediaKernel reference that setMediaKernel stores; the class adds no behaviour of its own
 * to the inherited MediaCallBackNetwork.
 */
package org.cyvaza.libi6net_phone.media;

import android.util.Log;

import org.cyvaza.jni.ffphone.MediaCallBackNetwork;

public class PhoneMediaCallBackNetwork extends MediaCallBackNetwork
{
	private static String TAG = PhoneMediaCallBackNetwork.class.getCanonicalName();
	
	
	// refs on objects
	private MediaKernel mediaKernel;
	
	public PhoneMediaCallBackNetwork() {
		Log.d(TAG,"CTOR PhoneMediaCallBackNetwork");
	}
	
	/**
	 * set reference to MediaKernel
	 **/
	public void setMediaKernel(MediaKernel mKernel) {
		mediaKernel = mKernel;
	}	
	
}
