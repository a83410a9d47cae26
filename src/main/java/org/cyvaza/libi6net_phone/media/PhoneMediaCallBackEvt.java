/*
 * Bridges callbacks from the native ffphone library to Android. Audio start and stop build or tear
 * down an AudioTrack and a playback thread that blocks in the native audio treatment loop. Each
 * video frame is copied into an RGB_565 bitmap and drawn on the remote surface, either fitted or
 * cropped to fill it. Call, configuration, watchdog and network events become Messages posted to
 * handlers taken from PhoneContext. The calling flag, set by onCalling and cleared by onAccept or
 * onHangup, decides whether a hangup is reported as a hangup or a cancel. setMediaKernel must be
 * called before the video, invite and accept callbacks, because they dereference mediaKernel.
 */
package org.cyvaza.libi6net_phone.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.nio.ByteBuffer;

import org.cyvaza.jni.ffphone.MediaCallBackEvt;
import org.cyvaza.jni.ffphone.eCallType;
import org.cyvaza.jni.ffphone.ePhoneAbortCode;
import org.cyvaza.jni.ffphone.libffphone;
import org.cyvaza.libi6net_phone.I6netDefines;
import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneConfiguration;
import org.cyvaza.libi6net_phone.PhoneContext;

/**
 * Overrides the MediaCallBackEvt callbacks. One instance keeps audio, video and call-progress
 * state between calls, so every callback of a session has to reach the same object.
 */
public class PhoneMediaCallBackEvt extends MediaCallBackEvt {

	private static String TAG = PhoneMediaCallBackEvt.class.getCanonicalName();

	BufferedOutputStream bufOutStream;

	/**
	 * Created in startPlayerAudio and shared with the CallBackPlayAudio object through
	 * setAudioTrack. It is stopped and released while holding its own monitor in stopPlayerAudio,
	 * and is null whenever playback is not running.
	 */
	private AudioTrack mAudioTrack;

	private boolean mAudioStarted = false;

	/**
	 * Size given to prepareVideoCallback, used only for the first bitmap. onVideoPlay later sizes
	 * bitmaps from each frame's own width and height.
	 */
	private int mLibWidth;
	private int mLibHeight;
	/**
	 * A direct buffer reused across frames. It is replaced only when a frame is larger than its
	 * capacity and is never shrunk.
	 */
	private ByteBuffer mVideoFrame = null;
	private Bitmap mBitmap = null;

	/**
	 * Zero means the full-screen scale has not been computed yet. onVideoPlay sets it back to zero
	 * whenever the frame size changes.
	 */
	private float mRatioFullScreen = 0.0F;
	private boolean mFullScreen = false;
	private boolean mPreviousImgInFullScreen = false;

	/**
	 * Fetched from mediaKernel by prepareVideoCallback, or lazily by onVideoPlay. It is cleared by
	 * stopVideoCallback.
	 */
	private RemoteVideoSurface mRemoteSurfaceView = null;
	/**
	 * True from onCalling until onAccept or onHangup.
	 */
	private boolean calling = false;
	
	/**
	 * Armed by onPlayerOpenDevice. It is cleared after the first frame is drawn or by
	 * onPlayerCloseDevice, so at most one first-picture message goes out per opened player.
	 */
	private boolean mEvtFirstPictureToSend = true;
	
	private MediaKernel mediaKernel;

	/**
	 * Reads the device's native output rate for the voice-call stream, then replaces it with the
	 * configured rate. The AudioManager is stored in a static field, so all instances share the
	 * last one read.
	 */
	public PhoneMediaCallBackEvt() {
		Log.d(TAG, "CTOR PhoneMediaCallBackEvt");

		// récupère le rate de sortie audio
		mOutputRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_VOICE_CALL);
		// Whatever the platform reports, the configured rate wins. For example, a native 48000 Hz
		// with a configured 16000 Hz leaves mOutputRate at 16000.
		if (mOutputRate != Phone.getInstance().getConfig().getSplRate()) {
			mOutputRate = Phone.getInstance().getConfig().getSplRate();
			Log.d(TAG, "Native audio sample rate is " + mOutputRate + ". Force to " + mOutputRate);
		}

		mAudioManager = PhoneContext.getContext().getAudioManager();
	}
	
	/**
	 * Must run before prepareVideoCallback, onVideoPlay, onInvite or onAccept, which all call
	 * mediaKernel without a null check.
	 */
	public void setMediaKernel(MediaKernel mediaKernel) {
		this.mediaKernel = mediaKernel;
	}

	/*
	 * Audio
	 */
	private static AudioManager mAudioManager;

	// fréquence d'échantillonnage de sortie audio
	private int mOutputRate;
	/**
	 * Size in bytes passed to the AudioTrack. It is recomputed on each startPlayerAudio.
	 */
	private int mBufferSize;

	/**
	 * Builds a streaming AudioTrack with the configured channels and sample format, hands it to
	 * CallBackPlayAudio, then starts the "libAudioPlayer" thread, which calls play itself. Returns
	 * 0 once the thread is started.
	 */
	private int startPlayerAudio() {
		Log.d(TAG, "startPlayerAudio");

		/*
		 * mBufferSize est le max entre une période de notification de 64 ms
		 * et la taille minimum suggérée par Android
		 */
		int splFmt;
		int minBufferSize;

		minBufferSize = AudioTrack.getMinBufferSize(mOutputRate, 
				Phone.getInstance().getConfig().getAndroidAudioOutChannels(),
				Phone.getInstance().getConfig().getAndroidAudioSampleFmt());

		// The multiplication comes before the division, so integer rounding stays small. At 16000
		// Hz this gives 1024 samples, which is 2048 bytes. The buffer is then the larger of that
		// and the platform minimum.
		int shortsPerNotif = mOutputRate * 64 / 1000;
		
		// Il faut un *2 car on passe des shorts et pas des bytes
		mBufferSize = Math.max(minBufferSize, shortsPerNotif * 2);
		
		splFmt = Phone.getInstance().getConfig().getAndroidAudioSampleFmt();
		Log.d(TAG, "AudioTrack with native rate " + mOutputRate + " buff size " + mBufferSize
				+ " ch=" + Phone.getInstance().getConfig().getAndroidAudioOutChannels()
				+ " splFmt=" + splFmt);

		// Uses the same rate, channels and format as getMinBufferSize, so the minimum computed
		// above applies to this exact track.
		mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, mOutputRate, Phone.getInstance().getConfig().getAndroidAudioOutChannels(), splFmt, mBufferSize, AudioTrack.MODE_STREAM);
		
		if (mAudioTrack == null) {
			Log.e(TAG, "Failed to get AudioTrack !");
			return 1;
		}

		// The track is given to the play callback before the thread starts, so the callback
		// already has a track when register() runs on that thread.
		PhoneContext.getContext().getCallBackPlayAudio().setAudioTrack(mAudioTrack);
		
		mAudioStarted = true;
		mPlayerAudioThread = new Thread(mRunnablePlayerAudio, "libAudioPlayer");
		mPlayerAudioThread.start();

		return 0;
	}

	/**
	 * Tears down in a fixed order. It joins the playback thread, which blocks until the native
	 * audio treatment call returns, and only then stops and releases the track. The track is never
	 * released while that thread may still use it. Always returns 0.
	 */
	private int stopPlayerAudio() {
		Log.d(TAG, "stopPlayerAudio");

		mAudioStarted = false;

		if (mPlayerAudioThread != null) {
			try {
				Log.d(TAG, "Waiting for end of audio player thread");
				mPlayerAudioThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Clearing the reference lets a repeated stop skip the join.
			mPlayerAudioThread = null;
			Log.d(TAG, "Audio player thread stopped");
		}

		if (mAudioTrack != null) {
			Log.d(TAG, "Stop AudioTrack");
			Log.d(TAG, "--> dbgjyg: " + mAudioTrack.getPlaybackHeadPosition());
			// Stop, release, nulling and unset happen as one step for any code that synchronizes
			// on the same AudioTrack object.
			synchronized (mAudioTrack) {
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
				
				PhoneContext.getContext().getCallBackPlayAudio().unsetAudioTrack();
				Log.d(TAG, "AudioTrack stopped");
			}
		}

		return 0;
	}

	private Thread mPlayerAudioThread;

	/**
	 * Runs on the playback thread. It registers the play callback, starts the track, raises this
	 * thread's priority, then blocks in the native loop until audio treatment ends. The native
	 * result is only logged.
	 */
	private Runnable mRunnablePlayerAudio = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "===== Audio Player Thread (Start) =====");

			/*
			 * On a mis un callback pour joueur l'audio
			 */
			PhoneContext.getContext().getCallBackPlayAudio().register();
			
			mAudioTrack.play();
			Log.d(TAG, "Starting play AudioTrack");

			// Applies to the current thread only, which is the one that runs the native audio loop
			// below.
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			
			// iChannel 20: channel number used for playing on android
			if (libffphone.ffphone_start_audiotreatment(20) != 0) {
				Log.e(TAG, "audio thread starting failed or badly stopped");
			}
			else {
				Log.d(TAG, "===== Audio Player Thread (Stopped) =====");
			}
		}
	};

	@Override
	public int onStartAudioPlay() {
		return startPlayerAudio();
	}

	@Override
	public int onStopAudioPlay() {
		return stopPlayerAudio();
	}
	
	
	
	/**
	 * Records the library's picture size, fetches the remote surface and allocates the first
	 * bitmap at that size. Always returns 0. Bitmap.createBitmap throws when width or height is
	 * not positive.
	 */
	public int prepareVideoCallback(int width, int height) { 
		Log.d(TAG, "prepareVideoCallback(" + width + "," + height + ")"); 
		mLibWidth = width; 
		mLibHeight = height; 
		
		mRemoteSurfaceView = mediaKernel.getRemotePreview();
		/*
		 * Remote Preview is set
		 * -----------------------------------------
		 */
	
		/*
		 * Allocate bitmap with lib picture size 
		 */
		mBitmap = Bitmap.createBitmap(mLibWidth, mLibHeight, Bitmap.Config.RGB_565); 
	  
		return 0; 
	} 
	 
	/**
	 * Paints the default background over the surface once, so the last frame does not stay on
	 * screen, and then drops the surface reference. A later onVideoPlay fetches the surface from
	 * mediaKernel again. Always returns 0.
	 */
	public int stopVideoCallback() { 
		Log.d(TAG, "stopVideoCallback"); 
 
		if (mRemoteSurfaceView != null && mRemoteSurfaceView.mHolder!= null) { 
			Canvas canvas = mRemoteSurfaceView.mHolder.lockCanvas(); 
			if (canvas != null) { 
				canvas.drawColor(PhoneContext.getContext().getDefaultBckgrdCanvasColor());
				mRemoteSurfaceView.mHolder.unlockCanvasAndPost(canvas); 
			} 
		} 
	  
		mRemoteSurfaceView = null; 
	  
		return 0; 
	} 
	
	/**
	 * Returns lg when the frame is drawn and -1 when the surface, bitmap or canvas is missing or
	 * drawing throws. It returns 0 whenever the first-picture message is queued, even after a
	 * failed draw. buff is read as raw RGB_565 pixels, which is 2 bytes per pixel.
	 */
	@Override 
	public int onVideoPlay(byte[] buff, int lg, int width, int heigth) { 
		int ret = lg; 
		Log.d(TAG, " OnVideoPlay frame " + width + "x" + heigth + " size " + lg + "o"); 
	  
		if (mRemoteSurfaceView == null) { 
			mRemoteSurfaceView = mediaKernel.getRemotePreview();
		} 
	  
		if (mRemoteSurfaceView != null && mRemoteSurfaceView.mHolder != null && mBitmap != null) {
			Canvas canvas = mRemoteSurfaceView.mHolder.lockCanvas(); 
			if (canvas != null) { 

				try { 
					// For example, 640x480 RGB_565 frames need 614400 bytes, allocated once.
					// Smaller frames that follow reuse the same buffer.
					if (mVideoFrame == null) { 
						mVideoFrame = ByteBuffer.allocateDirect(lg); 
						Log.d(TAG, "Allocate new video buffer capacity " + mVideoFrame.capacity()); 
					} else if (mVideoFrame.capacity() < lg) { 
						mVideoFrame = null; 
						mVideoFrame = ByteBuffer.allocateDirect(lg); 
						Log.d(TAG, "Buffer to less. Allocate new video buffer capacity " + mVideoFrame.capacity()); 
					} 
						 
					// clear puts the position at 0 and the limit at capacity. put writes lg bytes,
					// and the final rewind returns to 0 so the pixel copy reads from the start of
					// the frame.
					mVideoFrame.rewind(); 
					mVideoFrame.clear(); 
					mVideoFrame.put(buff, 0, lg); 
					mVideoFrame.rewind(); 
				 
					// mBitmap was already checked at the top, so this branch runs on every frame.
					// The old bitmap is recycled and a new one is created at the incoming frame's
					// size.
					if (mBitmap != null) { 
						// A frame of another size needs the full-screen ratio computed again.
						if (mBitmap.getWidth() != width || mBitmap.getHeight() != heigth) {
							mRatioFullScreen = 0;
						}
						mBitmap.recycle(); 
						mBitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.RGB_565); 
						Log.d(TAG, "Allocate new bitmap " + width + "x" + heigth + " size " + mBitmap.getRowBytes() + " frame capacity " + mVideoFrame.capacity()); 
					}				 
					
					// Throws when the buffer holds fewer bytes than width*heigth*2. The catch
					// below then turns that into -1.
					mBitmap.copyPixelsFromBuffer(mVideoFrame); 
				 
					/* 
					 * Display Remote Preview 
					 */ 	
					if (mFullScreen) { 
					
						if (mRatioFullScreen == 0) { 
							// The ratio is computed while it is 0, and reused until the frame
							// size changes. It takes the larger scale factor, so the cropped
							// picture fills the whole surface. For example, a 1280x720 surface and
							// a 640x480 bitmap give max(2.0, 1.5) = 2.0.
							mRatioFullScreen = Math.max((float) mRemoteSurfaceView.mSurfFrame.width() / mBitmap.getWidth(), (float) mRemoteSurfaceView.mSurfFrame.height() / mBitmap.getHeight()); 
							Log.d(TAG, "FullScreen ratio=" + mRatioFullScreen); 
						} 
					
						// The part of the bitmap that fits the surface after scaling. With a
						// 1280x720 surface and a ratio of 2.0 this is 640x360. Taken from a
						// 640x480 bitmap, the x offset is 0 and the y offset is |360-480|/2 = 60,
						// so rows 60 to 419 are kept.
						int ratioWidth = (int) (mRemoteSurfaceView.mSurfFrame.width() / mRatioFullScreen); 
						int ratioHeigth = (int) (mRemoteSurfaceView.mSurfFrame.height() / mRatioFullScreen); 
						Bitmap cropBitMap = Bitmap.createBitmap(mBitmap, Math.abs((ratioWidth - mBitmap.getWidth()) / 2), Math.abs(ratioHeigth - mBitmap.getHeight()) / 2, ratioWidth, ratioHeigth, null, true); 
		 
						// With a null source rectangle, the whole cropped bitmap is scaled into
						// mSurfFrame.
						canvas.drawBitmap(cropBitMap, null, mRemoteSurfaceView.mSurfFrame, null); 
		 
						cropBitMap.recycle();
						 
						Log.d(TAG, "FullScreen: cropBitMap " + cropBitMap.getWidth() + "x" + cropBitMap.getHeight() + " => " + mRemoteSurfaceView.mSurfFrame.width() + "x" + mRemoteSurfaceView.mSurfFrame.height()); 
					 
						mPreviousImgInFullScreen = true; 
						} 
					
					else { 
				  
						// The fitted view fills the canvas with the background first, so any part
						// of the surface outside mSurfDisplay shows that color instead of old
						// pixels.
						Log.d(TAG, "Draw bitmap " + mBitmap.getWidth() + "x" + mBitmap.getHeight() + " size " + lg);
						canvas.drawColor(PhoneContext.getContext().getDefaultBckgrdCanvasColor());
						canvas.drawBitmap(mBitmap, null, mRemoteSurfaceView.mSurfDisplay, null); 
				  
						mPreviousImgInFullScreen = false; 
					} 
				}

				catch (Exception e) {
					Log.e(TAG, "Failed to display picture size "+lg+"o "+width+"x"+heigth+": "+e.getMessage()); 
					e.printStackTrace(); 
					ret = -1; 
				} 

				// Runs after the try/catch, so the canvas is posted even when drawing failed.
				mRemoteSurfaceView.mHolder.unlockCanvasAndPost(canvas);
				
				/*
				 * Envoi l'événement de la première image reçue
				 */
				if (mEvtFirstPictureToSend){
					
					// The flag is cleared before sending, so a failed send is not retried on the
					// next frame.
					mEvtFirstPictureToSend = false;
					Log.d(TAG, "First picture receive. send EVT to appli");
					
					Handler handler = PhoneContext.getContext().getHandler();
					if (handler != null) {
						
						if (handler.sendEmptyMessage(I6netDefines.MSG_FIRST_REMOTE_PICTURE) == true) {
							ret = 0;
						}
						else {
							Log.e(TAG, "Failed to send MSG FIRST_REMOTE_PICTURE");
						}
					}
					else {
						Log.e(TAG, "handler null!!");
					}
				}
				
			} 
			else { 
				Log.e(TAG, "canvas null!"); 
				ret = -1; 
			} 
		} 
		else { 
			Log.e(TAG, "remotePreview null!"); 
			ret = -1; 
		} 
	  
		return ret; 
	} 

	public boolean isFullScreen() {
		return mFullScreen;
	}

	public void setFullScreen(boolean mFullScreen) {
		this.mFullScreen = mFullScreen;
	}

	/**
	 * The new mode applies from the next frame. The cached full-screen ratio is kept, because only
	 * a change of frame size resets it.
	 */
	public void toggleFullScreen() {

		mFullScreen = !mFullScreen;
		if (mFullScreen) {
			Log.d(TAG, "Remote Full screen setted");
		}
		else {
			Log.d(TAG, "Remote Full screen released");
		}
	}

	/**
	 * @return the mAudioTrack
	 */
	public AudioTrack getAudioTrack() {
		// Null while audio playback is stopped.
		return mAudioTrack;
	}










	@Override
	public int onExit() {
		Log.d(TAG, " OnExit: nothing to do now");
		return 0;
	}

	@Override
	public int onAbort(int iAbortCode) {
		String cause = "Unknown abort cause "+iAbortCode;
		int code = 1;
		if (ePhoneAbortCode.swigToEnum(iAbortCode) == ePhoneAbortCode.ABORT_BAD_PASSWORD) {
			cause = "Bad password";
			code = 3;
		}
		else if (ePhoneAbortCode.swigToEnum(iAbortCode) == ePhoneAbortCode.ABORT_UNKNOWN_USER) {
			cause = "Bad user id";
			code = 2;
		}

		Log.d(TAG, cause);
		
		int ret = 1;
		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			
			Bundle b = new Bundle();
			/*
			 * Set the event
			 */
			msg.what = I6netDefines.MSG_ABORT;

			/*
			 * Set the parameters
			 */
			b.putString("cause", cause);
			b.putInt("code", code);

			msg.setData(b);

			/*
			 * Send the message to the handler
			 */
			if (handler.sendMessage(msg) == true) {
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG_ABORT");
			}
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onInvite(String buff) {
		Log.d(TAG, " OnInvite from " + buff);
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			/*
			 * Set the event
			 */
			msg.what = I6netDefines.MSG_INVITE;

			/*
			 * Set the parameters
			 */
			b.putString("number", mediaKernel.getRemoteNumber());
			msg.setData(b);

			/*
			 * Send the message to the handler
			 */
			if (handler.sendMessage(msg) == true) {
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG_INVITE");
			}
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onEventText(String text) {
		Log.d(TAG, " onEventText with text " + text);
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			/*
			 * Set the event
			 */
			msg.what = I6netDefines.MSG_EVENT_TEXT;

			/*
			 * Set the parameters
			 */
			b.putString("text", text);
			msg.setData(b);

			/*
			 * Send the message to the handler
			 */
			if (handler.sendMessage(msg) == true) {
				Log.d(TAG, "MSG_EVENT_TEXT sent");
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG_EVENT_TEXT");
			}
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onEventDtmf(String dtmf) {
		Log.d(TAG, " onEventDtmf with DTMF=" + dtmf);
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			/*
			 * Set the event
			 */
			msg.what = I6netDefines.MSG_EVENT_DTMF;

			/*
			 * Set the parameters
			 */
			b.putString("dtmf", dtmf);
			msg.setData(b);

			/*
			 * Send the message to the handler
			 */
			if (handler.sendMessage(msg) == true) {
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG_EVENT_DTMF");
			}
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	/**
	 * Watchdog results go to the separate watchdog handler as empty messages. Any other text goes
	 * to the main handler as MSG_EVENT_FUNCTION under key "text". Returns 0 when the message is
	 * queued and 1 when the handler is missing or the send fails.
	 */
	@Override
	public int onEventFunction(String text) {
		int ret = 0;

		// The text is expected to contain a '|' after the prefix. The second field starting with
		// "failed" selects MSG_WATCHDOG_FAILED, otherwise MSG_WATCHDOG_OK is sent. Without a '|', sub[1] throws.
		if (text.startsWith("WatchDogCnx")) {
			int evt = I6netDefines.MSG_WATCHDOG_OK;
			
			// String.split takes a regex, so the pipe is escaped. An unescaped "|" would split
			// between every character.
			String[] sub = text.split("\\|");

			if (sub[1].startsWith("failed")) {
				evt = I6netDefines.MSG_WATCHDOG_FAILED;
			}

			Handler handler = PhoneContext.getContext().getWatchDogHandler();
			if (handler != null) {
				if (handler.sendEmptyMessage(evt) == false) {
					if (evt == I6netDefines.MSG_WATCHDOG_OK) {
						Log.e(TAG, "Failed to send MSG "+"MSG_WATCHDOG_OK");
					}
					else {
						Log.e(TAG, "Failed to send MSG "+"MSG_WATCHDOG_FAILED");
					}
					ret = 1;
				}
			}
			else {
				Log.e(TAG, "handler null!!");
				ret = 1;
			}

		}
		else {
			/*
			 * Unknown
			 */
			Handler handler = PhoneContext.getContext().getHandler();
			if (handler != null) {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				/*
				 * Set the event
				 */
				msg.what = I6netDefines.MSG_EVENT_FUNCTION;

				/*
				 * Set the parameters
				 */
				b.putString("text", text);
				msg.setData(b);

				/*
				 * Send the message to the handler
				 */
				if (handler.sendMessage(msg) == false) {
					Log.e(TAG, "Failed to send MSG_EVENT_FUNCTION");
					ret = 1;
				}
			}
			else {
				Log.e(TAG, "handler null!!");
				ret = 1;
			}
		}

		return ret;
	}

	@Override
	public int onEventAppli(String text) {
		Log.d(TAG, " onEventAppli with text " + text);
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			/*
			 * Set the event
			 */
			msg.what = I6netDefines.MSG_EVENT_APPLI;

			/*
			 * Set the parameters
			 */
			b.putString("text", text);
			msg.setData(b);

			/*
			 * Send the message to the handler
			 */
			if (handler.sendMessage(msg) == true) {
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG_EVENT_APPLI");
			}
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onEventRegistered(String user) {
		Log.d(TAG, " onEventRegistered receive for user " + user);
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			/*
			 * Set the event
			 */
			msg.what = I6netDefines.MSG_EVENT_REGISTERED;

			/*
			 * Set the parameters
			 */
			b.putString("user", user);
			msg.setData(b);

			/*
			 * Send the message to the handler
			 */
			if (handler.sendMessage(msg) == true) {
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG_EVENT_REGISTERED");
			}
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onEventUnregistered(String user) {
		Log.d(TAG, " onEventUnregistered receive for user " + user);
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			/*
			 * Set the event
			 */
			msg.what = I6netDefines.MSG_EVENT_UNREGISTERED;

			/*
			 * Set the parameters
			 */
			b.putString("user", user);
			msg.setData(b);

			/*
			 * Send the message to the handler
			 */
			if (handler.sendMessage(msg) == true) {
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG_EVENT_UNREGISTERED");
			}
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}
	
	@Override
	public int onAccept() {
		Log.d(TAG, " OnAccept");
		int ret = 1;

		// Acceptance ends the outgoing ringing phase, so a later hangup is reported as MSG_HANGUP.
		if (calling) {
			calling = false;
		}

		mediaKernel.getCallType().equals(eCallType.CALL_TYPE_INCOMING);

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			msg.what = I6netDefines.MSG_ACCEPT;

			b.putString("number", mediaKernel.getRemoteNumber());
			msg.setData(b);

			/*
			 * Send the message to the handler
			 */
			if (handler.sendMessage(msg) == true) {
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG_ACCEPT");
			}
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;

	}

	@Override
	public int onCalling() {
		Log.d(TAG, " OnCalling");
		calling = true;
		return 0;

	}

	@Override
	public int onHangup() {
		Log.d(TAG, " OnHangup");
		int ret = 1;
		int evt;

		// A hangup sends MSG_CANCELLED and clears the calling flag when an outgoing call was ringing
		// or the kernel is calling. Otherwise it sends MSG_HANGUP.
		if ((calling == false) && (Phone.getInstance().getMediaKernel().getState() != MediaKernel.STATE_CALLING)) {
			evt = I6netDefines.MSG_HANGUP;
		}
		else {
			calling = false;
			evt = I6netDefines.MSG_CANCELLED;
		}

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			if (handler.sendEmptyMessage(evt) == true) {
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG "+evt);
				ret = 1;
			}
		}
		else {
			Log.e(TAG, "handler null!!");
			ret = 1;
		}

		return ret;
	}

	@Override
	public int onPlayerOpenDevice() {
		Log.d(TAG, " onPlayerOpenDevice");
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			if (handler.sendEmptyMessage(I6netDefines.MSG_OPENPLAYER) == false) {
				Log.e(TAG, "Failed to send MSG_OPENPLAYER");
			}
			ret = 0;
			
			mEvtFirstPictureToSend = true;
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onPlayerCloseDevice() {
		Log.d(TAG, " onPlayerCloseDevice");
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			if (handler.sendEmptyMessage(I6netDefines.MSG_CLOSEPLAYER) == false) {
				Log.e(TAG, "Failed to send MSG_OPENPLAYER");
			}

			ret = 0;
			mEvtFirstPictureToSend = false;
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onRecorderOpenDevice() {
		Log.d(TAG, " OnRecorderOpenDevice");
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			if (handler.sendEmptyMessage(I6netDefines.MSG_OPENRECORDER) == false) {
				Log.e(TAG, "Failed to send MSG_OPENPLAYER");
			}
			ret = 0;
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onRecorderCloseDevice() {
		Log.d(TAG, " OnRecorderCloseDevice");
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			if (handler.sendEmptyMessage(I6netDefines.MSG_CLOSERECORDER) == false) {
				Log.e(TAG, "Failed to send MSG_OPENPLAYER");
			}
			ret = 0;
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onConnect() {
		Log.d(TAG, "onConnect");
		int ret = 1;

		try {
			Handler handler = PhoneContext.getContext().getHandler();
			if (handler != null) {
				if (handler.sendEmptyMessage(I6netDefines.MSG_CONNECTED) == false) {
					Log.e(TAG, "Failed to send MSG_CONNECTED");
				}
				ret = 0;
			}
			else {
				Log.e(TAG, "handler null!!");
			}

		}
		catch (Exception e) {
			Log.e(TAG, "Failed to send MSG_CONNECT");
			Log.e(TAG, e.toString());

		}

		return ret;
	}

	@Override
	public int onDisconnected() {
		Log.d(TAG, "onDisconnected");
		int ret = 1;

		try {
			Handler handler = PhoneContext.getContext().getHandler();
			if (handler != null) {
				if (handler.sendEmptyMessage(I6netDefines.MSG_DISCONNECTED) == false) {
					Log.e(TAG, "Failed to send MSG_CONNECTED");
				}
				ret = 0;
			}
			else {
				Log.e(TAG, "handler null!!");
			}

		}
		catch (Exception e) {
			Log.e(TAG, "Failed to send MSG_CONNECT");
			Log.e(TAG, e.toString());

		}

		return ret;
	}

	@Override
	public int onEventNetworkBusy() {
		Log.d(TAG, "onEventNetworkBusy");
		int ret = 1;

		try {
			Handler handler = PhoneContext.getContext().getHandler();
			if (handler != null) {
				if (handler.sendEmptyMessage(I6netDefines.MSG_NETWORK_BUSY) == false) {
					Log.e(TAG, "Failed to send MSG_NETWORK_BUSY");
				}
				ret = 0;
			}
			else {
				Log.e(TAG, "handler null!!");
			}

		}
		catch (Exception e) {
			Log.e(TAG, "Failed to send MSG_NETWORK_BUSY");
			Log.e(TAG, e.toString());

		}

		return ret;
	}

	@Override
	public int onEventNetworkNormalBack() {
		Log.d(TAG, "onEventNetworkNormalBack");
		int ret = 1;

		try {
			Handler handler = PhoneContext.getContext().getHandler();
			if (handler != null) {
				if (handler.sendEmptyMessage(I6netDefines.MSG_NETWORK_NORMAL_BACK) == false) {
					Log.e(TAG, "Failed to send MSG_NETWORK_NORMAL_BACK");
				}
				ret = 0;
			}
			else {
				Log.e(TAG, "handler null!!");
			}

		}
		catch (Exception e) {
			Log.e(TAG, "Failed to send MSG_NETWORK_NORMAL_BACK");
			Log.e(TAG, e.toString());

		}

		return ret;
	}

	@Override
	public int onEventSetConfigValue(String key_config, String value) {
		Log.d(TAG, "onEventSetConfigValue: "+key_config+" = "+value);
		int ret = 1;

		if (key_config.equalsIgnoreCase("watchdog")) {
			int new_wd = Integer.parseInt(value);
			
			// Accepts 1 to 120 seconds. 120 becomes 120000 ms, while 0 and 121 are rejected.
			if ((new_wd > 0) && (new_wd <= 120)) {
				/*
				 * Conversion pour les secondes (fournie) en ms (utilisé par l'appli)
				 */
				new_wd = new_wd * 1000;
				PhoneConfiguration.getInstance().setWatchDogFrequency(new_wd);
			}
			else {
				// Out-of-range values are only logged. The MSG_SETCONFIG message below is still sent
				// with the raw value.
				Log.e(TAG, "Bad new value "+value+" for "+key_config + " : ]0-120]");
			}
		}
		else if (key_config.equalsIgnoreCase("watchdog_timeout")) {
			int new_wd_to = Integer.parseInt(value);
			if ((new_wd_to > 0) && (new_wd_to <= 120)) {
				/*
				 * Conversion pour les secondes (fournie) en ms (utilisé par l'appli)
				 */
				new_wd_to = new_wd_to * 1000;
				PhoneConfiguration.getInstance().setWatchDogTimeout(new_wd_to);
			}
			else {
				Log.e(TAG, "Bad new value "+value+" for "+key_config + " : ]0-120]");
			}
		}
		
		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			/*
			 * Set the event
			 */
			msg.what = I6netDefines.MSG_SETCONFIG;

			/*
			 * Set the parameters
			 */
			b.putString("keycfg", key_config);
			b.putString("value", value);
			msg.setData(b);

			/*
			 * Send the message to the handler
			 */
			if (handler.sendMessage(msg) == true) {
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG_GETCONFIG");
			}
		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onEventGetConfigValue(String key_config) {
		Log.d(TAG, "onEventGetConfigValue: "+key_config);
		int ret = 1;

		Handler handler = PhoneContext.getContext().getHandler();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			/*
			 * Set the event
			 */
			msg.what = I6netDefines.MSG_GETCONFIG;

			/*
			 * Set the parameters
			 */
			b.putString("keycfg", key_config);
			msg.setData(b);
			/*
			 * Send the message to the handler
			 */
			if (handler.sendMessage(msg) == true) {
				ret = 0;
			}
			else {
				Log.e(TAG, "Failed to send MSG_GETCONFIG");

			}

		}
		else {
			Log.e(TAG, "handler null!!");
		}

		return ret;
	}

	@Override
	public int onEventAdmin(String params) {
		int ret = 0;

		// A "pong" reuses the watchdog OK event MSG_WATCHDOG_OK on the watchdog handler. Other parameters are
		// only logged and still return 0.
		if (params.startsWith("pong")) {
			int evt = I6netDefines.MSG_WATCHDOG_OK;

			Handler handler = PhoneContext.getContext().getWatchDogHandler();
			if (handler != null) {
				if (handler.sendEmptyMessage(evt) == false) {
					Log.e(TAG, "Failed to send MSG "+"MSG_WATCHDOG_OK");
					ret = 1;
				}
			}
			else {
				Log.e(TAG, "handler null!!");
				ret = 1;
			}

		}
		else {
			Log.e(TAG, "onEventAdmin: unknown params: "+params);
		}

		return ret;
	}
}
