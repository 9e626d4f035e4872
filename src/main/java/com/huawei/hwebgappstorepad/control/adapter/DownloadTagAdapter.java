/*
 * Shows one tag list from a shared DownloadFilterBean (types, languages or plans) as rows that can
 * be checked. A checked row gets a colored label and a visible check icon. Tapping a row toggles
 * the checked flag on the bean itself, passes the whole bean to the listener and redraws. A toggle
 * needs a network connection; when offline, a toast is shown and nothing changes.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.download.DownloadFilterBean;

/** 
 * 下载管理 筛选标签的适配器：类型、语言、计划
 * 
 */

public class DownloadTagAdapter extends BaseAdapter {

	/**
	 * 类型标签：1，语言标签：2，计划标签：3
	 */
	private int tagType = 0;

	/**
	 * Every count, lookup and toggle reads this bean directly, so it must be non-null for the
	 * adapter to draw.
	 */
	private DownloadFilterBean tagData;

	private Context context;

	private OnTagCheckedListener tagCheckedListener;

	/**
	 * tagType picks the list of tagData this adapter shows: 1 is types, 2 is languages, and any other
	 * value is plans. The bean is kept by reference, so toggling a tag here changes the caller's
	 * object.
	 */
	public DownloadTagAdapter(Context context, int tagType, DownloadFilterBean tagData) {
		this.context = context;
		this.tagData = tagData;
		this.tagType = tagType;
	}

	public DownloadFilterBean getTagData() {
		// Returns a new empty bean in place of null; only this getter guards against null.
		return tagData == null ? new DownloadFilterBean() : tagData;
	}

	@Override
	public int getCount() {
		if (1 == this.tagType) {
			return this.tagData.getTypeInfoList().size();
		} else if (2 == this.tagType) {
			return this.tagData.getLangTypeList().size();
		} else {
			return this.tagData.getPlanTypeList().size();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		if (1 == this.tagType) {
			return this.tagData.getTypeInfoList().get(position);
		} else if (2 == this.tagType) {
			return this.tagData.getLangTypeList().get(position);
		} else {
			return this.tagData.getPlanTypeList().get(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(this.context, R.layout.download_tag_item_layout, null);
			holder = new ViewHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.download_tag_item_ll);
			holder.label = (TextView) convertView.findViewById(R.id.download_tag_item_tv);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.download_tag_check_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String typeName;
		if (1 == this.tagType) {
			typeName = this.tagData.getTypeInfoList().get(position).getTypeInfoName();
		} else if (2 == this.tagType) {
			typeName = this.tagData.getLangTypeList().get(position).getLanguageStr();
		} else {
			typeName = this.tagData.getPlanTypeList().get(position).getPlanTypeName();

		}
		holder.label.setText(typeName);
		// The color and icon choice handles only the values 1, 2 and 3. For any other tagType the
		// rows show plan names, but they are drawn in the unchecked color with no check icon.
		switch (this.tagType) {
			case 1:
				// Checked rows use one fixed color and unchecked rows use another; the same two
				// colors are used for all three tag kinds.
				holder.label.setTextColor(Color.parseColor(this.tagData.getTypeInfoList().get(position).isChecked()
						? "#bc272d"
						: "#535353"));
				holder.checkIcon.setVisibility(this.tagData.getTypeInfoList().get(position).isChecked() ? View.VISIBLE
						: View.GONE);
				break;
			case 2:
				holder.label.setTextColor(Color.parseColor(this.tagData.getLangTypeList().get(position).isChecked()
						? "#bc272d"
						: "#535353"));
				holder.checkIcon.setVisibility(this.tagData.getLangTypeList().get(position).isChecked() ? View.VISIBLE
						: View.GONE);
				break;
			case 3:
				holder.label.setTextColor(Color.parseColor(this.tagData.getPlanTypeList().get(position).isChecked()
						? "#bc272d"
						: "#535353"));
				holder.checkIcon.setVisibility(this.tagData.getPlanTypeList().get(position).isChecked() ? View.VISIBLE
						: View.GONE);
				break;
			default:
				holder.label.setTextColor(Color.parseColor("#535353"));
				holder.checkIcon.setVisibility(View.GONE);
				break;
		}
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check comes before any change, so an offline tap leaves the bean,
				// the listener and the view untouched.
				if (!NetworkUtils.isNetworkConnected(DownloadTagAdapter.this.context)) {
					ToastUtils.showToast(DownloadTagAdapter.this.context, R.string.setting_network_bad);
					return;
				}
				switch (DownloadTagAdapter.this.tagType) {
					case 1:
						// Flips the flag on the bean's own item, so a checked type becomes
						// unchecked and an unchecked one becomes checked.
						boolean typeChecked = DownloadTagAdapter.this.tagData.getTypeInfoList().get(position).isChecked();
						DownloadTagAdapter.this.tagData.getTypeInfoList().get(position).setChecked(typeChecked ? false : true);
						break;
					case 2:
						boolean langChecked = DownloadTagAdapter.this.tagData.getLangTypeList().get(position).isChecked();
						DownloadTagAdapter.this.tagData.getLangTypeList().get(position).setChecked(langChecked ? false : true);
						break;
					case 3:
						boolean planChecked = DownloadTagAdapter.this.tagData.getPlanTypeList().get(position).isChecked();
						DownloadTagAdapter.this.tagData.getPlanTypeList().get(position).setChecked(planChecked ? false : true);
						break;
				}
				// The listener receives the same bean after the toggle, holding every list's
				// current checked state, not just the tapped tag.
				if (DownloadTagAdapter.this.tagCheckedListener != null) {
					DownloadTagAdapter.this.tagCheckedListener.onTagCheckedChanged(DownloadTagAdapter.this.tagData);
				}
				// Redraws so that the tapped row's color and check icon match its new flag.
				DownloadTagAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void setTagCheckedListener(OnTagCheckedListener tagCheckedListener) {
		this.tagCheckedListener = tagCheckedListener;
	}

	private static class ViewHolder {

		private LinearLayout container;
		private TextView label;
		private ImageView checkIcon;
	}

	/**
	 * Callback fired after each toggle made while online, with the bean already updated.
	 */
	public interface OnTagCheckedListener {
		void onTagCheckedChanged(DownloadFilterBean tagData);

	}
	
}
