/*
 * Receives audio buffers through the inherited onAudioPlay callback and writes them to an
 * AudioTrack while a call is not idle. It also keeps the playback counters and timestamps in the
 * MediaKernel singleton that the recorder's echo-cancellation estimate reads. setMediaKernel and
 * setAudioTrack must be called before audio arrives. unsetAudioTrack clears those counters and
 * re-arms the start-time capture for the next playback.
 */
package org.cyvaza.libi6net_phone.media;

import android.media.AudioTrack;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;

import org.cyvaza.jni.ffphone.MediaCallBackPlayAudio;
import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.tools.I6_log;

public class PhoneMediaCallBackPlayAudio extends MediaCallBackPlayAudio
{
	private static String TAG = PhoneMediaCallBackPlayAudio.class.getCanonicalName();
	
	// refs on other objects
	private MediaKernel mMediaKernel;

	// audio playing
	File mFileDbg;
	private boolean mAudioTrackStarted = false;
	private AudioTrack mAudioTrack;
	BufferedOutputStream bufOutStream = null;
	/**
	 * While true, the next non-idle onAudioPlay records the playback start time and clears this
	 * flag.
	 */
	private boolean mGetStartTime = true;
			
	public PhoneMediaCallBackPlayAudio() {
		Log.d(TAG, "CTOR PhoneMediaCallBackPlayAudio");
	}
	
	/**
	 * set reference to MediaKernel
	 **/
	public void setMediaKernel(MediaKernel mKernel) {
		mMediaKernel = mKernel;
	}	
	
	/**
     * Set AudioTrack to play
     **/
    public void setAudioTrack(AudioTrack track)
    {
    	if (track!=null) {
	   		mAudioTrack = track;
	   		
    	} else {
    		Log.e(TAG,"AudioTrack NULL");
    	}
		   		
    }
    
    /**
     * UnSet AudioTrack 
     **/
    public void unsetAudioTrack()
    {
		// reset variable for AEC
		MediaKernel.getInstance().resetAudioPlyNumberBytesSent();
		MediaKernel.getInstance().resetAudioPlayStartTime();
		MediaKernel.getInstance().setPlayerStartToPlay(false);
		//
   		mAudioTrack = null;
   		mAudioTrackStarted=false;
   		mGetStartTime =true;
    }

	
	/**
	 * Returns the byte count written, 0 in the idle state, and -1 for an empty buffer, a failed
	 * write or an exception. State comes from mMediaKernel, but the counters go to
	 * MediaKernel.getInstance().
	 */
	@Override
	public int onAudioPlay(byte[] buff, int lg)
	{		
		int res = -1;
		
		// state 0: idle
		if (mMediaKernel.getState()!= MediaKernel.STATE_IDLE)
		{		
			// For AEC: keep the start time only once
			if (mGetStartTime) {
				mGetStartTime =false;
				MediaKernel.getInstance().setAudioPlayStartTime(System.currentTimeMillis());
			} 
				
					
			// The whole array is written; lg is not used.
			if (buff.length>0) {
				try {
					// Write audio buffer to player
					int wrBytes = mAudioTrack.write(buff, 0, buff.length);
				
					Log.d(TAG, "dbgxyz: write " + wrBytes + " to HP");
					
					// Byte counting happens only after a positive write, so the sent total matches
					// what the track accepted.
					if (wrBytes> 0) {
						if (!MediaKernel.getInstance().isPlayerStartToPlay()) {
							MediaKernel.getInstance().setPlayerStartToPlay(true);
						}						
						
						// For AEC: keep each write timestamp when we plug AEC
						if (Phone.getInstance().getConfig().isUseNativeAEC()) {
							long timeBuf = System.currentTimeMillis();
							I6_log.t(TAG, wrBytes + " audio bytes written (" + mAudioTrack.getPlaybackHeadPosition() + ") at " + timeBuf);
							// add byte player Sent
							MediaKernel.getInstance().addAudioPlyNumberBytesSent(wrBytes);
							// keep each write timestamp
							MediaKernel.getInstance().setAudioTimeLastPlayed(timeBuf);
						}
						
						res = wrBytes;
					} else {
						Log.e(TAG,"Error for writing to audio track :" + wrBytes);
					}
									
				} catch (Exception e) {
					Log.e(TAG,"Exception during written " +buff.length + " to audio track");
					e.printStackTrace();
				}
			
			} else {
				I6_log.t(TAG,"no bytes to play for audio");
			}
			
			
		} else {
			res = 0;
			I6_log.t(TAG,"onAudioPlay: nothing to do in idle state");
		}
		
		return res;
	}
	
}
