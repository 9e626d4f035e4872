/*
 * Contract for an indicator's slide bar: the view to move, where to draw it, its width at rest and
 * while scaled, and the page scroll notifications that can drive the scaled width.
 */
package com.huawei.hwebgappstorepad.view.viewpage.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
    
    
    public static enum Gravity{
        TOP , TOP_FLOAT , BOTTOM , BOTTOM_FLOAT , CENTENT , CENTENT_BACKGROUND
    };
    
    
    /**
     * 移动View , 包含装饰在其上的view
     */
    public View getSlideView();
    
    /**
     * slidebar绘制的位置信息  Gravity.TOP , Gravity.CENTENT_BACKGROUND , Gravity.BOTTOM
     */
    public Gravity getGravity();
    /**
     * 计算滑动条的宽度
     */
    public int resolveWidth(int count);
    
    /**
     * Width that may vary with the scroll position last passed to onPageScrolled.
     */
    public int resolveScaledWidth(int count);
    
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels);
    
    
}
