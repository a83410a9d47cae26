package org.cyvaza.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host stand-in (see README, "Stand-ins"): Robolectric's SurfaceView has no surface, its holder
 * gives null frames, canvases and surfaces. This shadow, named in robolectric.properties for every
 * run, gives a CIF-sized frame, a canvas on a bitmap, a surface, and the created and changed
 * callbacks when the view is attached. The legacy canvas draws no pixels: the holder keeps a copy
 * of the last picture drawn into a rectangle, as the screen would show it.
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceViewWithSurface extends ShadowSurfaceView {
	public static final int WIDTH = 352;
	public static final int HEIGHT = 288;

	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGB_565, WIDTH, HEIGHT);
	}

	public static class Holder extends FakeSurfaceHolder {
		private final Rect frame = new Rect(0, 0, WIDTH, HEIGHT);
		private final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
		private final Surface surface = new Surface();
		private volatile Bitmap shown;

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap) {
				@Override
				public void drawBitmap(Bitmap picture, Rect src, Rect dst, Paint paint) {
					super.drawBitmap(picture, src, dst, paint);
					shown = picture.copy(picture.getConfig(), false);
				}
			};
		}

		/** The last picture drawn on the surface, or null. */
		public Bitmap getShownBitmap() {
			return shown;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public Rect getSurfaceFrame() {
			return frame;
		}

		@Override
		public Surface getSurface() {
			return surface;
		}
	}
}
