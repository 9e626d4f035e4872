/*
 * Backs a paged list of insight articles, each row showing title, icon, update time, comment count
 * and praise count, with one row highlighted as the selected position. setData replaces the rows,
 * addData appends a page, and updateItem swaps in one item and selects it; each of these redraws
 * the list. setData and addData also pass the newly loaded list to the ListCallback listener when
 * one is set. Row clicks go to the item click listener inherited from CountSwitchAdapter.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class InsightListAdapter extends CountSwitchAdapter {
  /**
   * Index of the highlighted row. It starts at 0 and is tied to a position, not to an item, and
   * only setData and updateItem change it.
   */
  private int selectedPosition;
  private Context context;//上下文
  private LayoutInflater inflater;//渲染器
  private List<DataInfo> items;//要显示的数据列表
  private HttpCallbacks.ListCallback listener = null;

  /**
   * @param context 上下文
   */
  public InsightListAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.items = new ArrayList<DataInfo>(15);
    this.isScroll=true;
  }

  @Override
  public int getCount() {
    return this.items != null ? this.items.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return this.items.get(position);
  }

  /* 
   * 替换指定位置的数据并将其设为选中项
   */
	@Override
	public void updateItem(int position, Object item) {	
		// Positions at or past the end are ignored. Otherwise the item at that index is removed
		// and the new one inserted in its place, keeping the list size, and that row becomes the
		// selected one.
		if(this.items.size()>position)
		{
			items.remove(position);
			items.add(position, (DataInfo)item);
			selectedPosition=position;
			notifyDataSetChanged();
		}
	}

  /**
   * 
   * <用list替换adapter中的数据>
   * @param list
   */
  @Override
  public void setData(List<?> list) {
    if ((list != null) && (this.items != null)) {
      this.items.clear();
      this.items.addAll((Collection<? extends DataInfo>) list);
      // The selection resets to the first row only for lists of ten items or fewer. A larger list
      // keeps the old index: with 25 items and row 7 selected, row 7 stays highlighted.
      if(list.size()<=10){
    	  selectedPosition=0;
      }
      notifyDataSetChanged();
      // The listener receives the list that was passed in, not the adapter's copy.
      if (this.listener != null)
        this.listener.onLoaded(list);
    }
  }

  @Override
  public void addData(List<?> list) {
    // Empty pages cause no redraw and no listener call. setData, by contrast, accepts an empty
    // list and clears the rows.
    if ((list != null) && (this.items != null) && (list.size() > 0)) {
      this.items.addAll((Collection<? extends DataInfo>) list);
      notifyDataSetChanged();
      if (this.listener != null)
        this.listener.onLoaded(list);
    }
  }

	@Override
	public long getItemId(int postion) {
		return postion;
	}
	
	private static class InsightHolder{
		private TextView titleView;
		private ImageView imageView;
		private TextView timeView;
		private TextView commentCountView;
		private TextView praiseCountView;
		private ImageView commentIcon;
		private ImageView praiseIcon;
		private View itemLayout;
	    private View commentContainer;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    InsightHolder holder;
	    if (convertView == null) {
	      convertView = this.inflater.inflate(R.layout.insight_list_item, null);
	      holder = new InsightHolder();
	      holder.titleView = ((TextView) convertView.findViewById(R.id.insight_list_title_tv));
	      holder.imageView = ((ImageView) convertView.findViewById(R.id.insight_list_icon_igv));
	      holder.timeView = ((TextView) convertView.findViewById(R.id.insight_list_time_tv));
	      holder.commentCountView = ((TextView) convertView.findViewById(R.id.insight_list_comment_tv));
	      holder.praiseCountView = ((TextView) convertView.findViewById(R.id.insight_list_praise_tv));
	      holder.commentIcon = ((ImageView) convertView.findViewById(R.id.insight_list_comment_iv));
	      holder.praiseIcon = ((ImageView) convertView.findViewById(R.id.insight_list_praise_iv));
	      holder.commentContainer=convertView.findViewById(R.id.insight_list_comment_right);
	      holder.itemLayout=convertView.findViewById(R.id.insight_list_itme_layout);
	      convertView.setTag(holder);
	    } else {
	      holder = (InsightHolder)convertView.getTag();
	    }
	    DataInfo item = this.items.get(position);
	    if (item != null) {
	      String title = item.getDocTitle();
	      int isClick = item.getIsClickFlag();
	      String imageUrl = item.getImageUrl();
	      Date lastUpdateDate = item.getLastUpdateDate();
	      if (title != null) {
	        holder.titleView.setText(title);
	      } else {
	        holder.titleView.setText("");
	      }
		  // Only a click flag of 1 uses the selected color; every other value uses gray.
		  if(isClick == 1){
			  holder.titleView.setTextColor(context.getResources().getColor(R.color.default_item_select));
	      }else{
	    	  holder.titleView.setTextColor(context.getResources().getColor(R.color.top_gray));
	      }	      
	      // Rows with no update date show a blank time instead of keeping the text from a recycled
	      // view.
	      if (lastUpdateDate != null) {
	        holder.timeView.setText(DateUtils.DateFormats2.format(lastUpdateDate));
	      } else {
	        holder.timeView.setText("");
	      }
	      // The counts become text through string concatenation, so zero shows as "0".
	      holder.commentCountView.setText("" + item.getCommentCount());
	      holder.praiseCountView.setText("" + item.getPraiseCount());	      	
			
	      // Both the comment area and the whole row are recolored in each branch, because a
	      // recycled view may still carry the highlight from another position.
	      if(position==selectedPosition){
	      holder.commentContainer.setBackgroundColor(context.getResources().getColor(R.color.forumtype_indicator));	      
	      holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.common_color));
	      }			
			else{
			  holder.commentContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
			  holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			}
	      	      	      	      
	      if (StringUtils2.isEmptyOrNullLiteral(imageUrl)) {
	        holder.imageView.setImageResource(R.drawable.lv_icon_default);
	      }
	      else {
	        // The context must be a MainActivity. The icon loads only when its application's
	        // auto-download setting is on, and load failures are only logged.
	        SCTApplication app = ((MainActivity)this.context).app;
	            if (app.isAutoDownloadIcon()) {
	              try {
	                AppInstallChecker.loadImage(this.context, holder.imageView,
	                  String.valueOf(holder.imageView.getTag()), imageUrl, 1);
	              } catch (Exception e) {
	                LogUtils2.logInfo(e.getMessage());
	              }
	            } else {
	              holder.imageView.setImageResource(R.drawable.lv_icon_default);
	            }
	      }
	      // A new click listener is bound on each call, so the captured position matches the row
	      // now shown.
	      holder.itemLayout.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View view) {
	            	if(InsightListAdapter.this.itemClickListener!=null){
	            		InsightListAdapter.this.itemClickListener.onItemClick(position);
	            	}
	            }
	          });
	    }

	    return convertView;
	  }

  @Override
  public int findPosition(List<?> items, int lastPosition) {
    return setDataByMode(items, lastPosition);
  }

}
