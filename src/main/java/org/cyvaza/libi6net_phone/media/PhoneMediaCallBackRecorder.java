/*
 * Captures microphone audio on a background thread and passes each read to the inherited
 * sendAudioBuffer. startRecorder sizes the buffer, picks the audio source from configuration and
 * builds the AudioRecord. It may attach an AcousticEchoCanceler, then starts the thread. The
 * thread starts recording only once MediaKernel reports a running call with the microphone on. In
 * native AEC mode, each read also gives MediaKernel a playback-buffering estimate, built from the
 * AudioTrack head position and the byte total kept by the play callback. setMediaKernel must be
 * called before the thread runs, and stopRecorder clears the flag, joins the thread, and then
 * releases the effect and the recorder.
 */
package org.cyvaza.libi6net_phone.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AudioEffect;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import org.cyvaza.jni.ffphone.MediaCallBackRecorder;
import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneConfiguration;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.tools.I6_log;

public class PhoneMediaCallBackRecorder extends MediaCallBackRecorder
{
	private static String TAG =  PhoneMediaCallBackRecorder.class.getCanonicalName();

	private MediaKernel mediaKernel;
	
	// audio
	private AudioRecord									mAudioRecorder = null;
	private Thread										mRecorderAudioThread;
	private AudioEffect									mEchoCanceler = null;
	/**
	 * The thread calls startRecording once per AudioRecord and sets this flag; only stopRecorder
	 * resets it, after releasing the recorder.
	 */
	private boolean 									mAudioStarted = false;
	/**
	 * Written by startRecorder, pauseRecorderAudio and stopRecorder on the caller's thread and
	 * read by the recorder loop on each pass; volatile makes a cleared flag visible to the loop.
	 */
	private volatile boolean 							mRecording = false;
    private int 										mInputRate, mBufferSize;
    private Runnable                                	mRunnableAudioRecorder;
    /**
     * 320 bytes is 160 16-bit samples, which is 20 ms of mono audio at 8 kHz; startRecorder sets
     * the same value whatever mInputRate is.
     */
    private int                                     	mBytesToReadEach20ms = 320;
   	private ByteBuffer 									mAudioFrame;
   	
   	
   	public PhoneMediaCallBackRecorder() {
		Log.d(TAG,"CTOR PhoneMediaCallBackRecorder");
		// The loop runs until mRecording is cleared. Outside an active call with the microphone
		// on, it polls every 30 ms instead of reading.
		mRunnableAudioRecorder = new Runnable()
		{
			public void run()
			{			
				// read data and send them by 20ms
				Log.d(TAG,"===== Recorder Audio Thread (Start) =====");
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);		
				
				// prevTime and now give the interval between reads, and sended totals the
				// microphone bytes handed to sendAudioBuffer.
				long prevTime = System.currentTimeMillis();
				long now =0;
				long sended=0;
				
				while(mRecording ) 
				{						
					try 
					{
						// state 1: calling
						if (mediaKernel.isMicrophoneActivated() && (mediaKernel.getState()==MediaKernel.STATE_RUNNING_CALL))
						{
							// Start recorder change
							if (!mAudioStarted) {
								Log.d(TAG,"Start recording for AudioRecorder");
								mAudioRecorder.startRecording();
								mAudioStarted = true;
							}		
													
							// Read data 						
							mAudioFrame.rewind();

							
							// AEC verif
							long audioBytesPlayed = Phone.getInstance().getContext().getCallBackEvt().getAudioTrack().getPlaybackHeadPosition();

							
							if (audioBytesPlayed==0) {
								Log.d(TAG,"dbgxyz: Record mais on a encore rien envoye ????");

							}
							
							int nbread = mAudioRecorder.read(mAudioFrame, mBytesToReadEach20ms);
							
							// AEC verif
							if (nbread>0) {
								// Stamps the time of each successful microphone read for the AEC
								// logic in MediaKernel.
								MediaKernel.getInstance().setAEC_timeRecFrame();
								
								Log.d(TAG,"dbgxyz: read " + nbread + " from mic");
							}							
							
							// Send data if needed
							if (nbread > 0)
							{
													
								// check clocks
								if (Phone.getInstance().getConfig().isUseNativeAEC()) {
									// when use plugged AEC									
									// store time to simulate playback buffering => depends on player position 
									now = System.currentTimeMillis();

									// now is only updated in this branch, so diff measures time
									// since the previous native-AEC read.
									long diff =  now-prevTime;
									
									if (PhoneContext.getContext().isAecAuto()) {
																														
										long bytesPlyHeadPos = Phone.getInstance().getContext().getCallBackEvt().getAudioTrack().getPlaybackHeadPosition();
										
										long bytesPlySent = MediaKernel.getInstance().getAudioPlyNumberBytesSent();

										// calculation of bytes_play - bytes_record (buffering)
										long bytesToConsume = (bytesPlySent/2) - bytesPlyHeadPos;
										
										// in ms => /8 => milliseconds consumed by player 
										long playbackBuff = bytesToConsume/8;																				
										
										// credit player
										MediaKernel.getInstance().setAEC_plyHPbuffering(playbackBuff);

										// Zero marks automatic mode and -1 marks manual mode for
										// the kernel's AEC.
										MediaKernel.getInstance().setAEC_diffTimePlyRec(0);
										
										I6_log.t(TAG,"Rec:" + nbread +"o/" + sended + "o hp=" + bytesPlyHeadPos + " plysnd=" +bytesPlySent + " polling=" + diff + "ms");
										
										// The absolute gap between bytes sent to the player and
										// bytes taken from the microphone, including this read; it
										// is only logged.
										long diffbytes = 0;
										if (bytesPlySent>(sended + nbread)) {
											diffbytes = bytesPlySent - (sended + nbread);
										} else {
											diffbytes = (sended + nbread) - bytesPlySent;
										}										
										I6_log.t(TAG,"diffbytes=" + diffbytes);
																												
										
									// AEC not in automatic mode
									}else {
										MediaKernel.getInstance().setAEC_diffTimePlyRec(-1);
									}
								}
								
								
								// A non-zero result is only logged, and sended still grows by
								// nbread.
								if (sendAudioBuffer(mAudioFrame, nbread)!=0) {
									Log.e(TAG,"Failed to send audio pkt");
								}	
						
								sended = sended + nbread;
								
								I6_log.t(TAG,nbread + "o/"+sended +"o sent from micro");
								
							} else {
								I6_log.t(TAG,"no data read on recorder " + nbread);
							}
														
						} else {
							Thread.sleep(30);
						}
												
					} 
					catch (Exception e) 
					{
						Log.e(TAG, "Exception during audio record");
						Log.e(TAG, e.toString());
					}
					// prevTime takes now even when native AEC is off, in which case now keeps its
					// last value.
					prevTime = now;
				}
			} };

		// The rate is read once at construction, so later configuration changes are not seen by
		// startRecorder.
		mInputRate = Phone.getInstance().getConfig().getSplRate();
		Log.d(TAG, "Use sample rate from config " + mInputRate);	
	}
   	
   	
	
	
	/**
	 * set reference to MediaKernel
	 **/
	public void setMediaKernel(MediaKernel mKernel) {
		mediaKernel = mKernel;
	}	
	
	/**
	 * Returns 0 on success, 1 when the AudioRecord fails to initialise, and -1 on any exception.
	 * mRecording is true only on the success path.
	 */
	public int startRecorder() 
	{
	    Log.d(TAG, "startRecorder");
	    try 
	    {
	        int minBufferSize = AudioRecord.getMinBufferSize(
	        		mInputRate,
	        		Phone.getInstance().getConfig().getAndroidAudioInChannels(),
	        		Phone.getInstance().getConfig().getAndroidAudioSampleFmt());
	        // This is the sample count for 64 ms; at 8000 Hz it is 512 samples, or 1024 bytes
	        // after doubling, and the larger of that and the platform minimum becomes the buffer
	        // size.
	        int shortsPerNotif = ((mInputRate * 64 ) / 1000);
	       	        
	        mBufferSize = Math.max(minBufferSize, shortsPerNotif * 2);
	        
	        mBytesToReadEach20ms = 320;
	        
	        mAudioFrame = ByteBuffer.allocateDirect(mBufferSize);
	        	        
	        Log.d(TAG, "AudioRecord with native rate " + mInputRate + " buff size " + mBufferSize + 
	        		" minBufSize(AudioRec) " + minBufferSize + " (" + mAudioFrame.capacity() + ")" + " / bytes read per ms " + mBytesToReadEach20ms);
	        
	        // The source defaults to VOICE_RECOGNITION, switches to MIC for "standard", and
	        // switches to VOICE_COMMUNICATION for "aecemb" on SDK 11 or later.
	        int audioSrc = MediaRecorder.AudioSource.VOICE_RECOGNITION; // default using voice reco
	        if (PhoneConfiguration.getInstance().getMicroType().equalsIgnoreCase("standard")) {
	        	audioSrc = MediaRecorder.AudioSource.MIC;
	        }
	        
	        // Embedded AEC
	        if (PhoneConfiguration.getInstance().getMicroType().equalsIgnoreCase("aecemb") && PhoneContext.getContext().getSDKVersion()>=11 ) {
	        	// Try to change
	        	try {
	        		Log.d(TAG,"Configure audio source embedded AEC ");
	        		// The constant is looked up by reflection. If that fails, the source stays
	        		// VOICE_RECOGNITION and the kernel is not told that Android AEC is in use.
	        		Field mVOICE = MediaRecorder.AudioSource.class.getDeclaredField("VOICE_COMMUNICATION");
		        	int iVoiceComValue = mVOICE.getInt(null);	        	
		        	audioSrc = iVoiceComValue;
        	
		        	PhoneContext.getContext().getMediaKernel().setUseAndroidAEC(true);
		        	
        		} catch(Exception e) {
        			e.printStackTrace();
        		}
	        	

	        }
	                
	        mAudioRecorder = new AudioRecord(audioSrc,
	        		mInputRate,
	        		Phone.getInstance().getConfig().getAndroidAudioInChannels(),
	        		Phone.getInstance().getConfig().getAndroidAudioSampleFmt(),
	        		mBufferSize);
	        	        
	        // The recorder is released and cleared before returning 1, so stopRecorder then finds
	        // nothing to stop.
	        if (mAudioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) 
	        {
	            Log.e(TAG, "Init recorder failed " + mAudioRecorder.getState());
	            mAudioRecorder.release();
	            mAudioRecorder = null;
	            return 1;
	        }
	        
	        else 
	        {
	           	String ausrc = "VOICE_RECO";
	        
	            String chan="Mono";
	            String fmt="16BITS";
	            
	            if (audioSrc==MediaRecorder.AudioSource.MIC) {
	            	ausrc = "MIC";
	            } else if (audioSrc != MediaRecorder.AudioSource.VOICE_RECOGNITION) {
	            	ausrc = "VOICE_COMM(aec emb)";
	            }
	           
	            if(mAudioRecorder.getChannelCount()==2) 
	                chan = "Stereo";
	            
	            if (Phone.getInstance().getConfig().getAndroidAudioSampleFmt() == AudioFormat.ENCODING_PCM_8BIT)
	            	fmt = "8BITS";
	            
	            Log.d(TAG, "            AudioRecorder: src "+ ausrc + " " + chan + " " + mAudioRecorder.getSampleRate() + "Hz " + fmt + " buffSize " + mBufferSize);
	            
	            // ENABLE ECHO CANCELER
	            if(PhoneContext.getContext().getSDKVersion() >= 16 ){	            
	            	activeEchoCanceler();
	            }
	            
	            
	            // mRecording is set before the thread starts, whose loop runs while it holds; it is
	            // also set when no thread is started.
	           	mRecording = true;                    	
	            // When microphone use is disabled, no thread is started but mRecording is still
	            // set and 0 is returned.
	            if (PhoneConfiguration.getInstance().getCfgMicroUse()) {
	            
		            mRecorderAudioThread = new Thread(mRunnableAudioRecorder, "libAudioRecorder");

		           	mRecorderAudioThread.start();
	            }
	           	
	            return 0;
	        }
	    }
		 catch(Exception e) {
	        Log.e(TAG, "Failed to start recorder: " + e.toString());
	        e.printStackTrace();
	    }
		
		return -1;
	}
	
	
	
	/**
	 * Try to activate AcousticEchoCanceler
	 * 
	 * available  android api >=16
	 * 
	 **/
	private void activeEchoCanceler() {
		Log.d(TAG,"Try to activate AcousticEchoCanceler");
		
		if (mAudioRecorder!=null) {
			
			Class audioRecorderObj = null;
			Class audioEffectObj = null;
			Method mth = null;
			Method isAvailableMth = null;
			Method getAudRecordIdMth = null;
			Object effect = null;
				
				
			try {
				// get AudioRecorder object
				audioRecorderObj = AudioRecord.class;
				
				// get AcousticEchoCanceler object
				audioEffectObj = Class.forName("android.media.audiofx.AcousticEchoCanceler");
				// get methods of AEC object 
				// create
				mth = audioEffectObj.getDeclaredMethod("create", new Class[]{Integer.TYPE});	
				// is available
				isAvailableMth = audioEffectObj.getDeclaredMethod("isAvailable");
				// get Audio Session Id
				getAudRecordIdMth = audioRecorderObj.getDeclaredMethod("getAudioSessionId");
				
				
				if (getAudRecordIdMth!=null) {
					int audioSessionId  = (Integer) getAudRecordIdMth.invoke(mAudioRecorder);
								
					if (mth!=null) {
						effect = mth.invoke(null, new Object[]{audioSessionId});	
						
						if (effect!=null) {
				
							Log.d(TAG,"AcousticEchoCanceler created !");
																				
							AudioEffect audioEffect = (AudioEffect) effect;
							// Kept to be released with the recorder.
							mEchoCanceler = audioEffect;
							audioEffect.setEnabled(true);							
		
							// get isAvailable function of object loaded
							boolean available = (Boolean) isAvailableMth.invoke(effect);
							
							Log.d(TAG,"AcousticEchoCanceler available=" + available + " enabled="+audioEffect.getEnabled());									
							
							
			
						} else {
							Log.d(TAG,"Failed to get AcousticEchoCanceler obj");
						}		
						
					} else {
						Log.e(TAG,"ref to method AcousticEchoCanceler.create null!");
					}
					
				}  else {
					Log.e(TAG,"ref to method getAudioSessionId null!");
				}			
					

			
			} catch (Exception e) {
				Log.e(TAG,"Failed create echo canceller : " + e.getMessage());
				e.printStackTrace();
			}
		} else {
			Log.e(TAG,"Failed to activate AEC: AudioRecorder null!");
		}
	}
	
	
	/**
	 * Clearing the flag ends the thread after its current pass. The recorder is not stopped, and
	 * the thread reference is kept so stopRecorder can still join it.
	 */
	public int pauseRecorderAudio()
	{
		Log.d(TAG, "pauseRecorder: Nothing to do  right now");
		
		mRecording = false;
		
		return 0;
	}
	
	
	public int stopRecorder()
	{
		Log.d(TAG, "stopRecorder");
			
		mRecording = false;
		
		if (mRecorderAudioThread != null) {
			try {
				Log.d(TAG, "Waiting for end of audio recorder thread");
	            // The join happens before release so the thread is no longer reading from the
	            // recorder when it is freed.
	            mRecorderAudioThread.join();
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        mRecorderAudioThread = null;
	        I6_log.t(TAG, "Audio recorder thread stopped");
		}
		
        // The effect is released before the recorder whose session it was created on.
        if (mEchoCanceler != null) {
        	mEchoCanceler.release();
        	mEchoCanceler = null;
        }
        if (mAudioRecorder!=null) {
        	// An uninitialised recorder is only logged, and the reference and mAudioStarted are
        	// left as they are.
        	if (mAudioRecorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
	            Log.d(TAG, "Stop AudioRecorder");
	        	synchronized(mAudioRecorder) {   
		            mAudioRecorder.stop();
		            mAudioRecorder.release();
		            mAudioRecorder = null;
		            mAudioStarted = false;  
		            I6_log.t(TAG, "AudioRecorder stopped");
	        	}
        	} else {
        		Log.e(TAG, "stopRecorder: AudioRecorder not initialize ??");
    		
        	}	
        }
		
		return 0;
	}
	
	public boolean isRecording() {
		return mRecording;
	}
	
}
