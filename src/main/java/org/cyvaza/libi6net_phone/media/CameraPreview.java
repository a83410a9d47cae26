package org.cyvaza.libi6net_phone.media;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.tools.I6_log;

/**
 * Preview view bound to one Camera at a time; the holder callbacks attach that camera to the
 * surface and restart its preview. The view never opens or releases the camera itself.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = CameraPreview.class.getCanonicalName();

    private SurfaceHolder mHolder;
    private Camera mCamera;
    public Rect mSurfFrame;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        if (PhoneContext.getContext().getSDKVersion() < Build.VERSION_CODES.HONEYCOMB)
        {
            // deprecated setting, but required on Android versions prior to 3.0
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        else
        {        
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        }
                
        // Taken once here, before the surface exists, so the size logged later is this early frame
        // and is not refreshed when the surface changes.
        mSurfFrame=mHolder.getSurfaceFrame();
        
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
        	I6_log.d(TAG, "Camera preview: surfaceCreated "+mSurfFrame.width()+"x"+mSurfFrame.height());
            // The camera can only draw once the surface exists, so the display is attached here
            // rather than in the constructor. A failure is only logged, leaving the preview blank.
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
        	I6_log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Take care of releasing the Camera preview in your activity.
    	I6_log.t(TAG, "Camera Preview surfaceDestroy");    	
    }

    /**
     * Each size or format change stops and restarts the preview, because preview settings are
     * applied only between a stop and a start.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (mHolder.getSurface() == null){
          // preview surface does not exist
          return;
        }

        I6_log.d(TAG, "Camera preview: surfaceChanged "+mSurfFrame.width()+"x"+mSurfFrame.height());
        // stop preview before making changes
        try {
            // Stopping a preview that never started can throw; that is expected on the first
            // change and is ignored.
            mCamera.stopPreview();
        } catch (Exception e){
        	I6_log.d(TAG, "stop preview failed: " + e.getMessage());
          // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {         	
        	// The media kernel's preview callback is set again before every start, so frames keep
        	// reaching it after each restart.
        	PhoneContext.getContext().getMediaKernel().setCallBackPreview(); 
            mCamera.startPreview();
            I6_log.d(TAG, "surfaceChanged: starting preview.");
        } catch (Exception e){
        	I6_log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Swaps in another camera on the existing surface. The previous camera is neither stopped nor
     * released here, so the caller must do it first.
     */
    public void changeCamera(Camera newCam){
        try {  
        	mCamera = newCam;
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();          
            
        } catch (Exception e){
        	I6_log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }
    
    public void hidePreview()
    {
        setVisibility(INVISIBLE);
    }
    
    public void showPreview()
    {
        setVisibility(VISIBLE);
    }
    
}
