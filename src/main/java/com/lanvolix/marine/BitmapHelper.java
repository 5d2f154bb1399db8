package com.lanvolix.marine;

import android.graphics.Bitmap;

public class BitmapHelper {

	/**
	 * Scales the bitmap to the given width, keeping its aspect ratio.
	 */
	public static Bitmap scaleToFitWidth(Bitmap bitmap, int width) {
		float factor = width / (float) bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, (int) (bitmap.getHeight() * factor), true);
	}
}
