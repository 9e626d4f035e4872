/*
 * Draws a vertical index strip and reports which entry a finger is over. The height is split into
 * equal slices, one per entry of indexTexts, and each touch maps its y to a slice. Each change of
 * slice highlights that entry, notifies the listener and shows the entry's text in the optional
 * TextView. Lifting or cancelling the touch clears the highlight and hides that TextView. The
 * entries start as a fixed list and can be replaced with setIndexText.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SideBar extends View {
    /**
     * The default entries are one leading non-letter entry followed by A to Z, 27 in all.
     */
    private static final String[] LETTERS = { "\u5f53\u524d", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z" };
    private TextView               textView;

    /**
     * A value of -1 means no entry is highlighted.
     */
    private int                    currentIndex = -1;
    private Paint                  paint        = new Paint();
    private List<String>           indexTexts;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(Color.parseColor("#00000000"));
        // Arrays.asList gives a fixed-size list backed by LETTERS; setIndexText replaces the list
        // rather than changing it.
        indexTexts = Arrays.asList(LETTERS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // This is integer division: a 540 px view with 27 entries gives 20 px slices, and any
        // remainder at the bottom stays unused.
        int singleHeight = height / indexTexts.size();
        int count = indexTexts.size();

        for (int i = 0; i < count; i++) {
            paint.setColor(Color.parseColor("#359dfe"));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(20);
            // The highlighted entry keeps the same colour and is only drawn in fake bold.
            if (i == currentIndex) {
                paint.setColor(Color.parseColor("#359dfe"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2
                    - paint.measureText(indexTexts.get(i)) / 2;
            float yPos;
            if (i == 0) {
                // The baseline sits at the middle of slice i, for example 10, 30 and 50 for 20 px
                // slices.
                yPos = singleHeight / 2;
            } else {
                yPos = singleHeight * i + singleHeight / 2;
            }
            String text = indexTexts.get(i);
            if (("\u5f53\u524d").equals(text)) {
                canvas.drawText("\u5f53\u524d", xPos, yPos, paint);
            } else {
                canvas.drawText(text, xPos, yPos, paint);
            }
            // reset clears the bold flag and every other setting, so the paint is set up again at
            // the top of each pass.
            paint.reset();

        }

    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldCurrentIndex = currentIndex;
        // Floors, so every point of a slice selects that slice's entry. With y 50, height 540 and
        // 27 entries, 2.5 floors to 2.
        int selectedIndex = (int) Math.floor(y * 1.0f / getHeight() * indexTexts.size());

        switch (action) {
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                // Lifting the finger or a cancelled gesture clears the highlight and hides the
                // text view without notifying.
                setBackgroundColor(Color.parseColor("#00000000"));
                currentIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                break;

            default :
                // Only a change of slice acts, so moving within one slice does not notify again. A
                // y above or below the view gives an index out of range, which is ignored.
                if (oldCurrentIndex != selectedIndex) {
                    if (selectedIndex >= 0 && selectedIndex < indexTexts.size()) {
                        notifySelected(listener,indexTexts.get(selectedIndex));
                        currentIndex = selectedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed, so the bar receives the whole gesture.
        return true;
    }

    private void notifySelected(OnTouchingLetterChangedListener listener, String selectedTxt) {
        // The listener and the TextView are each optional, and text that
        // StringUtils2.isEmptyOrNullLiteral rejects is passed to neither.
        if (null != listener && !StringUtils2.isEmptyOrNullLiteral(selectedTxt))
            listener.onTouchingLetterChanged(selectedTxt);

        if (null != textView && !StringUtils2.isEmptyOrNullLiteral(selectedTxt)) {
            textView.setText(selectedTxt);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps and changes the caller's own list. A blank entry is inserted at index 0, so the first
     * real entry moves to index 1 and the caller's list grows by one.
     */
    public void setIndexText(ArrayList<String> indexs) {
        indexTexts = indexs;
        indexTexts.add( 0, "");
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

}
