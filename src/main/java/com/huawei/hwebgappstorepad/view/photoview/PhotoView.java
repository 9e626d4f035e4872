/*
 * Shows an image through three matrices. baseMatrix fits the drawable into the view's content
 * size, zoomMatrix holds the user's zoom and drag in view pixels, and drawMatrix, their product,
 * is handed to setImageMatrix. Every change goes through applyMatrix, which rebuilds drawMatrix
 * and shifts zoomMatrix so that the image stays centred or against its edges. A new size or a new
 * drawable rebuilds the base fit, and a new drawable also resets the zoom. Touches reach the scale
 * detector first, and reach the gesture detector only while no pinch is in progress.
 */
package com.huawei.hwebgappstorepad.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for photo previews: the image is fitted into the view, can be zoomed by pinching
 * (up to three times) or by a double tap, and moved while zoomed. A single tap goes to the
 * {@link PhotoTapListener}. While the zoomed image can still move sideways the view says it can
 * scroll horizontally, so a pager around it waits.
 */
public class PhotoView extends ImageView {

    /**
     * zoomTo clamps every pinch and double tap into 1 to MAX_SCALE, so the image is never shown
     * smaller than its fitted size.
     */
    private static final float MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * getDisplayRect reuses this rect, so a caller that keeps the returned rect sees it change on
     * the next call.
     */
    private final RectF displayRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private PhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView draws with the matrix from setImageMatrix only in MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so it is multiplied
                // onto the current zoom; e.g. zoom 2 and factor 1.1 ask for 2.2, which zoomTo then
                // clamps.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // The tap is given as a fraction of the shown image, e.g. an image drawn from
                    // x 100 to 500 and tapped at 300 gives 0.5. A tap outside the image gives a
                    // value below 0 or above 1.
                    photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to the fitted size; otherwise the image zooms to twice
                // its size around the tapped point.
                zoomTo(getScale() > 1.0f ? 1.0f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances are the last position minus the new one, hence the
                // negation. If the move opens a gap, applyMatrix pulls the image back.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets an android:src image before these fields exist.
        if (zoomMatrix != null) {
            // A new image starts fitted and unzoomed.
            zoomMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A new size or position changes the fit, so the base is rebuilt while the zoom is kept.
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image the view handles touches as a plain ImageView.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees every event so it can notice a second finger. During a pinch the
        // gesture detector is skipped, so the pinch is not also taken as a drag or a tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        // The half-pixel margin absorbs float rounding, so a fitted image whose edges lie on the
        // view's edges reports false in both directions.
        if (direction > 0) {
            return rect.right > getWidth() + 0.5f;
        }
        return rect.left < -0.5f;
    }

    private float getScale() {
        // MSCALE_X of zoomMatrix is the zoom alone, because the fit lives in baseMatrix and
        // zoomMatrix only gets uniform scales and translations; e.g. after a double tap it reads
        // 2.
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // The target is clamped first and then turned into a factor against the current zoom,
        // because postScale multiplies. E.g. a zoom of 2.5 and a request of 4 clamp to 3, so the
        // image is scaled by 1.2 around the focus.
        float target = Math.max(1.0f, Math.min(MAX_SCALE, scale));
        float factor = target / getScale();
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Fits the image into the view, centred, keeping its aspect ratio.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // With no image, an unsized view, or a drawable with no intrinsic size, the base stays the
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        // The zoom is applied again over the new base, which re-centres the image.
        applyMatrix();
    }

    /**
     * Keeps the zoomed image from leaving gaps at the edges it covers, and centres it along an axis
     * where it is smaller than the view.
     */
    private void applyMatrix() {
        // drawMatrix is built once only to measure where the image lands. The correction then goes
        // into zoomMatrix, and drawMatrix is rebuilt from it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = getDisplayRect();
        float dx = 0;
        float dy = 0;
        // On each axis, an image no larger than the view is centred, and a larger one is shifted
        // until it closes a gap at either edge. E.g. in a view 1000 wide, an image spanning 50 to
        // 1250 gets dx -50.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // With no drawable the whole view counts as the image, so applyMatrix computes no
            // shift and canScrollHorizontally reports false.
            displayRect.set(0, 0, getWidth(), getHeight());
        } else {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
        }
        return displayRect;
    }
}
