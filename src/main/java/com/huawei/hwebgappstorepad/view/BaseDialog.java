/*
 * Wraps an Android dialog built from the dialog_base layout, sized to 30 percent of the display
 * width and cancelled by a touch outside it. Callers call createDialog once, then set the content
 * and buttons, then show and later dismiss. createDialog inflates the layout and has initViews
 * cache its child views in fields, so every setter, hideTitle and dismiss need createDialog to
 * have run first.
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

import com.huawei.hwebgappstorepad.R;

public class BaseDialog {

    private Activity activity;
    /**
     * Null until createDialog runs; show checks for null, dismiss does not.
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

    public BaseDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * create dialog
     */
    @SuppressLint("InflateParams")
    public void createDialog() {
        dialog = new Dialog(activity, R.style.dialog);
        // Inflated without a parent, so the root's own layout_width and layout_height are dropped
        // and the LayoutParams passed to setContentView set the size instead.
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_base, null);
        // Must follow the inflate, since every lookup in initViews goes through contentView.
        initViews();
        LayoutParams lp;
        // Multiplies before dividing to keep integer precision: a 1280-pixel-wide display gives
        // 1280 * 30 / 100 = 384 pixels, while the height wraps the content.
        int dialogWidth = activity.getWindowManager().getDefaultDisplay().getWidth() * 30 / 100;
        lp = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
        // Android requires window features to be requested before content is set, so this cannot
        // move below setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView, lp);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Initialize the interface
     */
    public void initViews() {
        // Public, but contentView is set only by createDialog; each cast expects the layout to
        // hold that widget type under the id.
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
     * hide the title
     */
    public void hideTitle() {
        // GONE rather than INVISIBLE, so the title and the line_up divider give up their layout
        // space.
        titleView.setVisibility(View.GONE);
        lineUp.setVisibility(View.GONE);
    }

    /**
     * @param content text to show
     * @param color text color
     * @param size text size
     */
    public void setContent(String content, int color, int size) {
        // TextView.setTextSize reads the int as scaled pixels, and the text is centred whatever
        // gravity the layout set.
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
        // Each call replaces the earlier text, styling and listener; nothing here closes the
        // dialog on a click, that is left to the listener.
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
        // Does nothing before createDialog or while already visible, so repeated calls don't show
        // it twice.
        if (null != dialog&& !dialog.isShowing())
            dialog.show();
    }

    /**
     * dismiss the dialog
     */
    public void dismiss() {
        // Uses cancel rather than dismiss, so an OnCancelListener on the dialog runs before it
        // closes.
        dialog.cancel();
    }
}
