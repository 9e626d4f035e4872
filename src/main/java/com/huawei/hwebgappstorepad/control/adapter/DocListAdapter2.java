/*
 * Backs an events and news list of DataInfo rows, drawing each row's title, region, city, date and
 * optional image, and highlighting the row at currentPosition. Data comes in through setData,
 * which replaces the list, or addData, which appends to it; findPosition picks between them by a
 * type code and returns the resulting count. When a replacement has ten or fewer entries, the
 * first entry becomes the highlighted row and is marked read in the database. updateItem swaps one
 * entry and moves the highlight to it. Row clicks are passed to the base class's positionListener
 * with the row index.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.lifecycle.ListCallback;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image.ActionDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 活动资讯列表的适配器
 * 
 */

public class DocListAdapter2 extends BaseListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<DataInfo> dataList;
	private ListCallback itemClickListener = null;
	private boolean loadImages = true;
	/**
	 * Index of the highlighted row; it starts at 0 and is changed only by updateItem and by
	 * setData for short lists, so addData leaves it alone.
	 */
	private int currentPosition;

	public DocListAdapter2(Context context, int initCapacity) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The adapter owns this list and it is never reassigned; setData and addData copy element
		// references into it rather than keeping the caller's list object.
		this.dataList = new ArrayList<DataInfo>(15);
		this.loading = true;
	}

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public void updateItem(int position, Object dataInfo) {
		// A position at or past the end is ignored with no redraw, so for a size of 5, position 5
		// does nothing; removing and then adding at the same index replaces the entry and keeps
		// the other entries in order.
		if (this.dataList.size() > position) {
			this.currentPosition = position;
			this.dataList.remove(position);
			this.dataList.add(position, (DataInfo) dataInfo);
			notifyDataSetChanged();
		}
	}

	@Override
	public void setData(List<?> dataList) {

		if (dataList != null && this.dataList != null) {
			this.dataList.clear();
			this.dataList.addAll((Collection<? extends DataInfo>) dataList);

			// Only a list of at most 10 entries resets the highlight to row 0; with 11 entries the
			// old currentPosition is kept, even if it now points past the end. An empty list
			// resets the highlight without marking anything read.
			if (dataList.size() <= 10) {
				currentPosition = 0;

				if (dataList.size() != 0) {
					markAsRead((DataInfo) dataList.get(currentPosition));
				}
			}

			notifyDataSetChanged();
		} else {
			// Reached only for a null argument, because this.dataList is set in the constructor,
			// so a null refresh empties the list.
			this.dataList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void addData(List<?> dataList) {
		// A null or empty batch leaves the list alone and skips the redraw.
		if (dataList != null && this.dataList != null && dataList.size() > 0) {
			this.dataList.addAll((Collection<? extends DataInfo>) dataList);
			notifyDataSetChanged();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated once and their views cached in a ViewHolder kept as the tag;
		// recycled rows reuse that holder instead of searching the view tree again.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.events_doc_type_list_lv_item,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.baseTypeDoc_list_title_tv);
			holder.icon = (ImageView) convertView.findViewById(R.id.baseTypeDoc_list_icon_igv);
			holder.time = (TextView) convertView.findViewById(R.id.baseTypeDoc_list_time_tv);
			holder.region = (TextView) convertView.findViewById(R.id.events_region_tex);
			holder.city = (TextView) convertView.findViewById(R.id.events_city_tex);
			holder.iconLayout = convertView.findViewById(R.id.baseTypeDoc_list_icon_layout);
			holder.commentRight = convertView.findViewById(R.id.baseTypeDoc_list_comment_right);
			holder.layout = convertView.findViewById(R.id.baseTypeDoc_list_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 控制显示
		DataInfo info = this.dataList.get(position);
		if (info != null) {
			String title = info.getDocTitle();
			String region = info.getRegion();
			String city = info.getCity();
			int isRead = info.getIsClickFlag();
			String imgUrl = info.getImageUrl();
			int iconDrawableId = R.drawable.lv_icon_default;
			Date lastTime = info.getLastUpdateDate();
			// A null title, region, city or date clears the text, so a recycled view does not keep
			// the text it showed before.
			if (title != null) {
				holder.title.setText(title);
			} else {
				holder.title.setText("");
			}
			if (region != null) {
				holder.region.setText(region);
			} else {
				holder.region.setText("");
			}
			if (city != null) {
				holder.city.setText(city);
			} else {
				holder.city.setText("");
			}
			// A click flag of 1 means the entry has been read and its title takes the lighter
			// color; any other value uses the normal color.
			if (isRead == 1) {
				holder.title.setTextColor(this.context.getResources().getColor(R.color.more_tint_gray));
			} else {
				holder.title.setTextColor(this.context.getResources().getColor(R.color.top_gray));
			}
			if (lastTime != null) {
				holder.time.setText(DateUtils.FORMAT_DATE.format(lastTime));
			} else {
				holder.time.setText("");
			}
			// 控制选中项颜色
			if (position == this.currentPosition) {
				holder.commentRight.setBackgroundColor(this.context.getResources().getColor(R.color.forumtype_indicator));
				holder.layout.setBackgroundColor(this.context.getResources().getColor(R.color.common_color));
			} else {
				holder.commentRight.setBackgroundColor(this.context.getResources().getColor(R.color.white));
				holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			if (loadImages) {
				// An image is loaded only when the URL is neither empty nor the literal "null";
				// the URL is also stored on the icon under R.id.data. The cast requires the
				// context given to the constructor to be MainActivity.
				if (!StringUtils2.isEmptyOrNullLiteral(imgUrl) && !"null".equals(imgUrl)) {
					holder.icon.setTag(R.id.data, imgUrl);
					if (((MainActivity) this.context).app.isImageLoadEnabled()) {
						try {
							ActionDispatcher.ImageLoaderFactory.getDefault()
									.loadImage(context, holder.icon, imgUrl, 1, null);
						} catch (Exception e) {
							// A loader failure is logged and not rethrown, so drawing the row
							// carries on.
							LogUtils2.logInfo(e.getMessage());
						}
					} else {
						holder.icon.setImageResource(iconDrawableId);
					}
				} else {
					holder.icon.setImageResource(iconDrawableId);
				}
			} else {
				// With images off, the icon container is given zero width instead of being hidden.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iconLayout.getLayoutParams();
				params.width = 0;
				holder.iconLayout.setLayoutParams(params);
			}
			// A new listener is set on each bind so that it captures this call's position, not the
			// position the recycled view had before.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (DocListAdapter2.this.positionListener != null) {
						DocListAdapter2.this.positionListener.onItemClick(position);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public int findPosition(List<?> dataList, int type) {
		// Type 1 replaces the list and type 2 appends to it; any other type changes nothing. A
		// null list returns 0, and otherwise the count after the change is returned, so a refresh
		// with 8 entries returns 8.
		switch (type) {
			case 1:// 刷新
				setData(dataList);
				break;
			case 2:// 加载更多
				addData(dataList);
				break;
		}

		if (dataList == null) {
			return 0;
		}
		return getCount();
	}

	private void markAsRead(DataInfo dataInfo) {
		// The flag is set on the in-memory entry first and then saved through the DAO, so the
		// entry and its stored row agree.
		DataInfoDao dao = new DataInfoDao(DatabaseManager.getInstance(this.context));
		dataInfo.setIsClickFlag(1);
		dao.setClickState(dataInfo);
	}

	private static class ViewHolder {

		private TextView title;
		private TextView time;
		private TextView city;
		private TextView region;
		private ImageView icon;
		private View iconLayout;
		private View commentRight;
		private View layout;
	}
	
}
