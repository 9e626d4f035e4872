/*
 * Shows each string of a label list as one text row and reuses inflated rows through a view
 * holder. The list is kept by reference rather than copied, so the caller's changes appear after
 * notifyDataSetChanged, and a null list gives zero rows.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

import java.util.List;

/**
 * 
 * 子类目切换界面的子标签的Adapter
 * 
 */
public class SingleTextAdapter extends BaseAdapter{

	private List<String> labels;

	private static class ViewHolder {

		private TextView label;

	}
	
	private Context context;

	//构造函数
	public SingleTextAdapter(Context context,List<String> labelNames ) {
		this.context = context;
		// Kept by reference; the adapter never copies or changes it.
		labels = labelNames;
	}
	
	
	@Override
	public int getCount() {
		// A null list gives an empty view instead of an exception.
		return labels == null ? 0:labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder vh;
		// The row is inflated and its lookup cached only when no recycled view is given.
		if(contentView == null ){
			vh =new ViewHolder();
			contentView = View.inflate(context, R.layout.change_infotype_singleitem_layout, null);
			vh.label = (TextView)contentView.findViewById(R.id.change_info_singleitem_tv);
			contentView.setTag(vh);
		}else{
			vh = (ViewHolder) contentView.getTag();
		}
		vh.label.setText(labels.get(position));
		return contentView;
	}

	

}
