/*
 * Feeds a grid of emoji cells from a list of IndexedLabel entries. Each cell shows the entry's
 * drawable id in face_iv, with three cases: the delete icon, an empty placeholder, or an emoji
 * image. Cell views are recycled through a ViewHolder kept as the view's tag.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.hwebgappstorepad.R;

import java.util.List;

/**
 * 表情适配器
 * 
 */
public class FaceAdapter extends BaseAdapter {
    
    /** 布局填充类 */
    private LayoutInflater inflater;
    
    /** 表情对象列表 */
    private List<IndexedLabel> faces;
    
    /** 总量 */
    private int count = 0;
    
    /**
     * 构造函数
     * 
     * @param context
     *            context
     * @param faces
     *            表情对象
     */
    public FaceAdapter(Context context, List<IndexedLabel> faces) {
        
        inflater = LayoutInflater.from(context);
        this.faces = faces;
        // The count is fixed here. Entries added to or removed from the list later do not change
        // getCount unless a new adapter is built.
        count = faces.size();
    }
    
    @Override
    public int getCount() {
        
        return count;
    }
    
    @Override
    public Object getItem(int index) {
        
        return faces.get(index);
    }
    
    @Override
    public long getItemId(int index) {
        
        return index;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        
        ViewHolder vh = null;
        IndexedLabel entity = faces.get(position);
        
        // A new view is inflated only when there is no recycled view. A recycled view reuses the
        // holder from its tag, so every branch below must set the icon.
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.face_item, null);
            vh.icon = (ImageView)view.findViewById(R.id.face_iv);
            view.setTag(vh);
        } else {
            vh = (ViewHolder)view.getTag();
        }
        
        // 删除图标
        if (entity.getIndex() == R.drawable.face_delete_select) {
            
            // 删除按钮不设置背景
            view.setBackgroundDrawable(null);
            vh.icon.setImageResource(entity.getIndex());
        } else { // 设置表情图片
                 
            // An entry with an empty label is a blank cell, with no image and no background.
            if (TextUtils.isEmpty(entity.getLabel())) { //实体为空
                view.setBackgroundDrawable(null);
                vh.icon.setImageDrawable(null);
            } else {
                // The entry itself is stored as the icon's tag, so code holding the ImageView can
                // get back to its IndexedLabel.
                vh.icon.setTag(entity);
                vh.icon.setImageResource(entity.getIndex());
            }
        }
        return view;
    }
    
    /**
     * 
     * Holder
     * 
     */
    private static class ViewHolder {
        
        /** 图标 */
        private ImageView icon;
    }
}
