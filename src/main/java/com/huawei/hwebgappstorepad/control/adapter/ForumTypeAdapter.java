/*
 * Grid adapter for forum categories that pads the list with blank entries so the last grid row is
 * full. Blank cells get an empty-cell background and no click handler. Named cells get back their
 * original background and, when tapped, open CommandQueryToolFragment2 for the category URL
 * through MainActivity.showFragment.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.detail.CommandQueryToolFragment2;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumCatalogue;

import java.util.List;

/** 
 * 論壇分類的適配器
 * 
 */

public class ForumTypeAdapter extends BaseAdapter {

	private List<ForumCatalogue> items;

	private Context context;

	public ForumTypeAdapter(Context context, List<ForumCatalogue> items) {
		this.context = context;
		this.items = items;
		// 補齊空項，使數量為3的倍數
		int size = this.items.size();
		if (size % 3 == 1) {
			this.items.add(new ForumCatalogue());
			this.items.add(new ForumCatalogue());
		} else if (size % 3 == 2) {
			this.items.add(new ForumCatalogue());
		}
	}

	@Override
	public int getCount() {
		return (items == null ? 0 : items.size());
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.forum_type_grid_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.forum_type_grid_tex);
			// The label's inflated background is saved so that a recycled cell that was once blank
			// can get its normal background back.
			holder.background = holder.label.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ForumCatalogue temp = items.get(position);
		holder.label.setText(temp.getSecondCategoryName());
		// A cell counts as blank by its displayed text, so a category with a null or empty name is
		// treated like a padding entry.
		if ("".equals(holder.label.getText())) {
			holder.label.setOnClickListener(null);
			holder.label.setBackgroundResource(R.drawable.forum_grid_item_empty);
		} else {
			holder.label.setBackgroundDrawable(holder.background);
			holder.label.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!temp.getSecondCategoryName().isEmpty()) {
						// The cast requires the adapter's context to be MainActivity.
						CommandQueryToolFragment2 main = new CommandQueryToolFragment2(temp.getCategoryUrl());
						((MainActivity)context).showFragment(main, "commandQueryToolFragment");
					}
				}
			});
		}

		return convertView;
	}

	private static class ViewHolder {

		private TextView label;

		private Drawable background;
	}
	
}
