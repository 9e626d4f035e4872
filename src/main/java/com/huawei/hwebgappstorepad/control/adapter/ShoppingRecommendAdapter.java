/*
 * Shows recommended products as rows with an image, a title, a comment count and a praise count,
 * the counts formatted through string resources. Images follow one rule: the default icon when the
 * URL is empty or a null literal or when the MainActivity context has automatic icon download off,
 * otherwise the shared image loader, whose exceptions are only logged.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.List;

/**
 * 购物推荐适配器
 * 
 */
public class ShoppingRecommendAdapter extends BaseAdapter {
	private List<DataInfo> dataList;
	private Context context;

	/**
	 * 构造器
	 * @param context
	 *            context
	 * @param inputDataList
	 *            inputDataList
	 */
	public ShoppingRecommendAdapter(Context context, List<DataInfo> inputDataList) {
		this.context = context;
		this.dataList = inputDataList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder recHolder;
		// A view is inflated and its four children cached in a RecommendViewHolder only when no
		// recycled view is passed in; otherwise the cached holder is reused.
		if (convertView == null) {
			recHolder = new RecommendViewHolder();
			convertView = View.inflate(context, R.layout.shopping_product_recommend_item, null);
			recHolder.image = (ImageView) convertView.findViewById(R.id.shopping_product_recommend_iv);
			recHolder.title = (TextView) convertView.findViewById(R.id.shopping_product_recommend_title);
			recHolder.commentCount = (TextView) convertView.findViewById(R.id.shopping_product_recommend_tv);
			recHolder.praiseCount = (TextView) convertView.findViewById(R.id.shopping_product_zan_tv);
			convertView.setTag(recHolder);
		} else
			recHolder = (RecommendViewHolder) convertView.getTag();
		DataInfo item = dataList.get(position);
		if (item != null) {
			String imgUrl = item.getImageUrl();
			String productName = item.getDocTitle();
			if (StringUtils2.isEmptyOrNullLiteral(imgUrl)) {
				recHolder.image.setImageResource(R.drawable.lv_icon_default);
			} else {
				// The context is cast to MainActivity only on this branch, that is, when the item
				// has a non-empty image URL.
				if (((MainActivity) context).app.isAutoDownloadIcon()) {
					try {
						ImageLoaderFactory.getDefault().display(context, recHolder.image, imgUrl, 1,
								null);
					} catch (Exception e) {
						LogUtils2.logError("ShopProductListAdapter displayImage fail :" + e.getMessage());
					}
				} else {
					recHolder.image.setImageResource(R.drawable.lv_icon_default);
				}
			}
			recHolder.title.setText(productName);
			// Each count is passed as the format argument of its string resource, so the wording
			// around the number comes from the resources, not from this code.
			recHolder.commentCount.setText(context.getResources().getString(
					R.string.shopping_product_recommends, item.getCommentCount()));
			recHolder.praiseCount.setText(context.getResources().getString(R.string.shopping_product_zan,
					item.getPraiseCount()));
		}
		return convertView;
	}

	/**
	 * 内部类
	 */
	private static class RecommendViewHolder {
		private ImageView image;
		private TextView title;
		private TextView commentCount;
		private TextView praiseCount;
	}
}
