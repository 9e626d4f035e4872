/*
 * A plain colored View used as an indicator's slide bar, whose width can grow and shrink during a
 * page swipe. onPageScrolled stores the latest swipe offset and resolveScaledWidth reads it, so
 * the scaled width reflects whichever offset was reported last. In resolveWidth and
 * resolveScaledWidth, a nonzero fixedSize or customerWidth overrides the computed value.
 */
package com.huawei.hwebgappstorepad.view.viewpage.indicator.slidebar;

import android.content.Context;
import android.view.View;

import com.huawei.hwebgappstore.util.LogUtils2;

public class ScaleAndColorBar extends View implements ScrollBar{
    
    /**
     * Last positionOffset from onPageScrolled, 0 until the first callback.
     */
    private float scrollOffset;
    private int customerWidth ;

    public int getCustomerWidth() {
        return customerWidth;
    }
    public void setCustomerWidth(int customerWidth) {
        this.customerWidth = customerWidth;
    }
    protected int color;
    protected int fixedSize ;
    /**
     * Resolves to ScrollBar.Gravity, inherited through the interface, not android.view.Gravity.
     */
    protected Gravity gravity ;
    
    public ScaleAndColorBar(Context context , int color , int fixedSize ){
        // Placement defaults to Gravity.BOTTOM.
        this(context , color , fixedSize , Gravity.BOTTOM );
    }
    public ScaleAndColorBar(Context context , int color , int fixedSize , Gravity gravity ){
        super(context);
        this.color = color;
        this.setBackgroundColor(color);
        this.fixedSize = fixedSize;
        this.gravity = gravity;
        
    }
    
    public int getColor() {
        return color;
    }

    /**
     * Keeps the field and the painted background in step.
     */
    public void setColor(int color) {
        this.color = color;
        this.setBackgroundColor(color);
    }

    @Override
    public int resolveWidth(int count) {
        // Zero means no fixed size, so the width passed in is returned unchanged.
        if( fixedSize != 0){
            return fixedSize ;
        }
        return count;
    }
    @Override
    public int resolveScaledWidth(int count) {
        if( customerWidth != 0){
            return customerWidth ;
        }
        // r rises from 1 at offset 0 to 1.5 at offset 0.5, then falls back toward 1, so the bar is
        // widest mid-swipe.
        float r = scrollOffset <= 0.5f ? 1f + scrollOffset : 2f - scrollOffset ;
        
        // count is an int, so the division already truncates; e.g. count 100 gives avg 33, and
        // with offset 0.5 the result is (int)(33 * 1.5) = 49.
        int avg = (int) (count / 3);
        return (int) (avg * ( r ));
    }

    @Override
    public View getSlideView() {
        return this;
    }
    
    @Override
    public Gravity getGravity() {
        return gravity;
    }
    
    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        LogUtils2.logInfo("csc onPageScrolled position = " + position + " positionOffset = " + positionOffset + " positionOffsetPixels = " + positionOffsetPixels);
        scrollOffset = positionOffset;
    }
    
    
}
