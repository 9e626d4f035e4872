/*
 * Binds a list of DataInfo records to home-screen cards in a RecyclerView. Each card uses one of
 * two layouts, chosen by eventStyle at the moment its holder is created. The adapter keeps the
 * list handed to its constructor and refills that same list in replaceData. Binding sets the
 * title, picks the title color from the click flag, loads the icon, and passes clicks on to the
 * CommonUseFragment given through setItemClickListener, which must be set before any card is
 * clicked.
 */
package com.huawei.hwebgappstorepad.control.core.common.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.List;

/**
 * 首页适配器
 */
public class HomeItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DataInfo> dataList;

    /**
     * Read only in onCreateViewHolder, so a change affects only holders created afterwards.
     */
    private boolean eventStyle;

    private CommonUseFragment itemClickListener;

    public void setEventStyle(boolean eventStyle) {
        this.eventStyle = eventStyle;
    }

    public void setItemClickListener(CommonUseFragment itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param dataList 数据集合
     */
    public HomeItemAdapter(Context context, List<DataInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * 替换数据
     * @param dataList 数据集合
     */
    public void replaceData(List<DataInfo> dataList) {
        // Input that ListUtil.isEmpty rejects leaves the current items on screen. The argument
        // must not be the held list itself, or clear() would empty it before the copy.
        if (ListUtil.isEmpty(dataList)) {
            return;
        }
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        MainItemViewHolder mainItemViewHolder;
        ViewGroup.LayoutParams layoutParams;

        // Event cards get a fixed size from dip2px of 160 by 181. Other cards split the screen
        // width four ways.
        if (eventStyle) {
            mainItemViewHolder = new MainItemViewHolder(
                    LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.fragment_main_event_item, parent, false));
            layoutParams = mainItemViewHolder.itemView.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(context, 160.0F);
            layoutParams.height = DisplayUtil.dip2px(context, 181.0F);
        } else {
            mainItemViewHolder = new MainItemViewHolder(
                    LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.fragment_main_hot_item, parent, false));
            layoutParams = mainItemViewHolder.itemView.getLayoutParams();
            // The width is the first value of getScreenSize minus dip2px of 80, divided by four.
            // For example, 1280 minus 160 gives 1120, which makes each card 280 px wide. This cast
            // requires the context to be a MainActivity.
            int width = (DisplayUtil.getScreenSize((MainActivity) context)[0] - DisplayUtil.dip2px(context, 80.0F)) / 4;
            layoutParams.width = width;
            layoutParams.height = DisplayUtil.dip2px(context, 245.0F);
        }
        mainItemViewHolder.itemView.setLayoutParams(layoutParams);
        return mainItemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder , int position) {
        // Uses the holder's layout position rather than the argument. A null entry returns early
        // and leaves whatever the recycled holder last showed.
        DataInfo info = dataList.get(holder.getLayoutPosition());
        if (info==null){
            return;
        }
        String title = info.getDocTitle();
        String iconPath = info.getImageUrl();
        ((MainItemViewHolder) holder).getTitleView().setText(StringUtil.isEmpty(title)?"":title);

        // Only a flag of exactly 1 gets the highlight color; any other value gets gray.
        if (1 == info.getIsClickFlag()) {
            ((MainItemViewHolder) holder).getTitleView().setTextColor(context.getResources().getColor(R.color.home_click_bg));
        } else {
            ((MainItemViewHolder) holder).getTitleView().setTextColor(context.getResources().getColor(R.color.top_gray));
        }
        if (!StringUtil.isEmpty(iconPath)) {
            // The default icon is set whenever images are off or there is no URL, so a recycled
            // view never keeps an old picture.
            if (((MainActivity) context).app.shouldLoadImages()) {
                // The first loader also receives the icon's tag as a string, which is "null" when
                // no tag is set.
                AppInstallChecker.loadImage(context, ((MainItemViewHolder) holder).getIconView(),
                        ((MainItemViewHolder) holder).getIconView().getTag() + "", iconPath, 1);
                ImageLoaderFactory.getDefault().display(context, ((MainItemViewHolder) holder).getIconView(),
                        iconPath, 1, null);
            } else {
                ((MainItemViewHolder) holder).getIconView().setImageResource(R.drawable.lv_icon_default);
            }
        } else {
            ((MainItemViewHolder) holder).getIconView().setImageResource(R.drawable.lv_icon_default);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects any moves since the card was
                // bound.
                itemClickListener.onEventItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
