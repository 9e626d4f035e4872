/*
 * Builds in-window dialogs. Builder wraps a DialogView and sets its content, size and position. On
 * build it attaches the DialogView's root, hidden, to the static container given to setContainer.
 * Without a container, build returns a manager holding no views, and show and dismiss then do
 * nothing. show makes the root visible, adds FLAG_SECURE to the activity window and marks home
 * hidden, and dismiss reverses each of these steps. The context must be a MainActivity, since it
 * is cast for window access and to register the dialog view and hide listener.
 */
package com.huawei.hwebgappstorepad.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

public class DialogManager
{
    public static class Builder
    {
        private Context context;
        
        private DialogView dialogView;
        
        public Builder(Context context)
        {
            this.context = context;
            this.dialogView = new DialogView(context);
        }
        
        public Builder setContentView(View view)
        {
            dialogView.setContentView(view);
            return this;
        }
        
        public Builder setAnchor(View anchorView, BasePopupWindow.Gravitys gravity)
        {
            dialogView.positionAnchored(anchorView, gravity);
            return this;
        }
        
        public Builder setCenter()
        {
            dialogView.centerDialog();
            return this;
        }
        
        /**
         * Calling this after setAnchor repositions the dialog with the new size. After setCenter
         * alone, the earlier centered margins stay unchanged.
         */
        public Builder setSize(int width, int height)
        {
            dialogView.setSize(width, height);
            return this;
        }
        
        public DialogManager build()
        {
            DialogManager dialogManager = new DialogManager();
            if (container != null)
            {
                dialogView.attachTo(container);
                dialogManager.contentView = dialogView.getRootView();
                ((MainActivity) context).setDialogView(dialogManager.contentView);
                dialogManager.dialogView = dialogView;
            }
            return dialogManager;
        }
    }
    
    private View contentView;
    
    private DialogView dialogView;
    
    private OnHideListener hideListener;
    
    private OnShowListener showListener;
    
    /**
     * Static, so every dialog built after setContainer attaches to this one container.
     */
    private static ViewGroup container;
    
    public DialogView getDialogView()
    {
        return dialogView;
    }
    public interface OnHideListener
    {
        void onHide();
    }
    
    /**
     * Stores the listener. When a dialog view exists, it also hands the listener to the DialogView
     * for gray-area dismissals and to the activity.
     */
    public void setHideListener(OnHideListener hideListener)
    {
        this.hideListener = hideListener;
        if(dialogView!=null)
        {
            dialogView.setHideListener(hideListener);
            ((MainActivity)dialogView.getContext()).setDialogHideListener(hideListener);
        }
        
    }
    
    public void setShowListener(OnShowListener showListener)
    {
        this.showListener = showListener;
    }
    
    public static void setContainer(ViewGroup container)
    {
        DialogManager.container = container;
    }
    
    public interface OnShowListener
    {
        void onShow();
    }
    
    public View getDialogLayout()
    {
        return dialogView.getDialogLayout();
    }
    
    public View getDialogRoot(){
        
        return dialogView.getDialogRoot();
    }
    
    public void show()
    {
        // Does nothing when build found no container.
        if (contentView != null)
        {
            ((MainActivity) dialogView.getContext()).getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // Marking home hidden is also what enables the gray-area click handler in DialogView.
            MainActivity.setHomeVisible(false);
            contentView.setVisibility(View.VISIBLE);
            if (showListener != null)
            {
                showListener.onShow();
            }
        }
    }
    
    public void dismiss()
    {
        if (contentView != null)
        {
            ((MainActivity) dialogView.getContext()).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_SECURE);
            MainActivity.setHomeVisible(true);
            contentView.setVisibility(View.GONE);
            if (hideListener != null)
            {
                hideListener.onHide();
            }
        }
    }
}
