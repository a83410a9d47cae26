/*
 * Receives call, network and device events. register() passes this instance to the native
 * registerevt. Every on* handler here ignores its arguments and returns 0, so a subclass overrides
 * only the events it needs.
 */
package org.cyvaza.jni.ffphone;

public class MediaCallBackEvt {

	public MediaCallBackEvt() {
		
	}

	/**
	 * The int returned by registerevt is discarded; this method returns 0 whether or not
	 * registration succeeded.
	 */
	public int register() {
		registerevt(this);
		return 0;
	}
	
	public int onVideoPlay(byte[] buff, int lg, int width, int heigth) {
		return 0;
	}

	public int onExit() {
		return 0;
	}

	public int onAbort(int iAbortCode) {
		return 0;
	}

	public int onStartAudioPlay() {
		return 0;
	}

	public int onStopAudioPlay() {
		return 0;
	}

	public int onInvite(String buff) {
		return 0;
	}
	
	public int onEventText(String text) {
		return 0;
	}
	
	public int onEventDtmf(String value) {
		return 0;
	}
	
	public int onEventFunction(String text) {
		return 0;
	}
	
	public int onEventAppli(String text) {
		return 0;
	}
	
	public int onEventRegistered(String user) {
		return 0;
	}
	
	public int onEventUnregistered(String user) {
		return 0;
	}
	
	public int onEventNetworkBusy() {
		return 0;
	}
	
	public int onEventNetworkNormalBack() {
		return 0;
	}
	
	public int onEventSetConfigValue(String config, String value) {
		return 0;
	}
	
	public int onEventGetConfigValue(String config) {
		return 0;
	}
	
	public int onEventAdmin(String params) {
		return 0;
	}
	
	public int onAccept() {
		return 0;
	}
	
	public int onCalling() {
		return 0;
	}
	
	public int onHangup() {
		return 0;
	}
	
	public int onConnect() {
		return 0;
	}
	
	public int onDisconnected() {
		return 0;
	}
	
	public int onPlayerOpenDevice() {
		return 0;
	}
	
	public int onPlayerCloseDevice() {
		return 0;
	}
	
	public int onRecorderOpenDevice() {
		return 0;
	}
	
	public int onRecorderCloseDevice() {
		return 0;
	}
	    
	/**
	 * Static, so it can be called without a registered instance; it takes a caller-supplied array
	 * and a length and returns the native result.
	 */
	public final static native int getAudioBuff(byte[] buff, int lg);
	private final static native int registerevt(MediaCallBackEvt callBack);
}
