/*
 * Drives a document list of DataInfo rows, each with a title, publish time, comment and praise
 * counts and an optional icon. The adapter keeps its own copy of the items. setData, addData and
 * findPosition load items, updateItem swaps one entry and makes it the selected row, and
 * updateCounts merges counts by document name. getView colors each title by its click flag,
 * highlights the row at selectedPosition, and sends row taps to positionListener, a field
 * inherited from BaseListAdapter. When setData loads ten items or fewer, it selects the first one
 * and saves its clicked flag through DataInfoDao.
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
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.common.lifecycle.ListCallback;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 获取文档列表的适配器
 */
public class DocListAdapter extends BaseListAdapter {

    /**
     * ViewHolder
     */
    private static class ViewHolder {
        private ImageView icon;

        private TextView commentCount;

        private TextView praiseCount;

        private ImageView commentIcon;

        private ImageView praiseIcon;

        private TextView title;

        private TextView time;

        private View iconLayout;

        private View rootLayout;

        private View commentDivider;
    }

    private Context context;

    /**
     * A list owned by the adapter; items are copied into it, so later changes to the caller's list
     * are not seen.
     */
    private List<DataInfo> items;

    private LayoutInflater inflater;

    private ListCallback dataObserver = null;

    /**
     * When false, the icon column is shrunk to zero width instead of showing any image.
     */
    private boolean showImages = true;

    // 记录上一次点击的位置，目的是为了在返回页面时将记录位置的数据的背景设置为选中状态
    private int selectedPosition;

    // 记录列表数据格式化信息的类，主要是为评论和点赞数据显示
    private CommonHelper countFormatter;

    // 列表的数据格式
    private int viewType;

    /**
     * DocListAdapter 的构造函数
     * 
     * @param context
     *            上下文
     * @param listCallback
     *            位置回调函数
     * @param initialItems
     *            初始化数据列表
     * @param enablePreLoad
     *            是否显示图标
     * @param viewType
     *            显示的数据格式
     */
    public DocListAdapter(Context context, PositionCallback listCallback,
            List<DataInfo> initialItems, boolean enablePreLoad, int viewType) {
        this.viewType = viewType;
        this.context = context;
        this.positionListener = listCallback;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<DataInfo>(15);
        // initialItems must be non-null, because ArrayList.addAll throws on null.
        items.addAll(initialItems);
        this.showImages = enablePreLoad;
        countFormatter = CommonHelper.getInstance(context
                .getApplicationContext());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int nPosition) {
        return nPosition;
    }

    public List<DataInfo> getItems() {
        return items;
    }

    @Override
    public void addData(List<?> newItems) {
        // A null or empty input changes nothing and triggers no refresh.
        if (newItems != null && items != null && newItems.size() > 0) {
            items.addAll((Collection<? extends DataInfo>) newItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int nPosition) {
        return items.get(nPosition);
    }

    @Override
    public void updateItem(int nPosition, Object item) {
        // Out-of-range positions are ignored. In range, the entry is replaced in place and becomes
        // the highlighted row.
        if (items.size() > nPosition) {
            items.remove(nPosition);
            items.add(nPosition, (DataInfo) item);
            selectedPosition = nPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setData(List<?> newItems) {
        // A null newItems empties the list instead of leaving it unchanged.
        if (newItems != null && items != null) {
            items.clear();
            items.addAll((Collection<? extends DataInfo>) newItems);
            // 数据不超过10条时，默认选中第一条并标记为已点击状态
            if (newItems.size() <= 10) {
                // The selection resets to row 0 only for ten items or fewer; a larger load keeps
                // the old selectedPosition. Example: loading 25 items after row 7 was selected
                // leaves row 7 highlighted.
                selectedPosition = 0;
                if (newItems.size() != 0) {
                    // The first item's click flag is saved to the database before the refresh, so
                    // its title already shows in the visited gray in this redraw.
                    markAsClicked((DataInfo) newItems.get(selectedPosition));
                }
            }
            notifyDataSetChanged();
        } else {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView,
            ViewGroup parentView) {
        ViewHolder vh;
        // Holder reuse: views are looked up once per inflated row and cached in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.base_doc_type_list_lv_item,
                    null);
            vh = new ViewHolder();
            vh.rootLayout = convertView
                    .findViewById(R.id.baseTypeDoc_list_layout);
            vh.commentDivider = convertView
                    .findViewById(R.id.baseTypeDoc_list_comment_right);
            // 标题
            vh.title = (TextView) convertView
                    .findViewById(R.id.baseTypeDoc_list_title_tv);
            // 图标
            vh.icon = (ImageView) convertView
                    .findViewById(R.id.baseTypeDoc_list_icon_igv);
            // 发布时间
            vh.time = (TextView) convertView
                    .findViewById(R.id.baseTypeDoc_list_time_tv);
            // 评论数
            vh.commentCount = (TextView) convertView
                    .findViewById(R.id.baseTypeDoc_list_comment_tv);
            // 点赞数
            vh.praiseCount = (TextView) convertView
                    .findViewById(R.id.baseTypeDoc_list_praise_tv);
            vh.commentIcon = (ImageView) convertView
                    .findViewById(R.id.baseTypeDoc_list_comment_iv);
            vh.praiseIcon = (ImageView) convertView
                    .findViewById(R.id.baseTypeDoc_list_praise_iv);
            vh.iconLayout = convertView
                    .findViewById(R.id.baseTypeDoc_list_icon_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final DataInfo dataInfo = items.get(position);
        // A null entry leaves the recycled row's content and old click listener in place.
        if (dataInfo != null) {
            final String docIconUrl = dataInfo.getImageUrl();
            String docTitle = dataInfo.getDocTitle();
            int clickFlag = dataInfo.getIsClickFlag();
            Date lastUpdateDate = dataInfo.getLastUpdateDate();

            // 设置标题及颜色,根据点击状态设置字体颜色
            if (docTitle != null) {
                vh.title.setText(docTitle);
            } else {
                vh.title.setText("");
            }
            // A flag of 1 means visited and gets more_tint_gray; any other value gets top_gray.
            if (clickFlag == 1) {
                vh.title.setTextColor(context.getResources().getColor(
                        R.color.more_tint_gray));
            } else {
                vh.title.setTextColor(context.getResources().getColor(
                        R.color.top_gray));
            }

            // View types 19 and 20 hide the publish time. Other types show lastUpdateDate in
            // FORMAT_DATE, or an empty string when it is null.
            if (19 == viewType || 20 == viewType) {
                vh.time.setVisibility(View.GONE);
            } else {
                vh.time.setVisibility(View.VISIBLE);
                if (lastUpdateDate != null) {
                    vh.time.setText(DateUtils.FORMAT_DATE
                            .format(lastUpdateDate));
                } else {
                    vh.time.setText("");
                }
            }
            vh.commentCount.setText(countFormatter.formatCount(dataInfo
                    .getCommentCount()));
            vh.praiseCount.setText(countFormatter.formatCount(dataInfo
                    .getPraiseCount()));

            // Both branches set both colors, so a recycled row never keeps the highlight of the
            // row it showed before.
            if (position == selectedPosition) {
                vh.commentDivider.setBackgroundColor(context.getResources()
                        .getColor(R.color.forumtype_indicator));
                vh.rootLayout.setBackgroundColor(context.getResources()
                        .getColor(R.color.common_color));
            } else {
                vh.commentDivider.setBackgroundColor(context.getResources()
                        .getColor(R.color.white));
                vh.rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // 填充图标
            loadIcon(vh, docIconUrl);

            // position is captured as final, so the tap reports the position of this binding, not
            // of a later one.
            vh.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positionListener != null) {
                        positionListener.onPositionSelected(position);
                    }
                }
            });
        }
        return convertView;
    }
    
    //根据配置信息来进行图标的加载，也可以通过参数来禁止图标加载
	private void loadIcon(ViewHolder vh,String iconurl)
	{
		if(showImages)
		{
			//根据值来判断加载还是直接展示默认图片
			if(StringUtils2.isEmptyOrNullLiteral(iconurl) || "null".equals(iconurl))
			{
				 // An empty value, null, or the literal text "null" all get the default icon
				 // without a load.
				 vh.icon.setImageResource(R.drawable.lv_icon_default);
			}
			else
	    	{
	    		// Requires the adapter's context to be a MainActivity; this cast is outside the
	    		// try below.
	    		if(((MainActivity)context).app.isAutoDownloadIcon()) {
	    			try {
	    				AppInstallChecker.loadImage(context, vh.icon, String.valueOf(vh.icon.getTag()), iconurl, 1);
					} catch (Exception e) {
						// A load failure is only logged, and the icon keeps its previous image.
						LogUtils2.logError(e.getMessage());
					}

	    		}else{
	    			vh.icon.setImageResource(R.drawable.lv_icon_default);
	    		}
	    	}
		}else{
			// Assumes the icon layout sits in a RelativeLayout. A width of 0 hides the column
			// while the title keeps its place in the row.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.iconLayout.getLayoutParams();
            params.width = 0;
            vh.iconLayout.setLayoutParams(params);
		}
	}

    @Override
    public int findPosition(List<?> newItems, int flag) {
        // Flag 1 replaces the data, 2 appends, and any other value leaves it unchanged. The result
        // is 0 for null input, otherwise the count afterwards; for example, 5 items plus 3
        // appended returns 8.
        switch (flag) {
        case 1:
            setData(newItems);
            break;
        case 2:
            addData(newItems);
            break;
        default:
            break;
        }
        return newItems == null ? 0 : getCount();
    }

    /**
     * 更新列表中列表数据的评论与点赞数量
     * 
     * @param counts
     */
    public void updateCounts(List<CommonData> counts) {
        // With no items loaded, incoming counts are dropped without a refresh.
        if (items == null || items.size() == 0) {
            return;
        }
        // counts must be non-null. Every count is compared with every item, so each item with a
        // matching name is updated, and a later count for the same name overwrites an earlier one.
        int size = counts.size();
        int itemSize = items.size();
        for (int i = 0; i < size; i++) {
            CommonData data = counts.get(i);
            for (int j = 0; j < itemSize; j++) {
                // valueSTR1 must be non-null, because equals is called on it.
                String docName = data.getValueSTR1();
                // 根据文章的名称进行数据的更新
                if (docName.equals(items.get(j).getDocName())) {
                    items.get(j).setCommentCount(data.getValueNum1());
                    items.get(j).setPraiseCount(data.getValueNum2());
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 标志已经点击过文章条目的状态，方便下次进入时能够回显
     * 
     * @param dataInfo
     *            标识存储记录
     */
    private void markAsClicked(DataInfo dataInfo) {
        // A new DAO is built on the shared DatabaseManager instance for each call.
        DataInfoDao dao = new DataInfoDao(
                DatabaseManager.getInstance(context));
        // The in-memory flag is set before saving, so the current render and the database agree.
        dataInfo.setIsClickFlag(1);// 标志为已点击直接写入到数据库，下次进入时可以通过直接读取数据库来判定
        dao.setClickState(dataInfo);
    }

    /**
     * 清空列表
     */
    public void clearItems() {
        // Only the items are cleared; selectedPosition keeps its old value.
        items.clear();
        notifyDataSetChanged();
    }
}
