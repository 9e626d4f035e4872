/*
 * An ImageView that paints its drawable through a BitmapShader, either as a circle or as a
 * rounded-corner rectangle chosen by type. The constructor reads corner size, type and white
 * background from the RoundImageView attributes. onMeasure makes circle views square,
 * onSizeChanged or setType build the rectangle, and every onDraw rebuilds the shader scaled to
 * fill that shape. setNeedCut(false) bypasses all of this and draws as a plain ImageView.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.huawei.hwebgappstorepad.R;

public class RoundImageView extends ImageView {

    /**
     * 0 selects the circle and 1 selects rounded corners; setType maps any other value to the
     * circle.
     */
    private int type;
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUNDCORNERSMALL = 1;

    private Paint paint;
    private Matrix matrix;
    private BitmapShader shader;

    /**
     * 圆形图模式
     */

    private int radius;
    private int size;

    /**
     * 圆角图模式
     */
    private int borderRadius; // 圆角的大小
    private RectF rect;

    private boolean needCut = true;
    private boolean needWhiteBg = false;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Attributes are read by index 0, 1 and 2 in R.styleable.RoundImageView. The corner radius
        // defaults to 10 dp converted to pixels and rounded.
        borderRadius = ta
                .getDimensionPixelSize(
                        0,
                        Math.round(TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                        getResources().getDisplayMetrics())));
        type = ta.getInt(1, TYPE_CIRCLE);
        needWhiteBg = ta.getBoolean(2, false);
        ta.recycle();
    }

    public void setNeedCut(boolean needCut) {
        this.needCut = needCut;
    }

    public void setNeedWhiteBg(boolean needWhiteBg) {
        this.needWhiteBg = needWhiteBg;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // Takes the smaller of the two spec sizes, so 200 by 150 gives a 150 square with
            // radius 75.
            size = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
            radius = size / 2;
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needCut) {
            if (getDrawable() == null) {
                return;
            }
            updateShader();
            if (type == TYPE_ROUNDCORNERSMALL) {
                // rect comes from onSizeChanged or setType, and updateShader just above has scaled
                // the bitmap to cover it.
                canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
            } else {
                if (needWhiteBg) {
                    // The corners outside the circle are filled white only when needWhiteBg is
                    // set.
                    canvas.drawColor(Color.WHITE);
                } else {
                    canvas.drawColor(Color.TRANSPARENT);
                }
                // The circle is centred on (radius, radius), which is the view centre only because
                // onMeasure made the view square.
                canvas.drawCircle(radius, radius, radius, paint);
            }
        } else {
            //此处应该与原生的实现保持一样
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (type == TYPE_ROUNDCORNERSMALL) {
            // rect is created here on layout, and by setType when switching to rounded-corner mode.
            rect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * 初始化BitmapShader
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;

        if (type == TYPE_CIRCLE) {
            // 拿到bitmap宽或高的小值
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Scales the shorter bitmap side to the view size. For example, a 300 by 200 bitmap in
            // a 100 px view gives 0.5, so 150 by 100, and the circle shows the left part because
            // the shader is anchored at the origin.
            scale = size * 1.0f / bSize;

        } else if (type == TYPE_ROUNDCORNERSMALL) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(),
                    getHeight() * 1.0f / bitmap.getHeight());
        }
        // shader的变换矩阵，我们这里主要用于放大或者缩小
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    private Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap, so the shader works from the full source
        // image at its own size.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        // Other drawables are rasterised at their intrinsic size, or the view size when they have
        // none, on every draw.
        // Bitmap.createBitmap needs both sizes to be positive.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns early when the type is unchanged. Otherwise it stores the type, maps unknown values
     * to circle, builds rect at the current size for rounded mode, and requests layout so
     * onMeasure recomputes the circle square.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            if (this.type != TYPE_ROUNDCORNERSMALL && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            if (this.type == TYPE_ROUNDCORNERSMALL) {
                rect = new RectF(0, 0, getWidth(), getHeight());
            }
            requestLayout();
        }
    }
}
