/*
 * Lays out children left to right and starts a new row when the next child would pass parentWidth,
 * leaving viewMargin around each child. onMeasure and onLayout use the same wrap test, so the
 * measured row count matches the positions. parentWidth comes from setPWidth, or from the screen
 * width when the context is an Activity and no width has been set. Vertical drags scroll the
 * content inside the height of parentView, and addTypedView shortens long text before adding a
 * TEXT_VIEW child. A 1dp bottom line is drawn in onDraw.
 */
package com.huawei.hwebgappstorepad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;

public class FixGridLayout extends ViewGroup {

    private float lastTouchY;
    private float deltaY;
    /**
     * Raw pixels by default; setViewMargin converts its argument from dp.
     */
    private int viewMargin = 10;//每个子view的左,上, 右 ,下边距
    /**
     * 0 means not set yet.
     */
    private int parentWidth = 0;
    /**
     * When not 0, replaces the height spec that onMeasure receives.
     */
    private int heightMeasureSpec = 0;
    /**
     * Kept between -getHeight() and 0; a negative value means the content has scrolled up.
     */
    private int scrollOffset = 0;
    /**
     * Stays set after addTypedView, so later plain addView calls are also treated as this type.
     */
    private FixGrid_ViewType viewType;
    private View parentView;//用于在dispatchTouchEvent里面借助父view的高度判断是否超过其本身高度
    private Context context;

    public  FixGridLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context=context;
   }
    /**
     * @param context
     * @param attrs
     */
    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    /**
     * @param context
     */
    public FixGridLayout(Context context) {
        super(context);
        this.context=context;
    }
    public void setParentView(View v){
        parentView=v;
    }
    public void setViewMargin(int margin){

        viewMargin = DensityUtil2.dip2px(context,margin);
    }

    /**
     * Sets the width only once and only for an Activity context. If it stays 0, every child after
     * the first wraps to its own row.
     */
    private void initParentWidth() {
        if(context instanceof Activity)
        if(parentWidth==0)
            parentWidth=DensityUtil2.getScreenSize((Activity)this.context)[0];
    }
    public void setPWidth(int width){
        parentWidth=width;

    }

    public void setHeightMeasureSpec(int heightMeasureSpec) {
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int  height = 0;
        int count = getChildCount();
        int row = 1;
        int line_width = viewMargin;
        int line_height = viewMargin;
        initParentWidth();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if(this.heightMeasureSpec != 0){
                heightMeasureSpec = this.heightMeasureSpec;
            }
            int heig = MeasureSpec.makeMeasureSpec(heightMeasureSpec , MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec , MeasureSpec.AT_MOST),heig);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
            if(i == 0 || line_width + width + viewMargin <= parentWidth){
                line_width += width + viewMargin;
            }else if(line_width + width + viewMargin > parentWidth){
                line_width = viewMargin + width + viewMargin;
                line_height += height + viewMargin;
                row++;
            }
        }
        setMeasuredDimension(widthMeasureSpec,(height + viewMargin) * row + 0 + viewMargin);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child;
        int count = getChildCount();
        int width;
        int height;
        int left = viewMargin;
        int top = viewMargin;
        initParentWidth();
        LogUtils2.logInfo( this.getHeight() + "!!!!!!!!!!");
        for (int j = 0; j < count; j++) {
            child = getChildAt(j);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
            if(j != 0 && left + width + viewMargin > parentWidth){
                left = viewMargin;
                top += height + viewMargin;
            }
            child.layout(left , top , left + width , top + height);
            left += width + viewMargin;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBottomLine(canvas);

    }

    /**
     * Draws a 1dp line in max_tint_gray along the bottom edge of the view.
     */
    public void drawBottomLine(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.max_tint_gray));
        int border_width =DensityUtil2.dip2px(context, 1f);
        paint.setStrokeWidth(border_width);
        canvas.drawLine(0, getHeight() - border_width, getWidth(), getHeight() - border_width, paint);
    }
    /**
     * Clears the drag state and scrolls back to the top.
     */
    public void reset(){
        lastTouchY=0;
        deltaY=0;
        scrollOffset=0;
        scrollTo(0,0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        boolean result = true;
        super.dispatchTouchEvent(event);
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                result = super.dispatchTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                deltaY = event.getY() - lastTouchY;
                lastTouchY=event.getY();
                // No scrolling happens without parentView, or when dragging down while already at
                // the top. It also stops when dragging up once the parent height minus
                // scrollOffset covers this view. Example: parent 500, grid 800, offset -300 gives
                // 800 >= 800, so it stops.
                if (parentView == null
                        || (scrollOffset >= 0 && deltaY > 0)
                        || (parentView.getHeight() - scrollOffset >= getHeight() && deltaY < 0))
                    break;//向下滑动时判断scrollview滑完了没，向上滑动时在判断fragmentGrid的高度有没有也滑动完
                // The float delta is truncated to int by the compound assignment.
                scrollOffset+=deltaY;
                LogUtils2.logInfo("move"+scrollOffset);
                if(scrollOffset>0)
                    scrollOffset=0;
                if(scrollOffset<-getHeight())
                    scrollOffset=-getHeight();
                // The offset is negated, so a negative scrollOffset moves the content up.
                scrollTo(0, -scrollOffset);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 设置控件类型并添加控件
     * @param view
     * @param viewType
     */
    public void addTypedView(View view , FixGrid_ViewType viewType){
        this.viewType=viewType;
        this.addView(view);
    }
    /**
     * 增加类型判断，对不同类型的控件进行不同的处理
     */
    @Override
    public void addView(View child) {
        if(FixGrid_ViewType.TEXT_VIEW.equals(viewType)){
            int winWidthPX=DensityUtil2.getScreenSize((Activity)context)[0];
            TextView text = (TextView) child.findViewById(R.id.panding_text);
            int singleCharSizePx=Math.round(text.getTextSize()*3/5); //估算单个字符的宽度(px)
            int textviewSizePx=singleCharSizePx*text.getText().length();  //获取当前内容宽度px单位
            String textStr = text.getText().toString();
            LogUtils2.logInfo( "addView-> singleCharSizePx=" + singleCharSizePx);
            LogUtils2.logInfo( "addView-> textviewSizePx=" + textviewSizePx);
            LogUtils2.logInfo( "addView-> textStr=" + textStr);
            if(textviewSizePx>winWidthPX) {  //超过屏幕宽度时进行字符数截取
                String str="";
                int length=text.getText().length();
                for(int i=0;i<length;i++){  //循环对字符串进行匹配
                    if(i*singleCharSizePx>winWidthPX-viewMargin*2*3/5){  //字符宽度*字符个数到达屏宽即停止
                        str=textStr.substring(0,i);
                        break;
                    }
                }
                text.setText(str + "...");
            }
        }

        super.addView(child);
    }

    /**
     * The only type. Any other viewType, including null, adds children unchanged.
     */
    public enum FixGrid_ViewType{
        TEXT_VIEW  // (textView调用)需要对字符进行截取，改变值
    }
}
