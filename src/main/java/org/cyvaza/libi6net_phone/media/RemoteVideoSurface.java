/*
 * A SurfaceView for the remote video area that keeps the width/height ratio given at construction.
 * Each time the surface changes, it works out a display rectangle with that ratio at the surface's
 * width and paints it in the context's background colour. setBackgroundImage draws a drawable
 * resource centred on the last reported surface size.
 */
package org.cyvaza.libi6net_phone.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.tools.I6_log;

public class RemoteVideoSurface extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String	TAG	= RemoteVideoSurface.class.getCanonicalName();

	public final SurfaceHolder 		mHolder;
	public Rect 	   				mSurfFrame, mSurfDisplay;			// informations about display
	public int						width, height;
	/**
	 * Fixed at construction; surfaceChanged compares each new size against it.
	 */
	private final float				mRatio; 					// ratio = originalWidth/originalHeight
	
	
	RemoteVideoSurface(Context context,int aWidth, int aHeight) 
	{
		super(context);
		
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		
		// For example, 640x480 gives a ratio of about 1.333.
		mRatio = (float)aWidth/aHeight;
		
		if (mHolder!=null) {
			mSurfFrame = mHolder.getSurfaceFrame();
			
		} else {
			mSurfFrame = null;
		}
		// Both fields start as the same Rect object until surfaceChanged gives mSurfDisplay its
		// own.
		mSurfDisplay = mSurfFrame;
		
		width=aWidth;
		height=aHeight;
		
		I6_log.d(TAG,"CTOR: " + width+"x"+height+" / ratio="+mRatio+"/surfW="+mSurfDisplay.width()+ " surfH="+mSurfDisplay.height() );
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		if (mSurfFrame!=null) {
			I6_log.d(TAG, "surfaceCreated " + mSurfFrame.width() + "x" + mSurfFrame.height());
		} else {
			I6_log.e(TAG, "Strange surfFrame null !!");
		}

	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfFrame = null;
		I6_log.d(TAG, "surfaceDestroy called");
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (holder!=null) {
			mSurfFrame = holder.getSurfaceFrame();
			
			I6_log.d(TAG, "surfaceChanged " + mSurfFrame.width() + "x" + mSurfFrame.height());
			
			// width and height keep the raw surface size, before the ratio adjustment, and
			// setBackgroundImage centres against them.
			width = w;
			height = h;
			
			float ratioTmp = (float) w/h;
			
			// Check same ratio (for local)
			if (ratioTmp != mRatio) {
				Log.d(TAG,"Not good ratio: " + w+"x"+h + " => " +  w + "x"+(int)(w/mRatio));
				h = (int)(w/mRatio);			
			}
			
			mSurfDisplay = new Rect(0, 0, w, h);
			
			Paint myPaint = new Paint();
	       
	        
	        myPaint.setColor(PhoneContext.getContext().getDefaultBckgrdCanvasColor());
	        myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	        
			Canvas canvas = mHolder.lockCanvas();
			
			canvas.drawRect(mSurfDisplay, myPaint);		
			// drawColor fills the whole canvas after the rectangle is drawn.
			canvas.drawColor(PhoneContext.getContext().getDefaultBckgrdCanvasColor());
	
			I6_log.d(TAG, "Create rect  0 0 " + w + " " + h + " with color id "+PhoneContext.getContext().getDefaultBckgrdCanvasColor());
	        
	        mHolder.unlockCanvasAndPost(canvas);
			
		}
	}
	
	public void resetBackground() {
		
	}
	
	
	// Draws the given drawable centered on the background color
	public void setBackgroundImage (int idDrawable)
	{				
		if (mHolder!=null)
		{
			Canvas canvas = mHolder.lockCanvas();
			if (canvas!=null)
			{	
				canvas.drawColor(PhoneContext.getContext().getDefaultBckgrdCanvasColor());

				Bitmap backGroundImage = BitmapFactory.decodeResource(PhoneContext.getContext().getAppContext().getResources(), idDrawable);
				
				if (backGroundImage!=null) {		
					// The integer difference is halved before it becomes a float. A 1080-wide
					// surface and a 201-wide bitmap give 879 / 2 = 439, and a bitmap wider than
					// the surface gives a negative offset.
					float px = (width - backGroundImage.getWidth())/2;
					float py = (height - backGroundImage.getHeight())/2;
				
					canvas.drawBitmap(backGroundImage, px, py, null);
					
									
					Log.d(TAG,"Draw default bitmap");
				} else {
					Log.e(TAG,"no background image to set");
				}
				
				mHolder.unlockCanvasAndPost(canvas);
			} 
			else
			{
				Log.e(TAG, "no canvas to set background image");
				
			}
		}
	}
	
}
