/*
 * Lists hot events as a title with an optional top flag plus a thumbnail. The rows are read from
 * the adapter's own copy of the supplied DataInfo list, which setData replaces before redrawing.
 * The context must be a MainActivity, because thumbnail loading checks its application's
 * auto-download-icon setting.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.util.ArrayList;
import java.util.List;

public class HotEventsAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<DataInfo> items;
	public HotEventsAdapter(Context context, List<DataInfo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The given list is copied, so later changes to the caller's list appear only after
		// setData.
		this.items = new ArrayList<DataInfo>(15);
		this.items.addAll(list);
	}
	
	public void setData(List<DataInfo> list)
	{
		// A null list is ignored, and the current items stay on screen.
		if(list!= null)
		{
			items.clear();
			items.addAll(list);
			notifyDataSetChanged();			
		}
	}

	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {		
		return items.get(position);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		HotEventHolder holder;
		if(convertView==null){			
			convertView = inflater.inflate(R.layout.hot_events_item,null);	
			holder = new HotEventHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.hot_events_title);
			holder.imageView = (ImageView)convertView.findViewById(R.id.hot_events_image);
			convertView.setTag(holder);
		} else{
			holder = (HotEventHolder)convertView.getTag();
		}
				
		DataInfo item = items.get(postion);
	    if (item != null) {
	      // A non-empty top flag is wrapped in brackets before the title: flag "New" with title
	      // "Launch" gives "【New】Launch".
	      String docTitle = (StringUtils2.isEmptyOrNullLiteral(item.getTopFlag()) ? 
	    		  "" : 
		          ("【" + item.getTopFlag() + "】")) + item.getDocTitle();		      
	      String imgUrl = item.getImageUrl();
	      // With no title the text is cleared, and the color is left as the recycled view had it.
	      if (item.getDocTitle() != null) {
	        holder.titleView.setText(docTitle);
	        // Only a click flag of exactly 1 picks the home_click_bg color; any other value picks
	        // gray.
	        if (1 == item.getIsClickFlag()) {
	          holder.titleView.setTextColor(context.getResources().getColor(R.color.home_click_bg));
	        }else{	        	
	          holder.titleView.setTextColor(context.getResources().getColor(R.color.top_gray));
	        }
	      }
	      else{
	        holder.titleView.setText("");
	      }
	      holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	      // Null and empty URLs both fall back to the default icon. With a URL, the image is
	      // fetched only when auto download is on, and the view's tag is passed as a string, so a
	      // null tag becomes "null".
	      if ((imgUrl == null) || ("".equals(imgUrl))) {
	        holder.imageView.setImageResource(R.drawable.lv_icon_default);
	      }
	      else
	      {
	        SCTApplication app = ((MainActivity)context).app;
	        if (app.isAutoDownloadIcon()) {
	          AppInstallChecker.loadImage(context, holder.imageView, "" + holder.imageView.getTag(), imgUrl, 1);
	        } else {
	          holder.imageView.setImageResource(R.drawable.lv_icon_default);
	        }
	      }
	    }
		return convertView;
	}
	
	private static class HotEventHolder{		
		private TextView titleView;
		private ImageView imageView;
		
	}

}
