/*
 * Builds a grid cell view for a photo picker. It inflates forum_photoalbum_gridview_item into
 * itself and gives out its image, check-mark and select-area children. By implementing Checkable,
 * it keeps the checked state in a field: setChecked stores the state and swaps the check-mark
 * drawable, and toggle inverts the state by calling setChecked. The one- and two-argument
 * constructors both delegate to the three-argument one, so every instance inflates its layout and
 * looks up its children.
 */
package com.huawei.hwebgappstorepad.model.entity.forum;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstorepad.R;

/**
 * 自定义的CheckableRelativeLayout
 */
public class PhotoGridItem extends RelativeLayout implements Checkable {

    /**
     * Starts as false. Until setChecked runs, the check mark shows whatever drawable the layout
     * assigns.
     */
    private boolean checked; // 为true表示该项已经被选中, 为false表示未被选中

    private ImageView imageView; // 显示图片

    private ImageView selectView; // 右上角是否选中的对号

    private RelativeLayout clickPhotoView; // 右上角区域图片被点击时的事件处理

    private Context context;

    /**
     * 构造函数
     * 
     * @param context
     */
    public PhotoGridItem(Context context) {
        // The missing attrs is passed as null and defStyle as 0, so this delegates to the full
        // constructor.
        this(context, null, 0);
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public PhotoGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数, 加载布局并取得子控件
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PhotoGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // 将自定义XML(forum_photoalbum_gridview_item.xml)在当前的该类中显示
        LayoutInflater.from(context).inflate(R.layout.forum_photoalbum_gridview_item, this);

        // The lookups have to come after the inflate call, because the child views exist only once
        // the layout has been attached to this view.
        imageView = (ImageView) findViewById(R.id.photo_img_view);
        selectView = (ImageView) findViewById(R.id.photo_select); // 对号图标

        clickPhotoView = (RelativeLayout) findViewById(R.id.photo_select_clicklistener);
    }

    /**
     * 设置选中状态, 并切换右上角的图标
     */
    @Override
    public void setChecked(boolean checkedFlag) {
        // The field is set before the icon changes, so isChecked already returns the new value by
        // the time the drawable is swapped.
        checked = checkedFlag;

        // 根据选中状态切换图标
        selectView
                .setImageDrawable(checkedFlag ? getResources().getDrawable(R.drawable.forum_selected_img)
                        : getResources().getDrawable(R.drawable.forum_choose_img));
    }

    /**
     * 返回选项是否被选中
     * 
     * @return the checked
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Going through setChecked keeps the icon in step with the state. Flipping the field
        // directly would leave the old drawable showing.
        setChecked(!checked);
    }

    /**
     * 设置背景图片
     * 
     * @param resId
     */
    public void setImgResID(int resId) {
        if (imageView != null) {
            // This sets the ImageView's background, not its image. A bitmap set through setBitmap
            // is therefore drawn on top of it.
            imageView.setBackgroundResource(resId);
        }
    }

    public void setBitmap(Bitmap bm) {
        // The null check skips the call if the layout has no photo_img_view child.
        if (imageView != null) {
            imageView.setImageBitmap(bm);
        }
    }

    public ImageView getmImageView() {
        return imageView;
    }

    public ImageView getmSelect() {
        return selectView;
    }

    public RelativeLayout getClickPhotoView() {
        return clickPhotoView;
    }
}
