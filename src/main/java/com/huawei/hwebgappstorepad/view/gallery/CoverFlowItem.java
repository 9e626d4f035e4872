/*
 * An ImageView that keeps a cover's unscaled size and an item number, and reports sizes multiplied
 * by scale factors it stores itself. setScaleX and setScaleY only record factors, so they must
 * come before setCoverBitmap or loadCover for the layout size to use them. The getters apply the
 * current factors on each call.
 */
package com.huawei.hwebgappstorepad.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.io.File;

public class CoverFlowItem extends ImageView {

    private int coverWidth = 0;
    private int coverHeight = 0;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private int number;
    private int originalCoverHeight;
    private Context context;

    public CoverFlowItem(Context context) {
        super(context);
        this.context  = context;
    }

    public CoverFlowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context  = context;
    }

    public CoverFlowItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context  = context;
    }

    @Override
    public void setScaleX(float sx) {
        // Stores the factor without calling super, so the view's own scale property is untouched.
        this.scaleX = sx;
    }

    @Override
    public void setScaleY(float sy) {
        this.scaleY = sy;
    }

    public void setNumber(int n) {
        this.number = n;
    }

    /**
     * 获取封面宽度，带坐标系缩放系数
     */
    public int getCoverWidth() {
        // intValue truncates; width 201 at scale 0.5 gives 100.5, reported as 100.
        return Float.valueOf(coverWidth * scaleX).intValue();
    }

    /**
     * 获取封面高度，带坐标系缩放系数
     */
    public int getCoverHeight() {
        return Float.valueOf(coverHeight * scaleY).intValue();
    }

    public int getNumber() {
        return number;
    }

    /**
     * 获取原封面的高度值，并非图片本身的高度，带坐标系缩放系数
     */
    public int getOriginalCoverHeight() {
        return Float.valueOf(originalCoverHeight * scaleY).intValue();
    }

    /**
     * 设置参数
     * 
     * @param bitmap 图片
     * @param coverHeight 原封面高度
     */
    public void setCoverBitmap(Bitmap bitmap, int coverHeight, float alpha) {
        // The bitmap must be non-null; its own height is kept apart from this cover height.
        originalCoverHeight = coverHeight;
        coverWidth = bitmap.getWidth();
        this.coverHeight = bitmap.getHeight();
        // Replaces any existing layout params, sized with the factors current at this call.
        setLayoutParams(new ViewGroup.LayoutParams(Float.valueOf(coverWidth
                * scaleX).intValue(), Float.valueOf(this.coverHeight * scaleY)
                .intValue()));
        setImageBitmap(bitmap);
    }

    public void loadCover(String imagePath, int originalHeight, int coverWidth,
            int coverHeight, int number) {
        // Size comes from the caller, so layout is set before the image arrives.
        this.originalCoverHeight = originalHeight;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        setLayoutParams(new ViewGroup.LayoutParams(Float.valueOf(coverWidth
                * scaleX).intValue(), Float.valueOf(coverHeight * scaleY)
                .intValue()));
        String uri = Uri.fromFile(new File(imagePath)).toString();
        // The number argument goes only to the loader; the field from setNumber is unchanged.
        ImageLoaderFactory.getDefault().loadImage(context, this, uri,
                number, null);
    }
}
