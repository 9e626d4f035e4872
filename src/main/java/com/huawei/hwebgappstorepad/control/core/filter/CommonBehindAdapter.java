/*
 * Adapts a list of filter items into list cells that each show the item's type name. getCount and
 * getItem read the list directly. getView inflates a cell only when no recycled view is offered,
 * and keeps its text view in a holder stored as the view's tag, so reused cells skip findViewById.
 */
package com.huawei.hwebgappstorepad.control.core.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.filter.FilterItem;

import java.util.List;

/**
 * 过滤项列表适配器<br/>
 */
public class CommonBehindAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, as assigned in the constructor, so getCount and getView see whatever the
     * caller's list holds at the time.
     */
    private List<FilterItem> items;
    private static class ViewHolder {
        private TextView nameView;
    }

    /**
     * 构造方法
     * 
     * @param context 上下文
     * @param items 列表数据
     */
    public CommonBehindAdapter(Context context, List<FilterItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
    	if(convertView == null) {
	    	viewHolder = new ViewHolder();
	    	convertView = View.inflate(context, R.layout.gridview_behind_itemview, null);
	        viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
	        convertView.setTag(viewHolder);
    	} else {
    		viewHolder = (ViewHolder) convertView.getTag();
    	}
        
        FilterItem iconInfo = items.get(position);
        viewHolder.nameView.setText(iconInfo.getTypeName());
        
        return convertView;
    }

}
