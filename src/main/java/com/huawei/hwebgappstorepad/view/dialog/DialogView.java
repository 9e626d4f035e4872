/*
 * Holds the views of one in-window dialog inflated from a common layout: a gray backdrop, a
 * pointer image and a dialog box whose content, size and margins callers set. Positioning sets the
 * top and left margins of RelativeLayout params, computed from the screen size, the anchor's
 * window location and the stored width and height. When enabled, a click on the gray area hides
 * the dialog the same way DialogManager.dismiss does. The context is cast to MainActivity for the
 * window, the screen size and the soft keyboard.
 */
package com.huawei.hwebgappstorepad.view.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.TaskCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

public class DialogView
{
    private Context context;
    
    private LayoutInflater inflater;
    
    private LinearLayout dialogLayout;
    
    private RelativeLayout dialogRoot;
    
    private TextView titleView;
    
    private FrameLayout contentFrame;
    
    private View dialogView;
    
    private View grayArea;
    
    /**
     * Default size until setSize is called. setContentView and the centering math both read these
     * fields.
     */
    private int width = 100;
    
    private int height = 100;
    
    /**
     * When false, a gray click still hides the keyboard and runs the callback, but the dialog
     * stays showing.
     */
    private boolean dismissOnGrayClick = true;
    
    private TaskCallback grayAreaListener;
    
    private ImageView pointImage;
    
    private DialogManager.OnHideListener hideListener;
    
    /**
     * Remembered so setSize can redo the anchored layout with the new size.
     */
    private View anchorView;
    
    private BasePopupWindow.Gravitys anchorGravity;
    
    public void setHideListener(DialogManager.OnHideListener hideListener)
    {
        this.hideListener = hideListener;
    }
    
    public DialogView(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }
    
    public Context getContext()
    {
        return context;
    }
    
    public void initViews()
    {
        dialogView = inflater.inflate(R.layout.common_dialog_layout, null);
        dialogLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_layout);
        dialogRoot = (RelativeLayout) dialogView.findViewById(R.id.dialog_root);
        titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        contentFrame = (FrameLayout) dialogView.findViewById(R.id.dialog_content);
        grayArea = dialogView.findViewById(R.id.dialog_gray);
        pointImage = (ImageView) dialogView.findViewById(R.id.dialog_point);
        // setOnClickListener makes the box clickable even with a null listener, so taps inside it
        // are consumed rather than falling through to the gray area.
        dialogLayout.setOnClickListener(null);
        
        grayArea.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Acts only while home is hidden, which DialogManager.show arranges. It hides the
                // keyboard and runs the gray-area callback. The dialog is then hidden only if
                // dismissOnGrayClick is true, restoring what DialogManager.dismiss restores.
                if (!MainActivity.isHomeVisibleStatic())
                {
                    ((MainActivity) context).hideSoftKeyboard();
                    if (grayAreaListener != null)
                    {
                        grayAreaListener.onTask();
                    }
                    if (dismissOnGrayClick)
                    {
                        ((MainActivity) context).getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_SECURE);
                        MainActivity.setHomeVisible(true);
                        dialogView.setVisibility(View.GONE);
                        if (hideListener != null)
                        {
                            hideListener.onHide();
                        }
                    }
                }
            }
        });
    }
    
    public void setDismissOnGrayClick(boolean dismissOnGrayClick)
    {
        this.dismissOnGrayClick = dismissOnGrayClick;
    }
    
    public void setOnClickGrayAreaListener(TaskCallback taskCallback)
    {
        grayAreaListener = taskCallback;
    }
    
    public void attachTo(ViewGroup container)
    {
        if (dialogView != null)
        {
            // Adds the whole inflated root to the container and hides it at once;
            // DialogManager.show makes it visible later.
            container.addView(dialogView);
            dialogView.setVisibility(View.GONE);
        }
    }
    
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        RelativeLayout.LayoutParams dialogLayoutParams = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
        dialogLayoutParams.width = width;
        dialogLayoutParams.height = height;
        dialogLayout.setLayoutParams(dialogLayoutParams);
        // Re-runs anchored positioning with the new size. A dialog placed only by centerDialog is
        // not recentered here.
        if (anchorView != null && anchorGravity != null)
        {
            positionAnchored(anchorView, anchorGravity);
        }
    }
    
    public void positionAnchored(View anchorView, BasePopupWindow.Gravitys gravity)
    {
        this.anchorView = anchorView;
        this.anchorGravity = gravity;
        // Used only in the BELLOW case, where it is subtracted from the anchor's window Y.
        int statusBarHeight = getStatusBarHeight();
        int[] anchorLocation = new int[2];
        anchorView.getLocationInWindow(anchorLocation);
        // The screen size is halved to get the center point. The dialog starts at x = center and y
        // = 0 unless the gravity case changes them.
        int xCenterPoint = DensityUtil2.getScreenSize((MainActivity) context)[0] / 2;
        int yCenterPoint = DensityUtil2.getScreenSize((MainActivity) context)[1] / 2 ;
        // The pointer's width offsets the dialog past the pointer in the RIGHT and BELLOW cases.
        int anchorWidth = getAnchorWidth(pointImage);
        int anchorWidth_left = anchorView.getWidth();
        int dialog_x = xCenterPoint;
        int dialog_y = 0;
        int pointX = xCenterPoint;
        int pointY = yCenterPoint;
        switch (gravity)
        {
            case CENTER:
                if(pointImage != null){
                    pointImage.setVisibility(View.GONE);
                }
                dialog_x = xCenterPoint - width/2;
                dialog_y = yCenterPoint - height/2;
                pointX = xCenterPoint;
                pointY = yCenterPoint;
                break;
            case RIGHT:
                // RIGHT places the dialog just past the pointer, beside the anchor's right edge.
                pointX = anchorWidth_left + anchorLocation[0];
                // Example: an anchor at x 100 and 200 wide, with a 20-pixel pointer, gives pointX
                // 300 and dialog_x 320. dialog_y stays 0 and pointY stays at the screen center.
                dialog_x = pointX + anchorWidth;
                break;
            case BELLOW:
                // Puts the pointer at the anchor's bottom edge, centered horizontally under it;
                // dialog_y stays 0.
                pointY = anchorLocation[1] + anchorView.getHeight() - statusBarHeight;
                pointX = anchorLocation[0] + (anchorWidth_left - anchorWidth) / 2;
                // An anchor right of center makes the dialog extend left. With width 400, pointer
                // 20 and pointX 900, dialog_x is 900 - 400 + 15 + 20 = 535. Otherwise the dialog
                // starts 15 pixels left of the pointer.
                if (anchorLocation[0] > xCenterPoint)
                {
                    dialog_x = pointX - width + 15 + anchorWidth;
                }
                else
                {
                    dialog_x = pointX - 15;
                }
                
                break;
        }
        
        RelativeLayout.LayoutParams pointParams = (RelativeLayout.LayoutParams) pointImage.getLayoutParams();
        // The pointer's left margin is 30 pixels left of pointX, and its top margin is pointY.
        pointParams.setMargins(pointX-30, pointY, 0, 0);
        pointImage.setLayoutParams(pointParams);
        
        RelativeLayout.LayoutParams dialogLayoutParams = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
        // Only the left and top margins place the box; the right and bottom margins are set to 0.
        dialogLayoutParams.setMargins(dialog_x, dialog_y, 0, 0);
        dialogLayout.setLayoutParams(dialogLayoutParams);
    }
    
    /**
     * Hides the pointer and centers the box using the current width and height. A 1000x800 screen
     * with a 400x300 box gives margins of 300 and 250. No anchor is recorded.
     */
    public void centerDialog()
    {
        int xCenterPoint = DensityUtil2.getScreenSize((MainActivity) context)[0] / 2;
        int yCenterPoint = DensityUtil2.getScreenSize((MainActivity) context)[1] / 2;
        if(pointImage != null){
            pointImage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams pointParams = (RelativeLayout.LayoutParams) pointImage.getLayoutParams();
            pointParams.setMargins(xCenterPoint, yCenterPoint, 0, 0);
            pointImage.setLayoutParams(pointParams);
        }
        int dialog_x = xCenterPoint - width/2;
        int dialog_y = yCenterPoint - height/2;
        RelativeLayout.LayoutParams dialogLayoutParams = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
        dialogLayoutParams.setMargins(dialog_x, dialog_y, 0, 0);
        dialogLayout.setLayoutParams(dialogLayoutParams);
    }
    
    private int getStatusBarHeight()
    {
        Rect frame = new Rect();
        ((MainActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is the space above the window content, and it is
        // used as the status bar height.
        return frame.top;
    }
    
    private int getAnchorWidth(View anchor)
    {
        RelativeLayout.LayoutParams anchorLayoutParams = (RelativeLayout.LayoutParams) anchor.getLayoutParams();
        // Returns the declared layout width, which can be a negative constant such as WRAP_CONTENT
        // rather than a pixel size.
        return anchorLayoutParams.width;
    }
    
    public void setContentView(View view)
    {
        if (dialogLayout != null)
        {
            // Replaces any earlier content, then reapplies the stored width and height, so a size
            // set before the content still holds.
            dialogLayout.removeAllViews();
            dialogLayout.addView(view);
            RelativeLayout.LayoutParams dialogLayoutParams = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
            dialogLayoutParams.width = width;
            dialogLayoutParams.height = height;
            dialogLayout.setLayoutParams(dialogLayoutParams);
        }
    }
    
    public View getRootView()
    {
        return dialogView;
    }
    
    public LinearLayout getDialogLayout()
    {
        return dialogLayout;
    }
    
    public RelativeLayout getDialogRoot(){
        return dialogRoot;
    }
}
