/*
 * Fills a grid of first-level product category cells from CommonData entries. setData refills the
 * adapter's own list in place and refreshes it. getView gives each cell a divider, an icon and a
 * title: the icon depends on whether the package named in valueSTR3 is installed, checked through
 * BUAppCore, and the title is valueSTR1 or valueSTR2 according to titleMode. Icon taps are passed
 * to the OnAppClickListener set with setDataListener. setVisibleCount limits which cells draw
 * their right divider, for rows of four cells. updateItem and addData do nothing, and findPosition
 * always returns 0.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.buapp.BUAppCore;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
产品品类一级适配器
 */
public class BuAppAdapter extends BaseListAdapter{

    private Context context;
    private List<CommonData> data;
    /**
     * Cells at this index or later hide their divider. The value starts at 0, so no divider shows
     * until setVisibleCount is called.
     */
    private int visibleCount;//当前可显示的个数，用于处理右分割线问题
    private BUAppCore appCore;
    private OnAppClickListener clickListener;//品类点击事件监听器
    /**
     * 0 shows valueSTR1 as the title; any other value shows valueSTR2.
     */
    private int titleMode = 0;//标题显示模式

    public BuAppAdapter(Context context,int titleMode) {
        this.context = context;
        // The list belongs to the adapter; setData clears it and refills it rather than replacing
        // it.
        this.data = new ArrayList<CommonData>(15);
        this.titleMode = titleMode;
        // Database-backed helper that does the install check for each cell.
        appCore = new BUAppCore(DatabaseManager.getInstance(context));
    }
    
    //设置监听
    public void setDataListener(OnAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return data == null ? 0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder vh;
        // Views are inflated and looked up only when no recycled view is given; a recycled view
        // brings back its cached holder through the tag.
        if(contentView == null)
        {
            contentView = LayoutInflater.from(context).inflate(R.layout.buapp_items, null);
            vh = new ViewHolder();
            //图标
            vh.icon = (ImageView)contentView.findViewById(R.id.buapp_image_iv);
            vh.text = (TextView)contentView.findViewById(R.id.buapp_item_text);
            vh.line = contentView.findViewById(R.id.buapp_rline);
            contentView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) contentView.getTag();
        }
        // A cell shows its divider only if it is not the fourth in its row and lies inside
        // visibleCount. Example with visibleCount 6: positions 0, 1, 2, 4 and 5 show it, 3 ends
        // its row, and 6 or later is outside the count.
        if((position+1)%4 != 0 && position <= visibleCount-1)
        {
            vh.line.setVisibility(View.VISIBLE);
        }
        else
        {
            vh.line.setVisibility(View.INVISIBLE);
        }
        final CommonData cd = data.get(position);
        // An entry with a null valueSTR3 becomes a blank cell with icon and text hidden, but its
        // icon still gets the click listener below.
        if(cd.getValueSTR3() != null)
        {
                vh.icon.setVisibility(View.VISIBLE);
                vh.text.setVisibility(View.VISIBLE);
                try
                {
                    // Installed apps show either a remote image from valueSTR6 (when auto icon
                    // download is on) or a fixed "installed" drawable. Apps that are not installed
                    // always show the "not installed" drawable.
                    if(appCore.isAppInstalled(context, cd.getValueSTR3()))//判断是否已经安装，已安装时显示不同的图标以示区分
                    {
                    	// Requires the adapter's context to be the SCTApplication instance. Any
                    	// other context throws ClassCastException, which the catch below handles,
                    	// and then the title is not set for this cell either.
                    	if(((SCTApplication) context).isAutoDownloadIcon()) {
                    		ImageLoaderFactory.getDefault().loadImage(context,vh.icon,
            						cd.getValueSTR6(),
            						12,null);
                    	}else{
                    		vh.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.buapp_install_image));
                    	}
                    }
                    else
                    {
                        vh.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.buapp_uninstall_image));
                    }
                    if(titleMode == 0)
                    {
                        vh.text.setText(cd.getValueSTR1());
                    }
                    else
                    {
                        vh.text.setText(cd.getValueSTR2());
                    }
                }
                catch (Exception e) {
                    // A failure in the install check, the icon load or the title is only logged,
                    // and the cell keeps whatever icon and text its recycled view last showed.
                    LogUtils2.logError(e.getMessage());
                }
            	
        }
        else
        {
            vh.icon.setVisibility(View.GONE);
            vh.text.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled view always reports the entry it
        // currently shows; while no listener is set, taps do nothing.
        vh.icon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(clickListener != null)
                {
                    clickListener.onAppClick(cd);
                }
            }
        });
        return contentView;
    }
    

    private static class ViewHolder{
        private ImageView icon;
        private TextView text;
        private View line;
    }

    @Override
    public void updateItem(int position, Object newItem) {
        
    }

    @Override
    public void setData(List<?> newData) {
        // A null newData leaves the current contents and display unchanged. The cast is unchecked,
        // so every element must be a CommonData, or getView will fail when it reads it.
        if(newData != null && data != null)
        {
            data.clear();
            data.addAll((Collection<? extends CommonData>) newData);
            notifyDataSetChanged();
        }
    }

    @Override
    public void addData(List<?> newData) {
        
    }

    @Override
    public int findPosition(List<?> newData, int flag) {
        return 0;
    }
    
    /**
     * The value is read only in getView, so a change appears after the next redraw.
     */
    public void setVisibleCount(int count)
    {
        visibleCount = count;
    }
    public interface OnAppClickListener
    {
        public void onAppClick(CommonData com);
    }

}
