/*
 * Shows a single photo inside a MainActivity, with side controls to close it or delete it.
 * createContentView inflates the layout, and initViews looks up the views. initPageData then hides
 * the bottom bar, reads the image source and position from the fragment params, loads the image
 * and starts a two-second timer that hides the side controls. Touching the photo toggles those
 * controls. Close pops the fragment stack, while delete first reports the stored position to a
 * registered listener and then pops it.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SettingPhotoFragment extends BaseFragment implements View.OnClickListener{
    
    private Context context;
    private View rootView;
    private ImageView photoView;
    private LinearLayout rightLayout;
    private ImageView closeView;
    private ImageView deleteView;
    
    private String imageSource;
    /**
     * Stays -1 when the params carry no "imagePosition" key, and in that case -1 is what the
     * delete listener receives.
     */
    private int imagePosition = -1;
    
    /**
     * Created by hideRightLayoutDelayed and cancelled and cleared in onDestroy2, so the pending
     * hide does not outlive the fragment.
     */
    private Timer hideTimer;
    private TimerTask hideTask;
    
    private OnPhotoDeleteListener deleteClickListener;
    
    /**
     * Callback for the delete control, given the position read from the params.
     */
    public interface OnPhotoDeleteListener{
        public void onPhotoDelete(int index);
    }
    
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        // context is later cast to MainActivity in onPause, initPageData and the timer task, so
        // the activity passed here has to be one.
        this.context = activity;
    }

    @Override
    public void onPause() {
        // Restores the bottom bar hidden in initPageData. The cast requires the hosting activity
        // to be a MainActivity.
        super.onPause();
        ((MainActivity) context).getBottomBarView().setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        photoView = (ImageView) rootView.findViewById(R.id.setting_photo_fragment_iv);
        
        rightLayout = (LinearLayout) rootView.findViewById(R.id.setting_photo_right_layout);
        closeView = (ImageView) rootView.findViewById(R.id.setting_photo_close_iv);
        deleteView = (ImageView) rootView.findViewById(R.id.setting_photo_delete_iv);
    }

    @Override
    public void initPageData() {
        ((MainActivity) context).getBottomBarView().setVisibility(View.GONE);
        
        Bundle bundle = getParams();
        // Each key is read only if present, so a missing bundle or key leaves the field defaults
        // of null and -1.
        if(null != bundle && bundle.containsKey("imageSource")){
            this.imageSource = bundle.getString("imageSource");
        }
        if(null != bundle && bundle.containsKey("imagePosition")){
            this.imagePosition = bundle.getInt("imagePosition");
        }
        Log.e("newTest", "imageSource: " + imageSource);
        // With an empty or null-literal source nothing is loaded, but the side controls are still
        // shown and scheduled to hide.
        if(!StringUtils2.isEmptyOrNullLiteral(imageSource)){
            ImageLoaderFactory.getDefault().loadImage(context, photoView, imageSource, 1, null);  
        }
        hideRightLayoutDelayed();
    }

    @Override
    public void initListeners() {
        photoView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(rightLayout.getVisibility() == View.VISIBLE){
                    rightLayout.setVisibility(View.GONE);
                }else{
                    rightLayout.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the touch unconsumed, and the toggle runs once for each
                // touch event this listener receives.
                return false;
            }
        });
        
        closeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    // Shows the side controls and hides them again after two seconds.
    private void hideRightLayoutDelayed(){
        rightLayout.setVisibility(View.VISIBLE);
        hideTimer = new Timer();
        hideTask = new TimerTask() {
            
            // TimerTask runs on the timer's background thread, so the visibility change is posted
            // to the UI thread.
            @Override
            public void run() {
                ((MainActivity) context).runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        rightLayout.setVisibility(View.GONE);
                    }
                });
                
            }
        };
        // A one-shot schedule, so the controls auto-hide only once, and later visibility changes
        // come from touches.
        hideTimer.schedule(hideTask, 2000);
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        if(null != hideTimer){
            // Cancelling drops a hide task that has not run yet, so it cannot touch rightLayout
            // after the fragment is destroyed.
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater){
        // rootView must be set here before initViews looks up its children.
        rootView = inflater.inflate(R.layout.setting_photo_fragment, null);
        return rootView;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_photo_close_iv :
                getStackManager().back();
                break;
                
            case R.id.setting_photo_delete_iv : 
                // The listener is optional, and without one delete behaves like close.
                if(null != deleteClickListener){
                    deleteClickListener.onPhotoDelete(imagePosition);
                }
                getStackManager().back();
                break;
                
        default:
            break;
        }
    }
    
    /**
     * Replaces any earlier listener. It must be set before the delete control is clicked for the
     * position to be reported.
     */
    public void setOnSettingPhotoDeleteClickListener (OnPhotoDeleteListener listener){
        this.deleteClickListener = listener;
    }
}
