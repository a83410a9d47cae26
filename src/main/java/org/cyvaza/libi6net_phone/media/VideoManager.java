/*
 * Manages the device camera and the video views for a call. It opens a front or back camera, by
 * reflection on SDK 9 and later and through vendor hooks on older SDKs, then applies preview
 * format, size and frame rate from PhoneConfiguration. It hosts a local CameraPreview and a
 * RemoteVideoSurface inside the two FrameLayouts given to setVideoLayout. mPreviewCallback copies
 * each preview frame into a direct ByteBuffer and hands it to the call recorder while a call is
 * running. rotateCamera combines sensor orientation, display rotation and configuration
 * orientation into a recorder rotation, a mirror flag and a preview display orientation, and
 * camera and microphone states go through libffphone. setVideoLayout must come before
 * initCameraAndPreview, and setCallBackPreview after it, because they need the layout and the
 * opened camera.
 */
package org.cyvaza.libi6net_phone.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvaza.jni.ffphone.libffphone;
import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneConfiguration;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.tools.I6_log;

public class VideoManager {
	private static final String TAG= VideoManager.class.getCanonicalName();
	/**
	 * Host layouts supplied by setVideoLayout before any preview or remote view is added to them.
	 */
	private FrameLayout mCamPreviewLayout;
	private FrameLayout mRemoteVideoLayout;
	/**
	 * Id of the camera most recently opened through openCamWithId; rotateCamera reads it for
	 * getCameraInfo.
	 */
	private int mCameraId=0;
	/**
	 * Front and back ids stay -1 until getIdCameras finds them.
	 */
	private int mCameraFrontId=-1;
	private int mCameraBackId=-1;
	/**
	 * Cached camera count; -1 means not yet asked.
	 */
	private int mCameraNumber=-1;
	private Camera mInstanceCamera;
	/**
	 * Per-camera capability maps filled by getSupportedParamsForCams and null until it has run;
	 * sizes are keyed by width, frame rates map each rate to itself.
	 */
	private HashMap<Integer, Integer> mPictureSizeSupported_defaultCam;
	private HashMap<Integer, Integer> mPictureSizeSupported_frontCam;
	private HashMap<Integer, Integer> mPicturePreviewSizeSupported_defaultCam;
	private HashMap<Integer, Integer> mPicturePreviewSizeSupported_frontCam;
	private HashMap<Integer, Integer> mFrameRateSupported_defaultCam;
	private HashMap<Integer, Integer> mFrameRateSupported_frontCam;
	private CharSequence[] mFrameRateSupported_strarray;
	private boolean mVideoBuffAvailable=true;
	private byte[] mCameraVideoFrame;
	/**
	 * Selects which camera the next open prefers; toggleCamera flips it and a successful front
	 * open sets it to true.
	 */
	private boolean mUseFrontCamera=true;
	private Context appCtx;
	private PowerManager.WakeLock mWakeLock;
	private CameraPreview mLocalPreview;
	private RemoteVideoSurface mRemoteSurfaceView;
	/**
	 * Direct buffer reused for every preview frame; the callback allocates it lazily and
	 * releaseCameraAndPreview drops it.
	 */
	private ByteBuffer mCameraVideoFrameBuffer=null;
	/**
	 * Configuration orientation cached by rotateCamera; -1 until first read.
	 */
	private int mConfOrientation=-1;
	private boolean samsung=false;
	private boolean samsungGalaxyMini=false;
	private boolean toshiba=false;
		
	/**
	 * Resolved once in the static initializer; each stays null when the SDK lacks the method, and
	 * callers check for null before invoking.
	 */
	private static Method setDisplayOrientationMethod = null;
	private static Method setPreviewCallbackBufferMethod = null;
	private static Method addCallBackBuffer = null;
	
	/**
	 * Time of the previous preview frame in milliseconds; reset to 0 on release.
	 */
	private long mPrevTsVideoPicture=0;
	/**
	 * Minimum expected gap between frames in milliseconds, set by setCallBackPreview.
	 */
	private long mTimeBetweenToFrame=0;
	
	
	
	
	static {
			// Resolves the three Camera methods when the class loads, each guarded by an SDK
			// level, so PhoneContext.getContext() must already return a context at that point; a
			// failed lookup only logs and leaves the field null.
			if (PhoneContext.getContext().getSDKVersion() >= 8){
				try { setDisplayOrientationMethod= Camera.class.getMethod("setDisplayOrientation", int.class); }
				catch(Exception e){ I6_log.e(TAG, e.toString()); }
			} else {
				I6_log.e(TAG, "display orientation not supported with SDK "+PhoneContext.getContext().getSDKVersion());
			}
			if (PhoneContext.getContext().getSDKVersion() >= 7){
				try { setPreviewCallbackBufferMethod= Camera.class.getMethod("setPreviewCallback", Camera.PreviewCallback.class); }
				catch(Exception e){ I6_log.e(TAG, "Failed to set preview callback: "+e.toString()); }
			} else {
				I6_log.e(TAG, "previewCallback not supported with SDK "+PhoneContext.getContext().getSDKVersion());
			}
			if (PhoneContext.getContext().getSDKVersion() >= 7){
				try { addCallBackBuffer= Camera.class.getMethod("addCallbackBuffer", byte[].class); }
				catch(Exception e){ I6_log.e(TAG, "Failed to addCallbackBuffer: "+e.toString()); e.printStackTrace();}
			} else {
				I6_log.e(TAG, "addCallBackBuffer not supported with SDK "+PhoneContext.getContext().getSDKVersion());
			}
	}
	
	
	/**
	 * Called by the camera for each preview frame once setCallBackPreview has registered it. It
	 * logs timing, then, if the native camera state is active, copies the frame into the shared
	 * direct buffer and passes it with its length to the recorder, but only while that recorder is
	 * recording and the phone is in a running call.
	 */
	private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] _data, Camera _camera) {

			long currentTs=System.currentTimeMillis();
			long diffTs=currentTs - mPrevTsVideoPicture;
			// Frames closer than mTimeBetweenToFrame to the previous one are only logged and still
			// go through the checks below. At 15 fps the threshold is 58 ms, so a frame 40 ms
			// after the last one is logged.
			if(diffTs < mTimeBetweenToFrame) {
				I6_log.t(TAG,"PreviewCallback: ZAP video pkt : cur "+currentTs+" diff " + diffTs + " timeBase " + mTimeBetweenToFrame);
			}

			I6_log.t(TAG,"PreviewCallback: New camera frame "+_data.length+" bytes : ts "+currentTs+" diff "+diffTs);

			// Updated before the activation check, so frames arriving while the camera is
			// deactivated still move the reference time.
			mPrevTsVideoPicture=currentTs;
			I6_log.t(TAG,"PreviewCallback: New camera frame "+_data.length+" bytes");

			if (!isCameraActivated()) {
				I6_log.t(TAG,"Camera not activated");
				return;
			}

			// Sized once per camera session from the configured preview size at 1.5 bytes per
			// pixel, the size of a 4:2:0 frame such as NV21: 320x240 gives 115200 bytes.
			if (mCameraVideoFrameBuffer == null) {
				int width = PhoneConfiguration.getInstance().getPreviewWidth();
				int height= PhoneConfiguration.getInstance().getPreviewHeight();
				float capacity = (float)width * (float)height * 1.5f;
				I6_log.t(TAG,"PreviewCallback: allocate buff capacity "+capacity+" for img "+width+"x"+height);
				mCameraVideoFrameBuffer = ByteBuffer.allocateDirect((int) capacity);
			}

			if (PhoneContext.getContext().getCallBackRecorder().isRecording() && 
					Phone.getInstance().getState() == Phone.STATE_RUNNING_CALL) {
				
				// rewind puts the position back to 0 so each frame is written from the start of
				// the same buffer; the length sent with it tells the recorder how many bytes are
				// valid.
				mCameraVideoFrameBuffer.rewind();

				// A frame larger than the buffer, for example when the camera delivers a bigger
				// preview than the configured size, is logged and dropped rather than passed to
				// put.
				if (_data.length <= mCameraVideoFrameBuffer.capacity()) {
					try {
						mCameraVideoFrameBuffer.put(_data);
						PhoneContext.getContext().getCallBackRecorder().sendVideoBuffer(
								 mCameraVideoFrameBuffer, _data.length);
					} catch (Exception e) {
						I6_log.e(TAG,"Exception when put image len "+_data.length+" (capacity "+mCameraVideoFrameBuffer.capacity()+")");
						e.printStackTrace();
						return;
					}
				} else {
					I6_log.e(TAG,"Camera image size to big "+_data.length+" > capacity "+mCameraVideoFrameBuffer.capacity());
				}
			} else {
				I6_log.t(TAG,"PreviewCallback: We are not reccording ???");
			}
		}
	};

	public byte[] getCameraVideoFrame(){
		return mCameraVideoFrame;
	}
	
	
	/**
	 * Marks the frame buffer as free again; a second call in a row only logs.
	 */
	public void setCameraVideoFrameReaded(){
		if( !mVideoBuffAvailable )
			mVideoBuffAvailable=true;
		else
			I6_log.e(TAG, "Camera video frame already mark as available");
	}
	
	/**
	 * Flips the preferred camera and returns the new choice. During a call with the camera active,
	 * the camera is closed and reopened at once so the switch applies immediately; otherwise it
	 * applies at the next activateCamera or initCameraAndPreview.
	 */
	public boolean toggleCamera(boolean isDuringCall){
		I6_log.d(TAG,"toggleCamera");
		mUseFrontCamera=!mUseFrontCamera;
		if( isDuringCall && isCameraActivated() ){
			I6_log.d(TAG,"Click camera: desactive Video");
			desactivateCamera(false);
			activateCamera();
		}
		return mUseFrontCamera;
	}
	
	/**
	 * Opens the camera if needed, applies rotation, fits the local layout to the camera aspect
	 * ratio and attaches a new CameraPreview to mCamPreviewLayout. Returns false only when no
	 * camera could be opened.
	 */
	public boolean initCameraAndPreview(){
		boolean result=true;
		I6_log.d(TAG, "initCameraAndPreview");
		// getCamera also stores the camera in the field, so this local name refers to the same
		// object the other methods read through mInstanceCamera.
		Camera mInstanceCamera=getCamera();
		if( mInstanceCamera != null ){
			// Runs after the camera is open because rotateCamera sets camera parameters and reads
			// CameraInfo for mCameraId.
			rotateCamera();
			
			// verifie si les ratio concordent entre image camera et layout local
			Display display = PhoneContext.getContext().getDefaultDisplay();
            // The ratio check only runs when the display is rotated by 90 or 270 degrees.
            if( display.getOrientation() == Surface.ROTATION_90 
            		|| display.getOrientation() == Surface.ROTATION_270 ){
            	float ratioCamImg=((float)PhoneConfiguration.getInstance().getPreviewWidth() /
                		(float)PhoneConfiguration.getInstance().getPreviewHeight());
                Log.d(TAG, "Ratio camImg "+ratioCamImg+" from "+PhoneConfiguration.getInstance().getPreviewWidth()
                		+"x"+PhoneConfiguration.getInstance().getPreviewHeight());

                
                ViewGroup.LayoutParams paramsLocaleVideo=mCamPreviewLayout.getLayoutParams();
                // With a zero width or height from the layout params no ratio can be formed, so
                // the check is skipped and logged.
                if( paramsLocaleVideo.height != 0 && paramsLocaleVideo.width != 0 ){
                	float ratioLayout=(float)paramsLocaleVideo.height / (float)paramsLocaleVideo.width;
                	Log.d(TAG, "Ratio local layout "+ratioLayout+" from "+paramsLocaleVideo.width
                			+"x"+paramsLocaleVideo.height);
                	
                	// Exact float comparison, so any difference resizes the layout. Example: a
                	// 200x300 layout (w x h) gives 1.5 and a 640x480 preview gives 1.333, so they
                	// differ.
                	if( ratioLayout != ratioCamImg ){
                		Log.d(TAG, "Ratio differ: cam "+ratioCamImg+" layout "+ratioLayout
                				+" from "+paramsLocaleVideo.width+"x"+paramsLocaleVideo.height);
                		
                		// The new width takes the old height and the height follows from the
                		// camera ratio; in the example, width becomes 300 and height becomes 300 /
                		// 1.333 = 225.
                		paramsLocaleVideo.width=paramsLocaleVideo.height;
                		paramsLocaleVideo.height=(int)
                				((float)paramsLocaleVideo.width / ratioCamImg);
                		mCamPreviewLayout.setLayoutParams(paramsLocaleVideo);
                		Log.d(TAG, " new layout size "+paramsLocaleVideo.width
                    			+"x"+paramsLocaleVideo.height);
                		PhoneContext.getContext().getMediaKernel().sendWarning(" new layout "
                    			+ "size "+paramsLocaleVideo.width+"x"+paramsLocaleVideo.height);
                		
                	}
                } else {
                	Log.d(TAG, "Ratio camImg "+ratioCamImg+" layout "
                			+paramsLocaleVideo.width+"x"+paramsLocaleVideo.height
                			+". Cannot check layout ratio!");
                }
            }
			if( mCamPreviewLayout != null )
				mCamPreviewLayout.setVisibility(ViewGroup.VISIBLE);
			else
				Log.e(TAG, "initCameraAndPreview: mCamPreviewLayout not setted !");
			
			// A new CameraPreview is built on every call and releaseCameraAndPreview removes it,
			// so init and release are expected to alternate.
			mLocalPreview=new CameraPreview(PhoneContext.getContext().getAppContext(), mInstanceCamera);
			
			// setZOrderOnTop places the preview surface above its window, so the window's other
			// content does not cover it.
			if( mLocalPreview instanceof SurfaceView ){
				((SurfaceView)mLocalPreview).setZOrderOnTop(true);
			}
			mCamPreviewLayout.addView(mLocalPreview);
			mCamPreviewLayout.bringChildToFront(mLocalPreview);
			mVideoBuffAvailable=true;	
		} else {
			I6_log.e(TAG, "Failed to open camera. Cannot set Preview!");
			result=false;
		}
		return result;
	}
	
	public void setCallBackPreview(){
		// Leaves a 2 fps margin using integer division: at 15 fps the threshold is 1000 / 17 = 58
		// ms. The overload registers nothing without an open camera, so the camera must be opened
		// first.
		mTimeBetweenToFrame=(1000/(Phone.getInstance().getConfig().getFps()+2));
		I6_log.d(TAG, "Max time between 2 frames "+mTimeBetweenToFrame);
		setCallBackPreview(mPreviewCallback);
	}
	
	public void releaseCameraAndPreview(){
		I6_log.d(TAG,"releaseCameraAndPreview");
		// The callback is cleared before releaseCamera because releaseCallBackPreview needs
		// mInstanceCamera, which releaseCamera sets to null.
		releaseCallBackPreview();
		releaseCamera();
		mCamPreviewLayout.removeView(mLocalPreview);
		mLocalPreview=null;
		mCameraVideoFrame=null;
		mCameraVideoFrameBuffer=null;
		// With the timestamp back at 0, the first frame of the next session shows a large gap and
		// is not logged as too close.
		mPrevTsVideoPicture=0;
		mCamPreviewLayout.setVisibility(ViewGroup.GONE);
	}
	
	
	/**
	 * Opens the front camera, when more than one camera exists and the front one is selected, and
	 * then the default camera. It records each camera's picture sizes, preview sizes and frame
	 * rates, and builds mFrameRateSupported_strarray for a preference list. nbFps counts the front
	 * rates plus the default rates not already among them, and each camera is released before the
	 * next one is opened.
	 */
	protected void getSupportedParamsForCams(){
		I6_log.d(TAG, "Parse picture size for preview and camera ...");
		int i=0, nbFps=0, nbCam=getNumberOfCameras();
		
		// Only in this case are the front maps rebuilt; otherwise they keep whatever an earlier
		// call left.
		if( nbCam > 1 && mUseFrontCamera ){
			Camera c = openFrontCamera();
			if(c != null){
				I6_log.d(TAG, "Get supported picture size for front camera:");
				Camera.Parameters params = c.getParameters();
				List<Camera.Size> listSupportedPictureSizes = params.getSupportedPictureSizes();
				mPictureSizeSupported_frontCam=new HashMap<Integer, Integer>();
				mPicturePreviewSizeSupported_frontCam=new HashMap<Integer, Integer>();
				mFrameRateSupported_frontCam=new HashMap<Integer, Integer>();
				I6_log.d(TAG, "Front Camera size :");
				// Keyed by width, so two sizes with the same width keep only the last height:
				// 640x480 followed by 640x360 leaves 640 -> 360.
				for(i=0;i<listSupportedPictureSizes.size();i++){
					mPictureSizeSupported_frontCam
					.put(listSupportedPictureSizes.get(i).width,
							listSupportedPictureSizes.get(i).height);
					String strSize=String.valueOf(i)+" : "
							+String.valueOf(listSupportedPictureSizes.get(i).width)
							+" x "+String.valueOf(listSupportedPictureSizes.get(i).height);
					I6_log.d(TAG, "  "+strSize);
				}

				I6_log.d(TAG, " Preview size supported :");
				List<Camera.Size> listSupportedPreviewSize = params.getSupportedPreviewSizes();
				for(i=0;i<listSupportedPreviewSize.size();i++){
					mPicturePreviewSizeSupported_frontCam
						.put(listSupportedPreviewSize.get(i).width, 
							listSupportedPreviewSize.get(i).height);
					String strSize=String.valueOf(i)+" : "
							+String.valueOf(listSupportedPreviewSize.get(i).width)
							+" x "+String.valueOf(listSupportedPreviewSize.get(i).height);
					I6_log.d(TAG, "  "+strSize);
				}

				List<Integer> listSupportedPictureFmt = params.getSupportedPictureFormats();
				for(i=0;i<listSupportedPictureFmt.size();i++){
					I6_log.d(TAG, "Supported picture fmt : "+String.valueOf(listSupportedPictureFmt.get(i)));
				}

				List<Integer> listSupportedPreviewFmt = params.getSupportedPreviewFormats();
				for(i=0;i<listSupportedPreviewFmt.size();i++){
					I6_log.d(TAG, "Supported preview fmt : "+String.valueOf(listSupportedPreviewFmt.get(i)));
				}

				List<Integer> listSupportedPreviewFrameRate = params.getSupportedPreviewFrameRates();
				for(i=0;i<listSupportedPreviewFrameRate.size();i++){
					mFrameRateSupported_frontCam.put(listSupportedPreviewFrameRate.get(i), 
							listSupportedPreviewFrameRate.get(i));
					I6_log.d(TAG, "Supported frame rate : "+String.valueOf(listSupportedPreviewFrameRate.get(i)));
					nbFps++;
				}
				
				// Released at once so the Camera.open below can get the hardware.
				c.release();
			}
		}

		// Camera.open() without an id; if it or a parameter query throws, the catch only logs and
		// the default maps keep their earlier content.
		try {
			Camera c = Camera.open();
			if(c != null){
				I6_log.d(TAG, "Get supported picture size from default camera:");
				mPictureSizeSupported_defaultCam=new HashMap<Integer, Integer>();
				mPicturePreviewSizeSupported_defaultCam=new HashMap<Integer, Integer>();
				mFrameRateSupported_defaultCam=new HashMap<Integer, Integer>();
				Camera.Parameters params = c.getParameters();
				List<Camera.Size> listSupportedPictureSizes = params.getSupportedPictureSizes();
				I6_log.d(TAG, " Camera size :");
				for(i=0;i<listSupportedPictureSizes.size();i++){
					mPictureSizeSupported_defaultCam
					.put(listSupportedPictureSizes.get(i).width,
							listSupportedPictureSizes.get(i).height);
					String strSize=String.valueOf(i)+" : "
							+String.valueOf(listSupportedPictureSizes.get(i).width)
							+" x "+String.valueOf(listSupportedPictureSizes.get(i).height);
					I6_log.d(TAG, "  "+strSize);
				}

				I6_log.d(TAG, " Preview size supported :");
				List<Camera.Size> listSupportedPreviewSize = params.getSupportedPreviewSizes();
				for(i=0;i<listSupportedPreviewSize.size();i++) {
					int width=listSupportedPreviewSize.get(i).width;
					int height=listSupportedPreviewSize.get(i).height;
					mPicturePreviewSizeSupported_defaultCam.put(width, height);
					String strSize=String.valueOf(i)+" : "
							+String.valueOf(width)
							+" x "+String.valueOf(height);
					I6_log.d(TAG, "  "+strSize);
				}

				List<Integer> listSupportedPictureFmt = params.getSupportedPictureFormats();
				for(i=0;i<listSupportedPictureFmt.size();i++)
					I6_log.d(TAG, i+": picture fmt : "+listSupportedPictureFmt.get(i));

				List<Integer> listSupportedPreviewFmt = params.getSupportedPreviewFormats();
				for(i=0;i<listSupportedPreviewFmt.size();i++){
					int fmt=listSupportedPreviewFmt.get(i);
					I6_log.d(TAG, i+": preview fmt : "+fmt);
					// Only NV21 is treated as expected; any other format just produces a warning
					// in the log.
					if( fmt != ImageFormat.NV21 ) {
						I6_log.e(TAG, "WARNING: unknown img fmt "+fmt+". Supported "+ImageFormat.NV21);
					}
				}
				
				List<Integer> listSupportedPreviewFrameRate = params.getSupportedPreviewFrameRates();
				for(i=0;i<listSupportedPreviewFrameRate.size();i++){
					mFrameRateSupported_defaultCam.put(listSupportedPreviewFrameRate.get(i), 
							listSupportedPreviewFrameRate.get(i));
					
					// Counts a default rate unless the front camera is in use and its map already
					// has that rate, or no front map exists, matching the skip rule in the loop
					// that fills the array. Example: front [15, 30] and default [15, 24, 30] give
					// 2 + 1 = 3.
					if( (nbCam > 1 && mUseFrontCamera == true && 
							mFrameRateSupported_frontCam != null && 
							mFrameRateSupported_frontCam.get(listSupportedPreviewFrameRate.get(i))==null) 
							|| nbCam <= 1 || mUseFrontCamera == false){
						I6_log.d(TAG, " frame rate : "+String.valueOf(listSupportedPreviewFrameRate.get(i)));
						nbFps++;
					} else
						I6_log.d(TAG, "  frame rate "+String.valueOf(listSupportedPreviewFrameRate.get(i))+" already setted");
				}
				c.release();
			}
		} catch(Exception e){
			I6_log.e(TAG, "Exception during camera open: "+e.getMessage());
		}

		I6_log.d(TAG, " Created FPS array list for prefs with "+nbFps+" elt");
		// Entries follow HashMap iteration order, not sorted order. A rate repeated in a camera's
		// list is counted twice but written once, leaving a null slot at the end.
		mFrameRateSupported_strarray=new String[nbFps];
		i=0;
		if( !(mFrameRateSupported_frontCam == null 
				|| mFrameRateSupported_frontCam.size() == 0) ){
			// Front rates are written only under the same condition that counted them.
			if( nbCam > 1 && mUseFrontCamera ) {
				for (Map.Entry<Integer, Integer> entry : mFrameRateSupported_frontCam.entrySet()) {
					mFrameRateSupported_strarray[i++]=""+String.valueOf(entry.getValue());
				}
			}
		}
		if( !( mFrameRateSupported_defaultCam == null 
				|| mFrameRateSupported_defaultCam.size() == 0 ) )
			for (Map.Entry<Integer, Integer> entry : mFrameRateSupported_defaultCam.entrySet()) {
				// With more than one camera and the front one in use, default-camera rates are
				// skipped when they are already in the front map or when no front map exists.
				// Otherwise every default rate is written, as counted above.
				if( !(nbCam > 1 && mUseFrontCamera && (mFrameRateSupported_frontCam == null 
						|| mFrameRateSupported_frontCam.get(entry.getKey())!=null))) {
					mFrameRateSupported_strarray[i++]=""+String.valueOf(entry.getValue());
				}
			}
	}
		
	/**
	 * Returns the preview-size map (width -> height) of the camera in use, or null if
	 * getSupportedParamsForCams has not filled it yet.
	 */
	public HashMap<Integer, Integer> getSupportedPictureSizeOfCamera(){
		int nbCam=getNumberOfCameras();
		if( nbCam > 1 && mUseFrontCamera ){
			I6_log.d(TAG,"getSupportedPictureSizeOfCamera : preview front cam");
			return mPicturePreviewSizeSupported_frontCam;
		} else {
			I6_log.d(TAG,"getSupportedPictureSizeOfCamera : preview back cam");
			return mPicturePreviewSizeSupported_defaultCam;
		}
	}

	/**
	 * Uses the same camera choice as above, applied to the frame-rate maps.
	 */
	public HashMap<Integer, Integer> getSupportedFrameRate(){
		int nbCam=getNumberOfCameras();
		if( nbCam > 1 && mUseFrontCamera ){
			I6_log.d(TAG,"getSupportedFrameRate : front cam");
			return mFrameRateSupported_frontCam;
		} else {
			I6_log.d(TAG,"getSupportedFrameRate : back cam");
			return mFrameRateSupported_defaultCam;
		}
	}
	
	/**
	 * Hides the CameraPreview and its layout together; when either is missing it only logs.
	 */
	public void maskCamPreviewLayout(){
		if( mCamPreviewLayout != null && mLocalPreview != null ){
			I6_log.d(TAG, "set INVISIBLE for cam preview");
			mLocalPreview.hidePreview();
			mCamPreviewLayout.setVisibility(ViewGroup.GONE);
		} else
			I6_log.e(TAG, "maskCamPreviewLayout: preview not set");
	}

	/**
	 * Z-order is set again before showPreview, then the preview is raised above its siblings in
	 * the layout.
	 */
	public void showCamPreviewLayout(){
		if( mCamPreviewLayout != null && mLocalPreview != null ){
			I6_log.d(TAG, "set VISIBLE for cam preview");
			mCamPreviewLayout.setVisibility(ViewGroup.VISIBLE);
			if( mLocalPreview instanceof SurfaceView )
				((SurfaceView)mLocalPreview).setZOrderOnTop(true);
			mLocalPreview.showPreview();
			mCamPreviewLayout.bringChildToFront(mLocalPreview);
		} else
			I6_log.e(TAG, "showCamPreviewLayout: preview not set");
	}

	public void camPreviewOnTop(){
		mCamPreviewLayout.bringToFront();
	}

	/**
	 * Adds a new RemoteVideoSurface sized from the configured player width and height and holds a
	 * screen-bright wake lock while remote video is shown. The lock is created once and reused,
	 * and each call acquires it again.
	 */
	public void initRemoteVideo(){
		I6_log.d(TAG, "initRemoteVideo");
		mRemoteSurfaceView=new RemoteVideoSurface(PhoneContext.getContext().getAppContext(), PhoneConfiguration.getInstance().getWidthPlayer(),PhoneConfiguration.getInstance().getHeigthPlayer());
		mRemoteVideoLayout.addView(mRemoteSurfaceView);
		if( mWakeLock == null ){
			mWakeLock = PhoneContext.getContext().getPowerManager().newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "libi6net_phone");
		}
		mWakeLock.acquire();
	}

	/**
	 * Removes the surface only when both it and the layout exist, and releases the wake lock only
	 * if it is held, so a call without a prior initRemoteVideo just logs.
	 */
	public void releaseRemoteVideo(){
		I6_log.d(TAG, "releaseRemoteVideo");
		if(mRemoteVideoLayout != null && mRemoteSurfaceView != null)
			mRemoteVideoLayout.removeView(mRemoteSurfaceView);
		else
			Log.d(TAG, "Surface null!!");
		mRemoteSurfaceView=null;
		if(mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
	}

	/**
	 * Shows the configured default drawable on the remote surface; a drawable id of 0 counts as
	 * unset and is only logged.
	 */
	public void setRemoteDefaultBackground(){
		if(mRemoteSurfaceView  != null){
			int drawableId=PhoneConfiguration.getInstance().getRemoteDefaultDrawable();
			if( drawableId != 0 ){
				Log.d(TAG, "setRemoteDefaultBackground with id "+drawableId);
				mRemoteSurfaceView.setBackgroundImage(drawableId);
			} else {
				Log.e(TAG, "setRemoteDefaultBackground: bad drawable id");
			}
		} else
			Log.e(TAG, "setRemoteDefaultBackground: mRemoteSurfaceView not setted!");
	}
	
	public void resetRemoteBackground(){
		if(mRemoteSurfaceView != null)
			mRemoteSurfaceView.setBackgroundColor(PhoneContext.getContext().getDefaultBckgrdCanvasColor());
	}
	
	/**
	 * Opens the camera lazily; returns null when openCamera could not assign one.
	 */
	public Camera getCamera(){
		if( mInstanceCamera == null ){
			openCamera();
		}
		return mInstanceCamera;
	}

	/**
	 * Stores both layouts and builds the remote surface at once, so it must precede
	 * initCameraAndPreview, which adds views to mCamPreviewLayout.
	 */
	public void setVideoLayout(FrameLayout camPreview, FrameLayout remoteVideoLayout){
		mCamPreviewLayout=camPreview;
		mRemoteVideoLayout=remoteVideoLayout;
		initRemoteVideo();
	}

	public void resetVideoLayout(){
		releaseRemoteVideo();
	}


	/**
	 * stopPreview comes before release, and nulling the field lets getCamera open a fresh camera
	 * later.
	 */
	public void releaseCamera(){
		if (mInstanceCamera != null){
			mInstanceCamera.stopPreview();
			mInstanceCamera.release();
			mInstanceCamera = null;
		}
	}
	
	/**
	 * Finds Camera.CameraInfo and getCameraInfo by reflection and scans ids 0..nbCam-1: facing 1
	 * marks the front camera and facing 0 the back one, and when several match, the last index
	 * wins. If nbCam is -1 the loop does not run and both ids stay -1.
	 */
	public void getIdCameras(int nbCam){
		Class<?> clsCameraInfo = null;
		Class[] classes = Camera.class.getDeclaredClasses(); 
		for (Class<?> c : classes) {
			if (c.getSimpleName().equals("CameraInfo")) {
				I6_log.d(TAG, "getIdCameraFront found class CameraInfo");
				clsCameraInfo = c;
				break;
			}
		}
		
		try {
			// If CameraInfo was not found, this call on the null class throws, which sends control
			// to the catch.
			Object info = clsCameraInfo.getConstructor().newInstance();
			Method getCamInfoMthd = Camera.class.getDeclaredMethod(
					"getCameraInfo", new Class[] {int.class, clsCameraInfo });
			I6_log.d(TAG, "getIdCameras: search front/back id in "+nbCam+" camera(s)");
			for(int camIdx=0; camIdx < nbCam; camIdx++){
				getCamInfoMthd.invoke(null, camIdx, info);
				Field fieldFacing = clsCameraInfo.getField("facing");
				I6_log.d(TAG, "getIdCameras id "+camIdx+" facing "+fieldFacing.getInt(info));
				if(fieldFacing.getInt(info) == 1){
					I6_log.d(TAG, "Found id for front cam "+camIdx);
					mCameraFrontId=camIdx;
				}
				else if(fieldFacing.getInt(info) == 0){
					I6_log.d(TAG, "Found id for back cam "+camIdx);
					mCameraBackId=camIdx;
				}
			}
		} catch(Exception e){
			I6_log.e(TAG, "Failed to get front cam id: "+e.getMessage());
			e.printStackTrace();
			// Any failure falls back to front id 0 and back id 1.
			mCameraFrontId=0;
			mCameraBackId=1;
		}
	}
	
	
	/**
	 * Opens the front camera when it is selected; otherwise, or if that fails, it opens the back
	 * camera by id on SDK 9 and later, or the camera from Camera.open(). Then it applies preview
	 * format, frame rate and size from PhoneConfiguration. It returns true only when the
	 * parameters were set; if setParameters throws, it returns false while the opened camera stays
	 * in mInstanceCamera.
	 */
	public boolean openCamera(){
		boolean result=false;
		try {		
			int nbCameras=getNumberOfCameras();
			
			// Ids are looked up only while either one is still -1.
			if( mCameraFrontId != -1 && mCameraBackId != -1 )
				I6_log.d(TAG, "camera front id already set "+mCameraFrontId);
			else {
				getIdCameras(nbCameras);
				I6_log.d(TAG, "Camera front id= "+mCameraFrontId
						+" / camera back id="+mCameraBackId);
			}
			
			if(mUseFrontCamera){
				I6_log.d(TAG, "Open Front camera");
				mInstanceCamera = openFrontCamera();
			}
			
			// Reached when the back camera is selected or the front one failed to open.
			if( mInstanceCamera == null ){
				if( PhoneContext.getContext().getSDKVersion() >= 9 
						&& mCameraBackId != -1 ){
					I6_log.d(TAG, "Open Back camera id "+mCameraBackId);
					mInstanceCamera = openCamWithId(mCameraBackId);
					if( mInstanceCamera == null ){
						I6_log.d(TAG, "Failed to open camera with id "
								+mCameraBackId+". Open default");
						mInstanceCamera = Camera.open();
					}
				} else {
					I6_log.d(TAG, "Open default camera");
					mInstanceCamera = Camera.open();
				}
				mCameraId = 0;
			}
			
			if( mInstanceCamera != null ){
				Camera.Parameters parameters=mInstanceCamera.getParameters();
				parameters.setPreviewFormat(PhoneConfiguration.getInstance().getAndroidVideoFmt());
				parameters.setPreviewFrameRate(PhoneConfiguration.getInstance().getFps());
				parameters.setPreviewSize(PhoneConfiguration.getInstance().getPreviewWidth(),PhoneConfiguration.getInstance().getPreviewHeight());
				mInstanceCamera.setParameters(parameters);
				I6_log.d(TAG,"Set camera params: picture "+
						PhoneConfiguration.getInstance().getPreviewWidth()+"x"
						+PhoneConfiguration.getInstance().getPreviewHeight()+
						" fps "+PhoneConfiguration.getInstance().getFps());
				// Parameters are read back after setting, so the log shows the sizes the driver
				// actually kept.
				parameters=mInstanceCamera.getParameters();
				I6_log.d(TAG,"preview "+parameters.getPreviewSize().width+"x"+parameters.getPreviewSize().height
						+" / picture size "+parameters.getPictureSize().width+"x"+parameters.getPictureSize().height);
				result=true;
			} else 
				I6_log.e(TAG, "Failed to open camera!");
		} catch(Exception e){
			I6_log.e(TAG, "Failed to open camera: "+e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * Returns an opened front camera or null. On SDK 9 and later it opens the front id found by
	 * getIdCameras and sets mUseFrontCamera on success. Older SDKs try a vendor mapper class, then
	 * the DualCameraSwitch method, and finally Camera.open() with a camera-id parameter.
	 */
	public Camera openFrontCamera() {
		Camera camera=null;
		I6_log.d(TAG,"openFrontCamera for sdk "+PhoneContext.getContext().getSDKVersion());

		if( PhoneContext.getContext().getSDKVersion() >= 9 ) {
			try{
				int nbCam=getNumberOfCameras();
				I6_log.d(TAG, "Found "+nbCam+" camera");
				if( mCameraFrontId == -1 ){
					getIdCameras(nbCam);
					I6_log.d(TAG, "Camera front id= "+mCameraFrontId
							+" / camera back id="+mCameraBackId);
				}
				if(mCameraFrontId != -1){
					camera=openCamWithId(mCameraFrontId);
				}

				if( camera != null ){
					mUseFrontCamera=true;
				} else
					I6_log.d(TAG,"front cam cannot be opened");
				
			} catch(Exception e){ 
				I6_log.e(TAG, "openFrontCamera failed");
				e.printStackTrace();
				camera=null;
			}
		} else { // if sdk <9 use mapper
			I6_log.d(TAG,"try to open front camera with mapper");
			camera=FrontFacingCameraMapper.getPreferredCamera();
			if(camera == null){
				I6_log.d(TAG,"try to open front camera with switcher");
				// The switch method is invoked with 1 on the default camera; if that throws, the
				// default camera is still returned.
				if( FrontFacingCameraSwitcher.getSwitcher() != null ){
					camera = Camera.open();
					try {
						FrontFacingCameraSwitcher.getSwitcher().invoke(camera,1);
					} catch(Exception e){
						I6_log.e(TAG,"Failed to open camera from switcher");
					}
				} else {
					I6_log.d(TAG,"try to open front camera");
					camera = Camera.open();
					Camera.Parameters p = camera.getParameters();
					// Uses the known front id if there is one, otherwise 1, as the camera-id
					// parameter.
					if(mCameraFrontId != -1)
						p.set("camera-id", mCameraFrontId);
					else
						p.set("camera-id", 1);
					camera.setParameters(p);
				}
			}
		}

		return camera;
	}
	
	/**
	 * Calls Camera.open(int) by reflection; on success mCameraId records the id for rotateCamera,
	 * and any exception gives null.
	 */
	private Camera openCamWithId(int camId){
		Camera cam=null;
		try {
			Method openMethod=Camera.class.getDeclaredMethod("open",int.class);
			if(openMethod != null){
				I6_log.d(TAG, "Try to open camera "+camId);
				cam=(Camera)openMethod.invoke(null,camId);
				if( cam != null ){
					mCameraId=camId;
				}
			}
		} catch(Exception e){
			I6_log.e(TAG, "Failed during openCamWithId "+camId+":"+e.getMessage());
			e.printStackTrace();
		}
		return cam;
	}
	
	
	/**
	 * Only logs when no camera is open or the SDK lacked setDisplayOrientation.
	 */
	public void setDisplayOrientation(int degrees){
		if( mInstanceCamera != null && setDisplayOrientationMethod != null ){
			try {setDisplayOrientationMethod.invoke(mInstanceCamera,degrees);}
			catch (Exception e){ 
				I6_log.e(TAG, "Failed to set displayOrientation: "+e.toString());
				e.printStackTrace();
			}
		} else
			I6_log.d(TAG, "setDisplayOrientationMethod not known!");
	}
	
	/**
	 * Registers the callback on the open camera; with no camera open it only logs.
	 */
	public void setCallBackPreview(Camera.PreviewCallback callback){
		if ( mInstanceCamera != null && setPreviewCallbackBufferMethod != null ){
			try { 
				setPreviewCallbackBufferMethod.invoke(mInstanceCamera, callback);
				I6_log.d(TAG, "Preview callback setted");
			} catch (Exception e){ 
				I6_log.e(TAG, "Failed to set previewCB: "+e.toString());
				e.printStackTrace();
			}
		} else
			I6_log.e(TAG, "setCallBackPreview: setPreviewCallback method not set!");
	}
	
	public void releaseCallBackPreview(){
		if ( mInstanceCamera != null && setPreviewCallbackBufferMethod != null ){
			try {
				// new Object[1] is the argument array itself, so setPreviewCallback receives one
				// null argument, which removes the callback.
				setPreviewCallbackBufferMethod.invoke(mInstanceCamera, new Object[1]);
				I6_log.d(TAG, "Preview callback released");
			} catch (Exception e){ 
				I6_log.e(TAG, "Failed to release previewCB: "+e.toString());
				e.printStackTrace();
			}
		}
		else
			I6_log.e(TAG, "releaseCallbackPreview: setPreviewCallback method not set!");
	}

	
	/**
	 * Maps the cached configuration orientation to degrees: portrait gives 90, landscape 0, and
	 * anything else, including the unset -1, gives 0.
	 */
	public int getTerminalRotation(){
		int terminalRotation = 0;
		switch(mConfOrientation){
		case Configuration.ORIENTATION_PORTRAIT:
			terminalRotation 	= 	90;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			terminalRotation 	= 	0;
			break;
		}
		return terminalRotation;
	}
	
	/**
	 * Computes the sensor rotation relative to the display. On SDK 9 and later it reads CameraInfo
	 * for the selected camera by reflection, and a reflection failure is printed and leaves 0.
	 * Older SDKs use fixed values chosen from the device flags, the preview argument and
	 * getTerminalRotation, and give 0 when no flag is set.
	 */
	public int getNativeCameraHardRotation(boolean preview){
		int nativeCamRotation = 0; 
		if( PhoneContext.getContext().getSDKVersion() >=9 ){
			try {
				int numOfCameras = getNumberOfCameras();
				int cameraId	 = 	0;

				if(mCameraBackId == -1 || mCameraBackId == -1)
					getIdCameras(numOfCameras);

				if( mUseFrontCamera )
					cameraId 	= 	mCameraFrontId;
				else
					cameraId 	= 	mCameraBackId;
				// Get camera info
				Class<?> clsCameraInfo = null;
				Class[] classes = Camera.class.getDeclaredClasses(); 
				for (Class<?> c : classes) {
					if (c.getSimpleName().equals("CameraInfo")) {
						clsCameraInfo	=	c;
						break;
					}
				}
				Object info = clsCameraInfo.getConstructor().newInstance();
				Method getCamInfoMthd = Camera.class.getDeclaredMethod(
						"getCameraInfo", new Class[] {int.class, clsCameraInfo });
				getCamInfoMthd.invoke(null, cameraId, info);

				// Find camera specs
				int previewOrientation = 0;
				Display display = PhoneContext.getContext().getDefaultDisplay();
				if(display != null){
					// Surface rotation index times 90: ROTATION_270 (index 3) gives 270, and a
					// null display leaves 0.
					previewOrientation = display.getOrientation() * 90;
					I6_log.d(TAG,"getNativeCameraHardRotation: display orientation "+previewOrientation);
				}
				// Rounds to the nearest multiple of 90 (e.g. 50 -> 90, 44 -> 0). getOrientation()
				// gives a Surface.ROTATION_* index (0..3), turned into degrees above.
				previewOrientation = ((previewOrientation + 45) / 90) * 90;
				
				Field fieldFacing 			 = clsCameraInfo.getField("facing");
				Field fieldOrient = clsCameraInfo.getField("orientation");
				Field fieldFrontFacingConst = clsCameraInfo.getField("CAMERA_FACING_FRONT");
				int camOrient = fieldOrient.getInt(info);
				if(fieldFacing.getInt(info) == fieldFrontFacingConst.getInt(info)){
					// Front camera: camOrient 270 with the display at 90 gives (270 - 90 + 360) %
					// 360 = 180; adding 360 keeps the value non-negative.
					nativeCamRotation = (camOrient - previewOrientation + 360) % 360;
					I6_log.d(TAG,"getNativeCameraHardRotation: use "+nativeCamRotation+" from frontCam with orientation "+previewOrientation+" camOrient="+camOrient);
				} else {
					// Back camera: camOrient 90 with the display at 90 gives (90 + 90) % 360 =
					// 180.
					nativeCamRotation = (camOrient + previewOrientation) % 360;
					I6_log.d(TAG,"getNativeCameraHardRotation: use "+nativeCamRotation+" from backCam with orientation "+previewOrientation+" camOrient="+camOrient);
				}
			}catch (Exception e) { e.printStackTrace(); } 
		} else {
			int termRotation = getTerminalRotation();
			if(isSamsung() && !isSamsungGalaxyMini()) {
				if (preview) {
					if( mUseFrontCamera ) {
					
						if( termRotation == 0 ) {
							nativeCamRotation = 0;  
						} else {
							nativeCamRotation = 90; 
						}
					
					} else {
						nativeCamRotation = 0;
					}
				} else {
					if (mUseFrontCamera) {
						if( termRotation == 0 ) 
							nativeCamRotation = -270;
						else
							nativeCamRotation = 90;
					} else { 
						if( termRotation == 0 )
							nativeCamRotation = 0;
						else
							nativeCamRotation = 0;
					}					
				}
			} else if (isToshiba()){
				if (preview) {
					if( termRotation == 0 ){ 
						nativeCamRotation = 0;
					} else {
						nativeCamRotation = 270;
					}
				} else {
					nativeCamRotation = 0;					
				}
			}
		}
		return nativeCamRotation;
	}
	
	/**
	 * Turns the native rotation into the value callers use. A landscape configuration gives 0. On
	 * SDK 9 and later, a non-preview value of 90 or 270 becomes 90 and anything else 0, while
	 * preview keeps the native value; older SDKs use the terminal rotation minus the native one.
	 */
	public int compensCamRotation(boolean preview){
		int result=getNativeCameraHardRotation(preview);

		
		if ( mConfOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
			result = 0;
		} else {
			if( PhoneContext.getContext().getSDKVersion() >= 9 ){
				if ( !preview ){
					switch(result) {
					case 90:
					case 270:
						result=90;
						break;
					case 0:
					default:
						result=0;
						break;				
					} 
				} 
			} else{
				int terminalRotation = getTerminalRotation();
				// Java's % keeps the sign: terminal 90 with native -270 gives 360 % 360 = 0, while
				// terminal 0 with native 90 gives -90.
				int rotation = (terminalRotation - result) % 360;
				result=rotation;
			}
		}
		return result;
	}

	/**
	 * Derives the recorder rotation and mirror flag for libffphone, and the preview display
	 * orientation, from the sensor orientation of mCameraId, the display rotation and the cached
	 * configuration orientation. It needs the camera opened first so that mCameraId and the
	 * parameters refer to it. Any exception is caught and logged, and values not yet sent keep
	 * their earlier state.
	 */
	public void rotateCamera(){
		try {
			int termOrient=0, libRotation=0;
			// Read only on the first call; later calls reuse the cached value even if the device
			// configuration changes.
			if(mConfOrientation == -1){
				mConfOrientation=PhoneContext.getContext().getAppContext().getResources().getConfiguration().orientation;
				if( mConfOrientation == Configuration.ORIENTATION_LANDSCAPE )
					I6_log.d(TAG,"Term orientation LANDSCAPE");
				else if(mConfOrientation == Configuration.ORIENTATION_PORTRAIT)
					I6_log.d(TAG,"Term orientation PORTRAIT");
				else 
					I6_log.d(TAG,"Term orientation unwanted : "+mConfOrientation);
			}
			
			if( PhoneContext.getContext().getSDKVersion() >= 9 ){
				String model= Build.MODEL.toLowerCase();
				String manufacturer= Build.MANUFACTURER.toLowerCase();
				// set parameter orientation
				if( mInstanceCamera != null ){
					try {
						Camera.Parameters parameters=mInstanceCamera.getParameters();
						// Sets an 'orientation' string parameter; a failing setParameters is
						// logged and the rotation work continues.
						if( mConfOrientation == Configuration.ORIENTATION_LANDSCAPE )
							parameters.set("orientation", "landscape");
						else
							parameters.set("orientation", "portrait");
						mInstanceCamera.setParameters(parameters);
					} catch(Exception e){
						I6_log.e(TAG,"setParameters failed "+e.toString());
					}
				} else
					I6_log.e(TAG, "Failed to set Camera parameter. Instance null!");
				
				// set display orientation
				Class<?> clsCameraInfo = null;
				Class[] classes = Camera.class.getDeclaredClasses(); 
				for (Class<?> c : classes) {
					if (c.getSimpleName().equals("CameraInfo")) {
						clsCameraInfo	=	c;
						break;
					}
				}
				Object info = clsCameraInfo.getConstructor().newInstance();
				Method getCamInfoMthd = Camera.class.getDeclaredMethod(
						"getCameraInfo", new Class[] {int.class, clsCameraInfo });
				// Uses the id recorded when the camera was opened, so the sensor orientation
				// matches the open camera.
				getCamInfoMthd.invoke(null, mCameraId, info);
				Field fieldOrient = clsCameraInfo.getField("orientation");
								
				int libHMirror;

				int camOrient = fieldOrient.getInt(info);
				Display display = PhoneContext.getContext().getDefaultDisplay();
				switch(display.getOrientation()){
				case Surface.ROTATION_0:
					termOrient=0;
					break;
				case Surface.ROTATION_90:
					termOrient=90;
					break;
				case Surface.ROTATION_180:
					termOrient=180;
					break;
				case Surface.ROTATION_270:
					termOrient=270;
					break;
				}
				
				if( mUseFrontCamera ){
					// The front camera is mirrored horizontally only in a landscape configuration.
					libHMirror=(mConfOrientation==Configuration.ORIENTATION_LANDSCAPE?1:0);
					
                    // Front camera: the sensor and display angles are added, then negated modulo
                    // 360. Example: camOrient 270 and termOrient 0 give 270, then (360 - 270) %
                    // 360 = 90.
                    libRotation=(camOrient + termOrient) % 360;
                    libRotation=(360 - libRotation) % 360;
				} else {
					libHMirror=0;
					// Back camera: camOrient 90 with termOrient 90 gives (90 - 90 + 360) % 360 =
					// 0.
					libRotation=(camOrient - termOrient + 360) % 360;
				}
				libffphone.ffphone_set_recorder_mirror(libHMirror);
				
				// With an unrotated display and the front camera, a quarter-turn result becomes
				// 270, or 90 for one manufacturer and model prefix pair, and any other result
				// becomes 0; the 90 from the example becomes 270.
				if( termOrient == 0 && mUseFrontCamera == true ){
					if( libRotation == 90 || libRotation == 270 ){
						if(manufacturer.startsWith("lg") && model.startsWith("optimus 2x"))
							libRotation=90; // except for the optimus 2x 
						else
							libRotation=270;
					}
					else
						libRotation=0;
				}
				
                int displayOrient=0;
                // The preview gets a 90-degree turn exactly when sensor and display disagree
                // between portrait and landscape: a 90/270 sensor on a 0/180 display, or a 0/180
                // sensor on a 90/270 display.
                if( camOrient == 90 || camOrient == 270 ){
                	if( termOrient == 0 || termOrient == 180 )
                		displayOrient=90;
                	else
                		displayOrient=0;
                } else {
                	if( termOrient == 0 || termOrient == 180 )
                		displayOrient=0;
                	else
                		displayOrient=90;
                }
                
                
                // Build.MODEL is lowercased above, so the prefix is lowercase too.
                if( manufacturer.startsWith("moztek") && model.startsWith("p7") ) {
                	PhoneContext.getContext().getMediaKernel().
                		sendWarning("-->DBGJYG:moztec P7");
                	// For one manufacturer and model prefix pair, these checks override the
                	// computed values for particular combinations of configuration, display and
                	// sensor orientation.
                	if(mConfOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
                		I6_log.d(TAG, "LANDSCAPE termOrient="+termOrient+" : check rotation "
                				+ "libRotation "+libRotation+" displayOrient "+displayOrient);
                		if( libRotation == 180 && termOrient == 90){
                			libRotation=0;
                		}
                		if( displayOrient == 0 && termOrient == 90){
                			displayOrient=180;
                		}
                	}
                	if(mConfOrientation == Configuration.ORIENTATION_PORTRAIT ){
                		I6_log.d(TAG, "PORTRAIT termOrient="+termOrient+" camOrient="+camOrient
                				+" : check rotation libRotation "+libRotation+" displayOrient"
                				+ " "+displayOrient);
                		if( mUseFrontCamera){
                			if (libRotation == 270 
                					&& camOrient == 90 && termOrient == 0) {
                				libRotation=90;
                			}
                			if ( displayOrient == 90 
                					&& camOrient == 90 && termOrient == 0) {
                				libRotation=270;
                			}
                		}
                	}
                }
				
                // The final rotation goes to the native recorder and the display orientation to
                // the camera preview; the mirror flag was already sent above.
                libffphone.ffphone_set_recorder_rotation(libRotation);
				setDisplayOrientation(displayOrient);
				I6_log.d(TAG, "camOrient="+camOrient+" termOrient="+termOrient
						+" libRotation="+libRotation+" dispOrientation "+display.getOrientation()
						+" setDisplayOrient  "+displayOrient+" confOrientation="+mConfOrientation
						+" Front="+mUseFrontCamera);
				PhoneContext.getContext().getMediaKernel().sendWarning("-->DBGJYG:"+
						" camOrient="+camOrient+" termOrient="+termOrient
						+" libRotation="+libRotation+" dispOrientation "
						+display.getOrientation()+" setDisplayOrient  "
						+displayOrient+" confOrientation="+mConfOrientation
						+" Front="+mUseFrontCamera);
			} else {
				Camera.Parameters parameters=mInstanceCamera.getParameters();
				I6_log.d(TAG, "cam orientation: SDK <9");
				if( termOrient == 0 ){
					parameters.set("orientation", "landscape");
					if( mUseFrontCamera ){
					}
				} else {
					parameters.set("orientation", "portrait");
					if(mUseFrontCamera){
					}
				}
			}
		}catch(Exception e){
			I6_log.e(TAG, "rotateCamera failed");
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	/**
	 * Caches the application context on first use and reports whether the package manager lists
	 * the camera feature.
	 */
	public boolean checkCameraHardware() {
		if (appCtx == null)
			appCtx=PhoneContext.getContext().getAppContext();
		if (appCtx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}
	
	/**
	 * Cached, with -1 meaning unknown. SDK 9 and later ask Camera.getNumberOfCameras by
	 * reflection, and if that throws the value stays -1, so the next call tries again; older SDKs
	 * assume a single camera.
	 */
	public int getNumberOfCameras(){
		if( mCameraNumber == -1 ){
			if( PhoneContext.getContext().getSDKVersion() >= 9 ){
				try {   
					Method getNumberOfCamerasMethod = Camera.class.getDeclaredMethod("getNumberOfCameras");
					if( getNumberOfCamerasMethod != null ){
						mCameraNumber = (Integer) getNumberOfCamerasMethod.invoke(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mCameraNumber=1;
			}
		}
		return mCameraNumber;
	}
	
	public RemoteVideoSurface getRemotePreview(){
		return mRemoteSurfaceView;
	}

	
	public CharSequence[] getFrameRateSupported_strarray(){
		// The frame-rate array is filled by getSupportedParamsForCams.
		if( mFrameRateSupported_strarray == null )
			getSupportedParamsForCams();
		return mFrameRateSupported_strarray;
	}
	
	public boolean isSamsung(){
		return samsung;
	}
	
	public boolean isSamsungGalaxyMini(){
		return samsungGalaxyMini;
	}

	public boolean isToshiba(){
		return toshiba;
	}

	/**
	 * Each of these four reads a native state flag and treats only 1 as active.
	 */
	public boolean isVideoActivated() {
		return libffphone.ffphone_get_video_state()==1?true:false;
	}

	public boolean isAudioActivated() {
		return libffphone.ffphone_get_audio_state()==1?true:false;
	}

	public boolean isCameraActivated() {
		return libffphone.ffphone_get_camera_state()==1?true:false;
	}

	public boolean isMicrophoneActivated() {
		return libffphone.ffphone_get_micro_state()==1?true:false;
	}
	
	/**
	 * Native camera use is switched off before the camera and preview are released.
	 */
	public void desactivateCamera(boolean maskPreviewLayout){
		libffphone.ffphone_set_camera_use(0);
		releaseCameraAndPreview();
		if( maskPreviewLayout )
			mCamPreviewLayout.setVisibility(ViewGroup.GONE);
	}

	/**
	 * Makes the layout visible, then sets native camera use to 1 only when a camera was opened and
	 * its preview attached.
	 */
	public void activateCamera(){
		if( !mCamPreviewLayout.isShown() )
			mCamPreviewLayout.setVisibility(ViewGroup.VISIBLE);
		if( initCameraAndPreview() == true ){
			libffphone.ffphone_set_camera_use(1);
		}
	}
	
	public void desactivateMicrophone(){
		libffphone.ffphone_set_microphone_use(0);
	}

	public void activateMicrophone(){
		libffphone.ffphone_set_microphone_use(1);
	}
	

	/**
	 * Used on SDKs before 9: a fixed list of vendor class and static method names that may provide
	 * a front camera. The class initializer probes them in order and keeps the index of the first
	 * entry whose class and no-argument method both exist; preferredIndex stays -1 when none does.
	 */
	static class FrontFacingCameraMapper {
		private final String className;
		private final String methodName;
		private static int preferredIndex = -1;
		static FrontFacingCameraMapper[] Map = new FrontFacingCameraMapper[] {
			new FrontFacingCameraMapper("android.hardware.HtcFrontFacingCamera", "getCamera"),
			new FrontFacingCameraMapper("com.sprint.hardware.twinCamDevice.FrontFacingCamera", "getFrontFacingCamera"),
			new FrontFacingCameraMapper("android.hardware.CameraSlave", "open")
		};

		static {
			int index = 0;
			for (FrontFacingCameraMapper ffc : Map) {
				try {
					Class<?> cls = Class.forName(ffc.className);
					cls.getDeclaredMethod(ffc.methodName);
					preferredIndex = index;
					break;
				}
				catch(Exception e){
					Log.d(TAG, e.toString());
				}
				index++;
			}
		}
		
		FrontFacingCameraMapper(String className, String methodName) {
			this.className = className;
			this.methodName = methodName;
		}

		/**
		 * Invokes the chosen static method with no arguments; returns null when no entry was found
		 * or the call throws.
		 */
		static Camera getPreferredCamera() {
			if (preferredIndex == -1)
				return null;
			Camera camera = null;
			try {
				Method method = Class.forName(Map[preferredIndex].className).getDeclaredMethod(Map[preferredIndex].methodName);
				camera = (Camera)method.invoke(null);
			}
			catch(Exception e){
				Log.e(TAG, e.toString());
			}
			return camera;
		}
	}

	/**
	 * Holds Camera.DualCameraSwitch(int) if the platform class has it, otherwise null;
	 * openFrontCamera checks getSwitcher before using it.
	 */
	static class FrontFacingCameraSwitcher {
		private static Method DualCameraSwitchMethod = null;
		static {
			try {
				DualCameraSwitchMethod = Class.forName("android.hardware.Camera").getMethod("DualCameraSwitch", int.class);
			}
			catch(Exception e){
				Log.d(TAG, e.toString());
			}
		}
		static Method getSwitcher(){
			return DualCameraSwitchMethod;
		}
	}
	
}
