/*
 * getInstance lazily creates one shared instance that hides the loading popup, stopping the
 * shimmer animation first when it is running.
 */
package com.huawei.hwebgappstorepad.view.image;

import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;

public class LoadingPopupManager {
    private BasePopupWindow popupWindow;
    private ShimmerFrameLayout shimmerLayout;
    private static LoadingPopupManager instance;
    public static LoadingPopupManager getInstance(){
        if(instance == null){
            instance = new LoadingPopupManager();
        }
        return instance;
    }
    public  void dismiss(){
        if (popupWindow != null) {
            // shimmerLayout is dereferenced without a check, so it must be set whenever
            // popupWindow is non-null.
            if(shimmerLayout.isAnimationStarted()){
                shimmerLayout.stopShimmerAnimation();
            }
            popupWindow.dismissWindow();
        }
    }
}
