/*
 * Same dialog wrapper as BaseDialog, but built from the dialog_base_dobo layout, with a fixed
 * width from DensityUtil2.dip2px instead of a share of the display, no hideTitle, and an isShowing
 * query. The order is createDialog, then the setters, then show and dismiss; every method but show
 * needs createDialog first.
 */
package com.huawei.hwebgappstorepad.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstorepad.R;

public class DoboDialog {

    private Activity activity;
    /**
     * Set only by createDialog; show tolerates null here, while dismiss and isShowing do not.
     */
    private Dialog dialog;
    private View contentView;
    private View titleView;
    private LinearLayout contentLayout;
    private View bottomView;
    private View twoBtnLayout;
    private View oneBtnLayout;
    private TextView okButton;
    private TextView cancelButton;
    private TextView centerButton;
    private TextView contentText;
    private TextView titleText;
    private View lineUp;
    private View lineUpRed;
    private View lineDown;
    private ImageView imageView;
    private ProgressBar progressBar;

    public DoboDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * create dialog
     */
    @SuppressLint("InflateParams")
    public void createDialog() {
        dialog = new Dialog(activity, R.style.dialog);
        // Null parent: the root's layout attributes are ignored and the LayoutParams below set the
        // size.
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_base_dobo, null);
        initViews();
        // Width is whatever DensityUtil2.dip2px returns for 300.0F with this activity, not derived
        // from the display width; height wraps the content.
        LayoutParams lp = new LayoutParams(DensityUtil2.dip2px(activity,300.0F), LayoutParams.WRAP_CONTENT);
        // Has to precede setContentView, as Android rejects feature requests once content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView, lp);
        // A touch outside cancels the dialog, the same path dismiss takes.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Initialize the interface
     */
    public void initViews() {
        // Every lookup reads contentView, so this only works after the inflate in createDialog;
        // each cast expects that widget type under the id.
        titleView = contentView.findViewById(R.id.dialog_title);
        bottomView = contentView.findViewById(R.id.dialog_bottom);
        twoBtnLayout = contentView.findViewById(R.id.dialog_bottom_two_btn);
        oneBtnLayout = contentView.findViewById(R.id.dialog_bottom_one_btn);
        centerButton = (TextView) contentView.findViewById(R.id.dialog_center_btn);
        titleText = (TextView) contentView.findViewById(R.id.dialog_title_text);
        okButton = (TextView) contentView.findViewById(R.id.dialog_ok);
        cancelButton = (TextView) contentView.findViewById(R.id.dialog_cancle);
        contentText = (TextView) contentView.findViewById(R.id.dialog_content);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.dialog_content_layout);
        imageView = (ImageView) contentView.findViewById(R.id.dialog_image);
        progressBar = (ProgressBar) contentView.findViewById(R.id.dialog_progras);
        lineUp = contentView.findViewById(R.id.line_up);
        lineDown = contentView.findViewById(R.id.line_down);
        lineUpRed = contentView.findViewById(R.id.line_up_red);
    }



    /**
     * @param content text to show
     * @param color text color
     * @param size text size
     */
    public void setContent(String content, int color, int size) {
        // setTextSize treats the int as scaled pixels, and gravity is forced to centre.
        contentText.setText(content);
        contentText.setTextColor(color);
        contentText.setTextSize(size);
        contentText.setGravity(Gravity.CENTER);
    }

    /**
     * setOkButton
     *
     * @param name button text
     * @param color text color
     * @param size text size
     * @param listener click listener
     */
    public void setOkButton(String name, int color, int size, OnClickListener listener) {
        // Overwrites any earlier text, colour, size and listener; closing on click is up to the
        // listener.
        okButton.setText(name);
        okButton.setTextColor(color);
        okButton.setTextSize(size);
        okButton.setOnClickListener(listener);
    }

    /**
     * setCancelButton
     *
     * @param name button text
     * @param color text color
     * @param size text size
     * @param listener click listener
     */
    public void setCancelButton(String name, int color, int size, OnClickListener listener) {
        cancelButton.setText(name);
        cancelButton.setTextColor(color);
        cancelButton.setTextSize(size);
        cancelButton.setOnClickListener(listener);
    }

    /**
     * show base dialog
     */
    public void show() {
        // Skipped before createDialog or while visible, so repeated calls have no extra effect.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * dismiss the dialog
     */
    public void dismiss() {
        // cancel, not dismiss, so an OnCancelListener on the dialog fires as well.
        dialog.cancel();
    }
    
    /**
     * Reads the wrapped dialog directly, so it throws NullPointerException if createDialog has not
     * run.
     */
    public boolean isShowing(){
        return dialog.isShowing();
    }
}
