/*
 * Builds an emoji keyboard inside a given root view. Emoji drawable ids and codes from
 * EmojiResources are cut into pages of 39 cells plus a delete cell, and each page is a GridView
 * with a FaceAdapter inside a ViewPager. The pager has a transparent blank page at each end, and
 * selecting one turns back to the nearest real page, while a row of dots marks the current page.
 * Clicks are resolved through currentPage in faceAdapterList and reported to an optional
 * FaceOperateListener as a delete or as an emoji SpannableString.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstorepad.R;

import java.util.ArrayList;
import java.util.List;

public class FaceKeyboardView implements AdapterView.OnItemClickListener {
	private Context context;
	private View rootView;
	private FaceOperateListener faceOpreateListener;
	// 本地缓存的小表情标识
	private List<IndexedLabel> faceDrawableList = new ArrayList<IndexedLabel>(
			15);

	// 描述5*8小表情的对象集合(n个界面)
	private List<List<IndexedLabel>> faceResourceList = new ArrayList<List<IndexedLabel>>(
			15);

	/**
	 * Together with the delete cell, each page has 40 cells, the 5*8 grid.
	 */
	private int iPageSize = 39;// 每页的表情个数

	private LayoutInflater mInflater;

	// 表情画廊组件
	private ViewPager faceViewPager;
	// 表情对应的所有页面
	private ArrayList<View> pageViews;

	/**
	 * Index into faceAdapterList, equal to the pager position minus one because of the leading
	 * blank page.
	 */
	private int currentPage = 0;
	private ArrayList<ImageView> imageViews;
	private List<FaceAdapter> faceAdapterList;
	private LinearLayout indexLayout;
	private static final String tag = FaceKeyboardView.class.getSimpleName();

	/**
	 * rootView must contain face_viewpager and msg_face_index_view. loadFaceItems has to run
	 * first, since the pages, dots and pager are all built from faceResourceList.
	 */
	public FaceKeyboardView(Context context, View rootView) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.rootView = rootView;

		faceViewPager = (ViewPager) this.rootView
				.findViewById(R.id.face_viewpager);
		indexLayout = (LinearLayout) this.rootView
				.findViewById(R.id.msg_face_index_view);
		// 加载表情
		loadFaceItems();
		// 设置表情显示
		setUpViews();
	}

	/**
	 * buildIndicators counts pageViews, so buildPages must come first; setupPager comes last
	 * because its listener reads imageViews.
	 */
	private void setUpViews() {
		buildPages();
		buildIndicators();
		setupPager();

	}

	/*
	 * 生成表情gridview并放到pages 中
	 */
	private void buildPages() {
		pageViews = new ArrayList<View>(15);
		// Leading blank page at position 0. With the trailing one, pageViews holds the emoji pages
		// plus two, e.g. 5 views for 3 pages, and GridView i sits at pager position i + 1.
		View view = new View(context);
		view.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(view);
		// 设置适配器集合
		faceAdapterList = new ArrayList<FaceAdapter>(
				15);
		for (int i = 0; i < faceResourceList.size(); i++) {
			GridView gridView = (GridView) mInflater.inflate(
					R.layout.msg_face_gridview, null);
			FaceAdapter adapter = new FaceAdapter(context,
					faceResourceList.get(i));
			gridView.setSelector(R.drawable.transparent_background);
			gridView.setAdapter(adapter);
			faceAdapterList.add(adapter);
			gridView.setOnItemClickListener(this);
			pageViews.add(gridView);
		}
		View viewlast = new View(context);
		viewlast.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(viewlast);

	}

	/*
	 * 生成显示分页的指示标
	 */
	private void buildIndicators() {
		imageViews = new ArrayList<ImageView>(15);
		// One LayoutParams object is reused for every dot: 8 by 8 pixels with 10-pixel side
		// margins.
		LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.icon_jw_face_index_nor);
			vLayoutParams.leftMargin = 10;
			vLayoutParams.rightMargin = 10;
			vLayoutParams.width = 8;
			vLayoutParams.height = 8;
			indexLayout.addView(imageView, vLayoutParams);
			// Dots for the two blank pages are hidden, and dot 1 starts selected to match the
			// initial pager position 1.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.icon_jw_face_index_prs);
			}
			imageViews.add(imageView);
		}
	}

	public ViewPager getViewPager() {
		return faceViewPager;
	}

	/**
	 * 设置表情的切换效果
	 */
	private void setupPager() {
		FacePagerAdapter vpAdapter = new FacePagerAdapter(pageViews);

		faceViewPager.setAdapter(vpAdapter);
		faceViewPager.setCurrentItem(1);
		currentPage = 0;
		faceViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// At the blank positions this yields -1 or the adapter count, so the
						// branch below moves the pager back to a real page. Example with 3 emoji
						// pages (5 views): position 0 goes to 1, and position 4 goes to 3.
						currentPage = position - 1;
						updateIndicator(position);
						if (position == imageViews.size() - 1 || position == 0) {
							if (position == 0) {
								faceViewPager.setCurrentItem(position + 1);
								imageViews
										.get(1)
										.setBackgroundResource(
												R.drawable.icon_jw_face_index_prs);
							} else {
								faceViewPager.setCurrentItem(position - 1);
								imageViews
										.get(position - 1)
										.setBackgroundResource(
												R.drawable.icon_jw_face_index_prs);
							}

						}

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
	}

	/**
	 * 更新分页指示标
	 * 
	 * @param position 当前页位置
	 */
	public void updateIndicator(int position) {
		// Starts at 1 because dot 0 belongs to the hidden leading page; position is a pager
		// position, which indexes imageViews directly.
		for (int i = 1; i < imageViews.size(); i++) {
			if (position == i) {
				imageViews
						.get(i)
						.setBackgroundResource(R.drawable.icon_jw_face_index_prs);
			} else {
				imageViews
						.get(i)
						.setBackgroundResource(R.drawable.icon_jw_face_index_nor);

			}
		}
	}

	/**
	 * 加载所有表情并分页
	 */
	private void loadFaceItems() {
		try {
			IndexedLabel faceItem;
			for (int i = 0; i < EmojiResources.emojiDrawableIds.length; i++) {
				int resId = EmojiResources.emojiDrawableIds[i];
				// Zero ids are skipped, but the label still comes from emojiCodes at the same
				// array index, so the two arrays must stay aligned.
				if (resId == 0) {
					continue;
				}
				faceItem = new IndexedLabel();
				faceItem.setIndex(resId);
				faceItem.setLabel(EmojiResources.emojiCodes[i]);
				faceDrawableList.add(faceItem);
			}
			// The division is done in floating point, so this is ceil(n/39). For 80 emojis
			// that is 3 pages (39, 39, 2). For 78 it is 2, and every page is full.
			int pageLayCount = (int) Math.ceil(faceDrawableList.size()
					/ (double) iPageSize);
			for (int i = 0; i < pageLayCount; i++) {

				faceResourceList.add(pageItems(i));
			}

		} catch (Exception e) {
			// On failure the keyboard is still built, from whatever pages were added before the
			// exception, possibly none.
			Log.e(tag, e.toString(), e);
		}
	}

	/**
	 * 获取指定页的表情，不足一页时补空，末尾加删除按钮
	 * 
	 * @param page 页码
	 * @return 该页的表情列表
	 */
	private List<IndexedLabel> pageItems(int page) {
		// startIndex never exceeds the list size, because the last page starts at (ceil(n/39)-1)*39 < n.
		int startIndex = page * iPageSize;
		int endIndex = startIndex + iPageSize;

		if (endIndex > faceDrawableList.size()) {
			endIndex = faceDrawableList.size();
		}
		List<IndexedLabel> pagerLabels = new ArrayList<IndexedLabel>(
				15);
		pagerLabels.addAll(faceDrawableList.subList(startIndex, endIndex));
		// Example with 80 emojis: page 2 takes indices 78 and 79, then 37 blank labels follow to
		// reach 39.
		if (pagerLabels.size() < iPageSize) {// 最后一页不满的情况
			for (int i = pagerLabels.size(); i < iPageSize; i++) {
				pagerLabels.add(new IndexedLabel());
			}

		}

		// After padding, the size is exactly 39, so every page gets the delete cell as its 40th
		// item.
		if (pagerLabels.size() == iPageSize) {
			IndexedLabel labelDelete = new IndexedLabel();
			labelDelete.setIndex(R.drawable.face_delete_select);
			pagerLabels.add(labelDelete);
		}

		return pagerLabels;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The page is found through currentPage, not through parent; position is the cell index
		// from 0 to 39.
		IndexedLabel emojiLabel = (IndexedLabel) faceAdapterList
				.get(currentPage).getItem(position);
		int resId = emojiLabel.getIndex();
		// The delete and padding cells get no setLabel call in pageItems, unlike emoji cells,
		// whose label carries the emoji code.
		if (resId == R.drawable.face_delete_select) {
			if (this.faceOpreateListener != null) {
				this.faceOpreateListener.onDelete();
			}
		}
		if (emojiLabel.getLabel() != null) {

			// The code is passed through EmojiParser and turned into a span drawn with the emoji's
			// drawable id before it reaches the listener.
			String text = EmojiParser.getInstance(context).replaceEmojis(
					emojiLabel.getLabel());

			SpannableString emojiContent = EmojiParser
					.getInstance(context)
					.createEmojiSpan(context, emojiLabel.getIndex(), text);

			Log.d(tag, emojiContent.toString());

			if (this.faceOpreateListener != null) {
				this.faceOpreateListener.onFaceSelected(emojiContent);
			}
		}

	}

	public interface FaceOperateListener {
		/**
		 * 点击表情
		 * 
		 * @param spannableString
		 */
		void onFaceSelected(SpannableString spannableString);
		void onDelete();
	}

	public void setFaceOpreateListener(FaceOperateListener faceOpreateListener) {
		this.faceOpreateListener = faceOpreateListener;
	}

}
