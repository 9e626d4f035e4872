/*
 * Binds a list of DealerInfo records into rows that each show the dealer's name and a selected or
 * unselected icon. The row whose index equals selectedPosition gets the selected icon.
 * setSelectedPosition moves that mark and redraws the list. A tap on a row reports its index to
 * the PositionCallback and then its DealerInfo to the OnRecordClickListener; either listener may
 * be unset.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;

import java.util.List;

public class DealerSearchHistoryAdapter extends BaseAdapter {

	private List<DealerInfo> dataList;
	private Context context;
	private PositionCallback itemClickListener;
	/**
	 * Index of the row drawn as selected. As an int field it starts at 0, so the first row shows
	 * as selected until setSelectedPosition is called.
	 */
	private int selectedPosition;
	private OnRecordClickListener recordClickListener;

	public void setOnItemClickListener(PositionCallback itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public DealerSearchHistoryAdapter(Context context, List<DealerInfo> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchHistoryViewHolder vh = null;
		// A row view is inflated once and its subviews are cached in a holder stored as its tag;
		// recycled views reuse that holder.
		if (convertView == null) {
			vh = new SearchHistoryViewHolder();
			convertView = View.inflate(context, R.layout.shop_search_recode_layout, null);
			vh.icon = (ImageView) convertView.findViewById(R.id.shop_search_history_iv);
			vh.label = (TextView) convertView.findViewById(R.id.shop_search_history_tv);
			vh.container = (LinearLayout) convertView.findViewById(R.id.shop_search_recode_layout);
			convertView.setTag(vh);
		} else {
			vh = (SearchHistoryViewHolder) convertView.getTag();
		}
		final DealerInfo dealer = dataList.get(position);
		vh.label.setText(dealer.getName());

		// Both branches set the icon because a recycled row would otherwise keep the icon from the
		// row it last showed.
		if (position == selectedPosition) {
			vh.icon.setImageResource(R.drawable.purchase_diolog_selected);
		} else {
			vh.icon.setImageResource(R.drawable.purchase_diolog_unselected);
		}
		
		// A new listener is attached on every bind so it captures this row's position and dealer
		// rather than those of a previous use of the view.
		vh.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onPositionSelected(position);
				}

				if (recordClickListener != null) {
					recordClickListener.onRecordClick(dealer);
				}
			}
		});
        return convertView;
	}
	
	private static class SearchHistoryViewHolder {
		private ImageView icon;
		private TextView label;
		private LinearLayout container;

	}

	/**
	 * Calling notifyDataSetChanged rebinds the visible rows, so the old row loses the selected
	 * icon and the new one gains it.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public void setOnRecordClickListener(OnRecordClickListener listener) {
		this.recordClickListener = listener;
	}

	public interface OnRecordClickListener {
		public void onRecordClick(DealerInfo dealerInfo);
	}
}
