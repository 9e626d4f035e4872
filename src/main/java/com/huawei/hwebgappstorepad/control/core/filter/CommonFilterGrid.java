package com.huawei.hwebgappstorepad.control.core.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.huawei.hwebgappstorepad.model.filter.FilterChildInfo;
import com.huawei.hwebgappstorepad.model.filter.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义过滤view<br/>
 * 该类为自定义View的主体类，负责所有子类的创建和视图调整，所有的视图操作必须调用该类的方法
 */
public class CommonFilterGrid extends ViewGroup {
	
	/// 上下文
	private Context context;
	
	/// 自定义的展开视图
	private CommonExpandView expandView;

	/// 自定义的后向视图
	private CommonBehindView behindView;

	/// 是否显示后向视图
	private boolean behindShown = false;

	/// 原始数据
	private List<FilterItem> datas = new ArrayList<FilterItem>(15);

	/// 当前展示的数据
	private List<FilterItem> pageInfoList = new ArrayList<FilterItem>(15);

	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 * @param attrs 属性
	 */
	public CommonFilterGrid(Context context, AttributeSet attrs) {
		// Both children are always added, but onMeasure and onLayout only handle the one chosen by
		// behindShown.
		super(context, attrs);
		
		this.context = context;
		
		ViewGroup.LayoutParams paramsList = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		expandView = new CommonExpandView(context);
		
		addView(expandView, paramsList);

		ViewGroup.LayoutParams paramsBehind = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		behindView = new CommonBehindView(this.context);
		
		addView(behindView, paramsBehind);
		
		initClickListener();
	}

	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 */
	public CommonFilterGrid(Context context) {
		this(context, null);
	}

	/**
	 * 初始化监听事件
	 */
	private void initClickListener() {
		// Group and child selections from expandView are routed to the two overridable hooks
		// below; a later setCustomViewClickListener call replaces this routing.
		setCustomViewClickListener(new CommonExpandView.ItemSelectListener() {
			@Override
			public void onGroupSelected(FilterItem item) {
				onFilterItemClick(item);
			}

			@Override
			public void onChildSelected(FilterChildInfo filterChildInfo) {
				onFilterOptionClick(filterChildInfo);
			}
		});

	}

	/**
	 * 重写容器的onMeasure方法
	 * 
	 * @param widthMeasureSpec 宽度测量规格
	 * @param heightMeasureSpec 高度测量规格
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 主要是获取宽度和高度
		if(behindShown) {
			// Only the visible child is measured, and the container takes its size, so the hidden
			// child keeps whatever measurement it last had.
			behindView.measure(widthMeasureSpec, heightMeasureSpec);// 测量后向视图
			setMeasuredDimension(behindView.getMeasuredWidth(), behindView.getMeasuredHeight());// 获得容器的宽高
		} else {
			expandView.measure(widthMeasureSpec, heightMeasureSpec);// 测量展开视图
			setMeasuredDimension(expandView.getMeasuredWidth(), expandView.getMeasuredHeight());// 获得容器的宽高
		}
	}

	/**
	 * 适用于onLayout方法，该方法就是给子控件排版的
	 * 
	 * @param changed 是否发生变化
	 * @param l 左坐标
	 * @param t 上坐标
	 * @param r 右坐标
	 * @param b 下坐标
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the child chosen by behindShown is placed, spanning the container's width and its own
		// measured height.
		if(behindShown) {
			int h = behindView.getMeasuredHeight();
			behindView.layout(0, 0, r - l, h);
		} else {
			int h = expandView.getMeasuredHeight();
			expandView.layout(0, 0, r - l, h);
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param datas 设置数据
	 */
	public void setDatas(List<FilterItem> datas) {
		// The caller's list is copied, so later changes to that list do not reach this grid; the
		// FilterItem objects are shared. An empty list leaves both children with no items.
		this.datas.clear();
		this.datas.addAll(datas);
		copyPageInfoList();
		// The same pageInfoList instance goes to both children, so both start from the same items.
		setIconInfoList(pageInfoList);// 初始化数据
	}

	/**
	 * 将原始数据复制到pageInfoList
	 */
	private void copyPageInfoList() {
		// This is a shallow copy: pageInfoList holds the same FilterItem objects as datas.
		pageInfoList.clear();
		for(FilterItem info : datas) {
			pageInfoList.add(info);
		}
	}

	/**
	 * 设置点击监听
	 * 
	 * @param customViewClickListener 点击监听
	 */
	public void setCustomViewClickListener(CommonExpandView.ItemSelectListener customViewClickListener) {
		expandView.setGridViewClickListener(customViewClickListener);
	}

	/**
	 * 设置展示数据
	 * 
	 * @param iconInfos 列表数据
	 */
	public void setIconInfoList(List<FilterItem> iconInfos) {
		expandView.setGroups(iconInfos);

		behindView.setItems(iconInfos);
	}

	/**
	 * 当点击一级筛选项的时候调用
	 * @param item 被点击的筛选项
	 */
	public void onFilterItemClick(FilterItem item) {
		
	}

	/**
	 * 当选择item的选项时回调
	 * @param filterChildInfo 被选择的选项
	 */
	protected void onFilterOptionClick(FilterChildInfo filterChildInfo) {
		
	}
	
}
