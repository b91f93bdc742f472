/*
 * Decodes a drawable resource into a Drawable with a reduced pixel format.
 */
package com.ralrelia.brc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {

	/**
	 * 以RGB_565读取资源图片
	 */
	public static Drawable readBitMap(Context context, int drawableId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bmp = BitmapFactory.decodeStream(
				context.getResources().openRawResource(drawableId), null, opt);
		return new BitmapDrawable(context.getResources(), bmp);
	}
}
