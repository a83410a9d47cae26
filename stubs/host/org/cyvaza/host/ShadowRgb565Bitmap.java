package org.cyvaza.host;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Host stand-in (see README, "Stand-ins"): Robolectric's legacy bitmap copies only 4-byte pixels
 * from a buffer, while the remote video arrives as RGB_565. This shadow, named in
 * robolectric.properties for every run, reads 2-byte little-endian RGB_565 pixels from the
 * buffer's position, as Android does; other configs go to the legacy bitmap.
 */
@Implements(Bitmap.class)
public class ShadowRgb565Bitmap extends ShadowLegacyBitmap {
	@Implementation
	@Override
	protected void copyPixelsFromBuffer(Buffer src) {
		if (getConfig() != Bitmap.Config.RGB_565) {
			super.copyPixelsFromBuffer(src);
			return;
		}
		int width = getWidth(), height = getHeight();
		ByteBuffer bytes = ((ByteBuffer) src).duplicate().order(ByteOrder.LITTLE_ENDIAN);
		if (bytes.remaining() < width * height * 2) {
			throw new RuntimeException("Buffer not large enough for pixels");
		}
		int[] colors = new int[width * height];
		for (int i = 0; i < colors.length; i++) {
			int pixel = bytes.getShort() & 0xffff;
			int r = pixel >> 11, g = pixel >> 5 & 63, b = pixel & 31;
			colors[i] = Color.rgb(r << 3 | r >> 2, g << 2 | g >> 4, b << 3 | b >> 2);
		}
		setPixels(colors, 0, width, 0, 0, width, height);
		src.position(src.position() + colors.length * 2);
	}
}
