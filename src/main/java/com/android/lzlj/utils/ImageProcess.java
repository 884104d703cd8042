/*
 * Decodes files at a reduced size and turns images into greyscale or pencil-sketch versions pixel
 * by pixel. Both effects read all pixels into an int array, take a grey level with the weights in
 * grey, and write a new ARGB bitmap that keeps each pixel's alpha.
 */
package com.android.lzlj.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * 图片处理：按屏幕大小缩小读取、灰度、铅笔素描
 */
public class ImageProcess {

	/**
	 * Decodes the file at path, sampled down by a power of two until it fits the screen.
	 */
	public Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int sample = 1;
		// The sample doubles while one more halving would still leave the image at least
		// screen-sized. A 4000x3000 image on a 1080x1920 screen stops at 2, since 1000 and 750
		// both fall below the screen.
		while (options.outWidth / (sample * 2) >= dm.widthPixels
				|| options.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public Bitmap convertGreyImg(Bitmap img) {
		int width = img.getWidth();
		int height = img.getHeight();
		int[] pixels = new int[width * height];
		img.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int grey = grey(pixels[i]);
			pixels[i] = Color.argb(Color.alpha(pixels[i]), grey, grey, grey);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * 铅笔素描：灰度图与其反相模糊图做颜色减淡
	 */
	public Bitmap createPencli(Bitmap img) {
		int width = img.getWidth();
		int height = img.getHeight();
		int[] pixels = new int[width * height];
		img.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] greys = new int[pixels.length];
		int[] inverted = new int[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			greys[i] = grey(pixels[i]);
			inverted[i] = 255 - greys[i];
		}
		int[] blurred = boxBlur(inverted, width, height, 3);
		for (int i = 0; i < pixels.length; i++) {
			// Colour dodge scales grey by 256/(255 - blur), capped at 255: grey 100 over blur 155
			// gives 256, which is capped to 255. A blur of 255 goes straight to white so there is
			// no division by zero.
			int dodge = blurred[i] >= 255 ? 255
					: Math.min(255, (greys[i] << 8) / (255 - blurred[i]));
			pixels[i] = Color.argb(Color.alpha(pixels[i]), dodge, dodge, dodge);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private int grey(int color) {
		// Luma weights for red, green and blue, which sum to 1.
		return (int) (Color.red(color) * 0.299 + Color.green(color) * 0.587
				+ Color.blue(color) * 0.114);
	}

	/**
	 * Mean of the (2 * radius + 1) square around each pixel, clipped at the edges.
	 */
	private int[] boxBlur(int[] values, int width, int height, int radius) {
		int[] rows = new int[values.length];
		int[] result = new int[values.length];
		// The blur is separable: a horizontal mean into rows, then a vertical mean over rows,
		// which matches the square mean up to integer truncation.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int sum = 0, count = 0;
				for (int k = Math.max(0, x - radius); k <= Math.min(width - 1, x + radius); k++) {
					sum += values[y * width + k];
					count++;
				}
				rows[y * width + x] = sum / count;
			}
		}
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int sum = 0, count = 0;
				for (int k = Math.max(0, y - radius); k <= Math.min(height - 1, y + radius); k++) {
					sum += rows[k * width + x];
					count++;
				}
				result[y * width + x] = sum / count;
			}
		}
		return result;
	}
}
