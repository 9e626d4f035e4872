/*
 * Shows a content view, or a ListView built from an adapter, as a popup over an Activity window.
 * The many show, hide and dismiss variants all funnel into show, showAt or dismissPopup. One flag
 * drives both outside-touch dismissal and focus through setOutsideDismiss. init reapplies that
 * flag after installing a transparent background. In the list constructor, row clicks reach
 * whatever itemClickListener is set at click time, so the listener may be set after construction.
 */
package com.huawei.hwebgappstore.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 应用内通用弹窗：加载框、菜单列表与各类浮层都由它显示。
 * With outsideDismiss false a touch outside the popup leaves it open, as loading popups need.
 */
public class BasePopupWindow extends PopupWindow {

    /**
     * 弹窗相对锚点控件的位置
     */
    public enum Gravitys {
        CENTER, RIGHT, BELLOW
    }

    /**
     * 菜单列表项点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 弹窗关闭回调
     */
    public interface PopupListener extends PopupWindow.OnDismissListener {
        void onIdle();
    }

    /** showAt / showWindow 的位置代码：3 居中，4 底部，其他值为顶部 */
    private static final int LOCATION_CENTER = 3;
    /**
     * Any other code, for example 1 or 0, gives the top gravity in showAt.
     */
    private static final int LOCATION_BOTTOM = 4;

    private final Activity activity;
    /**
     * Kept so init can apply the same setting again after the background changes.
     */
    private boolean outsideDismiss;
    /**
     * Read on each click; while null, row clicks are ignored.
     */
    private OnItemClickListener itemClickListener;

    public BasePopupWindow(Activity activity, View contentView, boolean outsideDismiss) {
        this(activity, contentView, outsideDismiss, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupWindow(Activity activity, View contentView, boolean outsideDismiss, int width, int height) {
        super(contentView, width, height);
        this.activity = activity;
        setOutsideDismiss(outsideDismiss);
    }

    /**
     * 以列表为内容的菜单弹窗，点击项交给setOnItemClickListener设置的回调
     */
    public BasePopupWindow(Activity activity, ListAdapter adapter, boolean outsideDismiss, int width, int height) {
        // The new ListView becomes the content view, so getContentView returns it and the cast
        // below holds.
        this(activity, new ListView(activity), outsideDismiss, width, height);
        ListView listView = (ListView) getContentView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    /**
     * 设置透明背景，使外部点击规则生效
     */
    public void init() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applied again after the background is set, so touch and focus still follow the stored
        // flag.
        setOutsideDismiss(outsideDismiss);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDissmissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    /**
     * @param outsideDismiss true 点击弹窗外部时关闭
     */
    public void setOutsideDismiss(boolean outsideDismiss) {
        this.outsideDismiss = outsideDismiss;
        setOutsideTouchable(outsideDismiss);
        // A focusable popup takes key input, so with the flag true the back key can close it as
        // well.
        setFocusable(outsideDismiss);
    }

    public void setPopupBackground(int resId) {
        setBackgroundDrawable(activity.getResources().getDrawable(resId));
    }

    /**
     * 在界面中央显示；界面正在关闭时不显示
     */
    public void show() {
        // Repeated calls show the popup once, and nothing is shown over an activity that is
        // finishing.
        if (activity.isFinishing() || isShowing()) {
            return;
        }
        // The decor view is only the anchor for the window token; the popup is centred with no
        // offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void showPopup() {
        show();
    }

    public void showWindow() {
        show();
    }

    public void showAtCenter() {
        show();
    }

    /**
     * 按位置代码在parent中显示
     * @param width 宽度，不大于0时保持原宽度
     * @param height 高度，不大于0时保持原高度
     * @param parent 所在界面的任一控件
     * @param location 3 居中，4 底部，其他值为顶部
     * @param yOffset 竖直偏移
     */
    public void showAt(int width, int height, View parent, int location, int yOffset) {
        // Values of 0 or below keep the current size, so the negative WRAP_CONTENT and
        // MATCH_PARENT constants can't be set here.
        if (width > 0) {
            setWidth(width);
        }
        if (height > 0) {
            setHeight(height);
        }
        // Example: location 4 with yOffset 20 gives Gravity.BOTTOM, drawn 20 px up from the bottom
        // edge.
        int gravity = Gravity.TOP;
        if (location == LOCATION_CENTER) {
            gravity = Gravity.CENTER;
        } else if (location == LOCATION_BOTTOM) {
            gravity = Gravity.BOTTOM;
        }
        // The horizontal offset is always 0 here; showAtGravity takes an x offset.
        showAtLocation(parent, gravity, 0, yOffset);
    }

    public void showWindow(int width, int height, View parent, int location, int yOffset) {
        showAt(width, height, parent, location, yOffset);
    }

    public void showAtGravity(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    /**
     * 正在显示时关闭
     */
    public void dismissPopup() {
        // Guarded so calling any of the dismiss aliases on a closed popup does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    public void dismissWindow() {
        dismissPopup();
    }

    public void hidePopup() {
        dismissPopup();
    }

    public void hideWindow() {
        dismissPopup();
    }

    public boolean isPopupShowing() {
        return isShowing();
    }
}
