/*
 * Forwards video and audio ByteBuffers, each with a length, to static native functions and returns
 * their int result unchanged. No state is kept, so every instance behaves the same.
 */
package org.cyvaza.jni.ffphone;

import java.nio.ByteBuffer;

public class MediaCallBackRecorder {

	public MediaCallBackRecorder() {
		
	}

	public int sendVideoBuffer(ByteBuffer buff, int lg) {
		return MediaCallBackRecorder.sendvideobuf(buff, lg);
	}

	public int sendAudioBuffer(ByteBuffer buff, int lg) {
		return MediaCallBackRecorder.sendaudiobuf(buff, lg);
	}

	private final static native int sendvideobuf(ByteBuffer buff, int lg);
	private final static native int sendaudiobuf(ByteBuffer buff, int lg);
}
