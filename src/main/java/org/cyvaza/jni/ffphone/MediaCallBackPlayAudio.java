/*
 * register() passes this instance to the native registeraudio and returns 0 whatever that returns.
 * onAudioPlay does nothing and returns 0 until a subclass overrides it.
 */
package org.cyvaza.jni.ffphone;

public class MediaCallBackPlayAudio {

	public MediaCallBackPlayAudio() {
		
	}

	public int register() {
		registeraudio(this);
		return 0;
	}
	
	public int onAudioPlay(byte[] buff, int lg) {
		return 0;
	}
	    
	public final static native int getAudioBuff(byte[] buff, int lg);
	private final static native int registeraudio(MediaCallBackPlayAudio callBack);
}
