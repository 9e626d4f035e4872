/*
 * Recolors and optionally resizes a tab's TextView as the indicator scrolls, acting as its
 * scroll-color listener. setColorRange builds the color evaluator that onTextScroll later samples,
 * so the text color changes only after setColorRange has run. findTextView picks which TextView to
 * update from the slide view it is given.
 */
package com.huawei.hwebgappstorepad.view.viewpage.indicator.colortext;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.view.viewpage.color.ColorEvaluator;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.Indicator;

public class TextColorChanger implements Indicator.OnScrollColorListener{
    
    private ColorEvaluator colorEvaluator;
    
    /**
     * A value of -1 marks a size as unset; onTextScroll resizes only when both sizes are positive.
     */
    private float selectedSize = -1;
    private float normalSize = -1;
    private float sizeDelta = -1;
    
    private boolean pixelUnit = false;
    
    /**
     * Returns this so calls can be chained. The unselected color is passed first and the selected
     * color second, with 100 as the scale that onTextScroll's integer index uses.
     */
    public final TextColorChanger setColorRange(int selectColor , int unselectColor){
        colorEvaluator = new ColorEvaluator(unselectColor, selectColor,100);
        return this;
    }
    


    public TextView findTextView(View slideView , int index ){
        TextView tv;
        if(slideView instanceof TextView){
            tv = (TextView)slideView;
        }else if( slideView instanceof RelativeLayout){
            // Children are scanned from index 0, so the first TextView child wins.
            for (int i = 0; i < ((RelativeLayout)slideView).getChildCount(); i++) {
                if(((RelativeLayout)slideView).getChildAt(i) instanceof TextView){
                    return (TextView) ((RelativeLayout)slideView).getChildAt(i);
                }
            }
            tv = (TextView)slideView;
        }else{
            tv = (TextView)slideView;
        }
        return tv;
    }
    
    @Override
    public void onTextScroll(View textView, int index, float percent) {
        TextView tv = findTextView(textView, index);
        
        if(colorEvaluator != null){
            // percent becomes an integer from 0 to 100 by truncation, e.g. 0.376 gives 37.
            tv.setTextColor(colorEvaluator.getColor((int)(100*percent)));
        }

        // Size moves linearly from normalSize by sizeDelta times percent, e.g. normalSize 14,
        // sizeDelta 4 and percent 0.5 give 16.
        if(normalSize > 0 && selectedSize > 0){
            // pixelUnit selects raw pixels; otherwise the one-argument setTextSize treats the
            // value as scaled pixels (sp).
            if(pixelUnit){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX ,  normalSize + sizeDelta * percent );
            }else{
                tv.setTextSize( normalSize + sizeDelta * percent );
            }
        }

    }

}
