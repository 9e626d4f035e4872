/*
 * Shows DataInfo titles as tags, with at most one tag selected at a time. The selection flags live
 * on the caller's DataInfo objects, so clicks change the shared list directly. After each click
 * the list redraws, and any listener set through setOnCatalogItemClickListener receives the
 * clicked item.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.download.DataInfoCallback;

import java.util.List;

public class DownloadTagAdapter2 extends BaseAdapter {
	private Context context;
	private List<DataInfo> items;

	private DataInfoCallback listener = null;

	public DownloadTagAdapter2(Context context, List<DataInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView read the list without a null check, so
		// they rely on being called only for positions below this count.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TagHolder holder;
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.download_tag_item_layout, null);
			holder = new TagHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.download_tag_item_tv);		
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}

		DataInfo item = items.get(position);
		holder.titleView.setText(item.getDocTitle());
		// The title color follows each item's selected flag, so the redraw after a click repaints
		// every visible tag.
		holder.titleView.setTextColor(Color.parseColor(item.isSelected() ? "#bc272d" : "#535353"));
		
		// The click listener is bound again on every call because a recycled view may now show a
		// different position.
		holder.titleView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clearing all flags first keeps at most one tag selected. Clicking the tag that
				// is already selected clears everything and leaves none selected. The callback
				// still fires in that case, so the receiver has to check isSelected.
				if(!DownloadTagAdapter2.this.items.get(position).isSelected())
				{
				clearSelection();
				DownloadTagAdapter2.this.items.get(position).setIsSelected(true);
				notifyDataSetChanged();
				
				}
				else
				{
				clearSelection();
				DownloadTagAdapter2.this.items.get(position).setIsSelected(false);
				notifyDataSetChanged();
				}
				
	   			
	   			
	   			if(null!=DownloadTagAdapter2.this.listener)
	   				DownloadTagAdapter2.this.listener.onDataInfo(DownloadTagAdapter2.this.items.get(position));
				
			}
		
		});
		return convertView;
	}

	private void clearSelection()
	{
		final int len = this.items.size();
		for(int i = 0 ; i< len ; i++)
		{
			final DataInfo item = this.items.get(i);
			item.setIsSelected(false);
		}
		
	}
	
	private static class TagHolder {
		private TextView titleView;
	}

	public void setOnCatalogItemClickListener(DataInfoCallback listener){
		this.listener = listener;				
	}
	
}
