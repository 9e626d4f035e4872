/*
 * Glide bitmap transformation that redraws each decoded bitmap, at its own width and height, as a
 * rounded rectangle filled from the source, leaving the corners outside the radius transparent;
 * the requested output size is not used.
 */
package com.huawei.hwebgappstorepad.view.image2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Set Rounded Corner Image Style.
 *
 */
public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * This is held by each instance, so every transform applies the px it was constructed with.
     */
    private float cornerRadius = 0f;

    /**
     * The radius is px times the system screen density, e.g. 6 at density 3.0 gives 18 px.
     */
    public RoundedCornersTransform(Context context, int px) {
        super();
        cornerRadius = Resources.getSystem().getDisplayMetrics().density * px;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return createRoundedBitmap(pool, toTransform);
    }

    private Bitmap createRoundedBitmap(BitmapPool mBitmapPool, Bitmap source) {
        if (source == null) { return null; }

        // Reuses a same-sized ARGB_8888 bitmap from Glide's pool when one is free, else allocates
        // a new one.
        Bitmap bitmap = mBitmapPool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader paints the source's pixels in place; the rectangle below matches the source
        // size exactly, so no clamped edge pixels are drawn.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
