/*
 * Decodes bitmaps from app resources, either scaled down by a power-of-two sample size or at full
 * size from a raw resource stream. decodeSampledResource reads only the image bounds first, passes
 * them to calculateInSampleSize, then decodes again with the chosen factor. Both decode calls must
 * run in that order on the same Options object.
 */
package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap解码工具类
 */
public class BitmapUtils {

    /**
     * Decode and sample down a bitmap from resources to the requested width and height.
     * 
     * @return Bitmap
     */
	public static Bitmap decodeSampledResource(Resources res, int resourceId, int reqWidth,
                                                int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This is the bounds-only pass. It fills outWidth and outHeight without allocating pixels,
        // and the null it returns is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resourceId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resourceId, options);
    }

    /**
     * Calculate an inSampleSize (1 or 2)
     * 
     * @return inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Only one halving test is made, so the result is 1 or 2. A 1000x800 image with
            // reqWidth 400 and reqHeight 300 has halves 500 and 400, both large enough, so it gets
            // 2. With reqWidth 600 the half width 500 is too small, and the size stays 1.
            if ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Read img from raw and decode as bitmap
     * 
     * @return Bitmap
     */
    public static Bitmap decodeRawResource(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // ARGB_8888 keeps colour and alpha for each pixel.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
        try {
			is.close();
		} catch (IOException e) {
			LogUtils2.logError( e.toString());
		}
        return bmp;
    }
}
