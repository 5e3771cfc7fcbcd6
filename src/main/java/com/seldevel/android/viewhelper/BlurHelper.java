package com.seldevel.android.viewhelper;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java (a box blur along the rows, then the columns), so it can run on any thread without a Context
 */
public class BlurHelper {

	/**
	 * Returns a blurred copy of the bitmap, or null when it can't be made
	 */
	public static Bitmap blurBitmap(Bitmap sentBitmap, int radius) {
		if (sentBitmap == null || radius < 1) {
			return null;
		}

		Bitmap bitmap;
		try {
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] rows = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		blurLines(pix, rows, w, h, 1, w, radius);
		blurLines(rows, pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Each pixel of each line becomes the average of the pixels within the radius along that line
	 */
	private static void blurLines(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, count++) {
					int color = in[start + k * step];
					a += color >>> 24;
					r += (color >> 16) & 0xff;
					g += (color >> 8) & 0xff;
					b += color & 0xff;
				}
				out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
			}
		}
	}
}
