/*
 * Draws plain text with a single Paint, breaking it into lines by measured width at any character
 * rather than at word boundaries. Line height is the font's ascent-to-descent span plus a leading,
 * which is either the set extra spacing or 1 dp. onMeasure and onDraw both call wrapText, and
 * wrapText fills and returns the shared lines list. The setters change the paint or the text and
 * request a layout and a redraw, except the color setter, which only redraws.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hwebgappstorepad.R;

import java.util.ArrayList;

public class CustomTextView extends View {
    /**
     * Kept for dpToPx, which reads the display density from it.
     */
    private Context context;
    private Paint paint = null;
    private String text = "测试数据";
    /**
     * A value of 0 or less means updateFontMetrics uses the 1 dp default leading.
     */
    private float lineSpacingExtra = 0f;
    /**
     * Height of one text line in pixels, recomputed whenever the text size or the spacing changes.
     */
    private float lineHeight;
    private Paint.FontMetrics fontMetrics;
    /**
     * The content is divided into rows according to the maximum width of the view
     */
    private ArrayList<String> lines = new ArrayList<String>(0);

    public CustomTextView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initPaint();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    /**
     * Initialize the brush parameters
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.black));
        // The 16 dp default size is rounded to whole pixels by dpToPx.
        paint.setTextSize(dpToPx(16.0F));
        updateFontMetrics();

    }

    private void updateFontMetrics() {
        fontMetrics = paint.getFontMetrics();
        if (lineSpacingExtra > 0) {
            // The leading is replaced rather than added to, so the font's own leading is
            // discarded.
            fontMetrics.leading = lineSpacingExtra;
        } else {
            fontMetrics.leading = dpToPx(1.0F);
        }
        // Example: an ascent of -15, a descent of 4 and a leading of 2 give a line height of 21.
        lineHeight = fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, density 2.75 and 1
     * dp give 3.25, which becomes 3.
     */
    public int dpToPx(float dpVal) {
        return Float.valueOf(
                context.getResources().getDisplayMetrics().density * dpVal + 0.5F)
                .intValue();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Under AT_MOST, the width shrinks to the one-line text width plus padding only if that
        // fits. Otherwise the offered maximum is kept and the text wraps. Under UNSPECIFIED, the
        // one-line width plus padding is used as it is.
        if (widthMeasureMode != MeasureSpec.EXACTLY) {
            if (widthMeasureMode == MeasureSpec.AT_MOST) {
                int width = Float.valueOf(paint.measureText(text)).intValue();
                if (getPaddingLeft() + width + getPaddingRight() <= measuredWidth) {
                    measuredWidth = getPaddingLeft() + width + getPaddingRight();
                }
            } else {
                int width = Float.valueOf(paint.measureText(text)).intValue();
                measuredWidth = width + getPaddingLeft() + getPaddingRight();
            }
        }

        if (heightMeasureMode != MeasureSpec.EXACTLY) {
            if (heightMeasureMode == MeasureSpec.AT_MOST) {
                // Lines are wrapped to the width just chosen, and fontMetrics.bottom is added once
                // so the last line's descenders fit. Example: 3 lines of height 21, a bottom of 5
                // and no padding give 68, capped at the offered height.
                int lineCount = wrapText(text, measuredWidth - getPaddingLeft() - getPaddingRight()).size();
                int h = getPaddingTop() + getPaddingBottom();
                h += Float.valueOf(lineCount * lineHeight).intValue();
                h += Float.valueOf(fontMetrics.bottom).intValue();
                measuredHeight = h > measuredHeight ? measuredHeight : h;
            } else {
                int lineCount = wrapText(text, measuredWidth - getPaddingLeft() - getPaddingRight()).size();
                int h = getPaddingTop() + getPaddingBottom();
                h += Float.valueOf(lineCount * lineHeight).intValue();
                h += Float.valueOf(fontMetrics.bottom).intValue();
                measuredHeight = h;
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = getPaddingLeft();
        // fontMetrics.top is negative, so subtracting it puts the first baseline low enough for
        // the tallest glyphs to stay below the top padding.
        float y = getPaddingTop() - fontMetrics.top;
        for (String line : wrapText(text, getWidth() - getPaddingLeft() - getPaddingRight())) {
            canvas.drawText(line, x, y, paint);
            y += lineHeight;
        }
    }


    /**
     * According to the width of the attribute composed of content spread, required number of lines and per line content
     *
     * @param text        The content text
     * @param contentSize The maximum width of the content available
     */
    private ArrayList<String> wrapText(String text, int contentSize) {
        // Text that fits in the width becomes a single line. Otherwise end grows one char at a
        // time, and when a width overflows, the line breaks before the char that overflowed; a char
        // wider than the width alone takes a line of its own. The remaining tail is added once end
        // reaches the text length and the tail fits.
        lines.clear();
        int textLength = text.length();
        // Empty text gives one empty line whenever the width is 0 or more, so onMeasure still
        // reserves one line of height.
        if (paint.measureText(text) <= contentSize) {
            lines.add(text);
        } else {
            int start = 0, end = 1;
            while (start < textLength) {
                // A line must hold at least one char, so the overflow check needs two or more
                // chars in [start, end). Example: a width of 20 and chars 8 wide split "abcd" into
                // "ab" and "cd".
                if (end - start > 1 && paint.measureText(text, start, end) > contentSize) {
                    lines.add(text.substring(start, end - 1));
                    start = end - 1;
                } else {
                    if (end < textLength) {
                        end++;
                    }
                }
                // The tail is accepted when it fits or is a single char. Otherwise the next pass
                // splits it through the overflow branch.
                if (end == textLength && (end - start == 1 || paint.measureText(text, start, end) <= contentSize)) {
                    lines.add(text.subSequence(start, end).toString());
                    break;
                }
            }
        }

        // The same list object is returned on every call, so a caller must use it before the next
        // wrapText call.
        return lines;
    }

    public void setText(String text) {
        // Null, empty or all-whitespace text becomes the empty string. Any other text is kept
        // untrimmed.
        if (text != null && text.trim().length() != 0) {
            this.text = text;
        } else {
            this.text = "";
        }
        // A layout is requested because the wrapped line count, and so the height, may change.
        this.requestLayout();
        this.invalidate();
    }

    public void setTextColor(int colorRes) {
        paint.setColor(getResources().getColor(colorRes));
        // Only the color changes, so a redraw is enough without a new layout.
        this.invalidate();
    }

    public void setTextSize(int dimensionRes) {
        // getDimension returns pixels, so a resource in any unit is converted to pixels.
        paint.setTextSize(getResources().getDimension(dimensionRes));
        updateFontMetrics();
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Sets the extra line spacing
     *
     * @param dimensionRes line dimension Id
     */
    public void setLineSpacingExtra(int dimensionRes) {
        // The stored value is in pixels and replaces the default leading once it is above 0.
        lineSpacingExtra = getResources().getDimension(dimensionRes);
        updateFontMetrics();
        this.requestLayout();
        this.invalidate();
    }
}
