/*
 * Shows a list of BaseDataBean options in a RecyclerView, one text row per item displaying its
 * getDataValueEN value, and reports taps to a single OnItemClickListener. Each bind stores the
 * item as a tag on the name view, and the click handler reads it back from that tag, so the
 * callback receives whatever item the recycled row currently shows. The adapter's fixed type and
 * extra values travel with every click, so one listener can serve several adapters and tell them
 * apart.
 */
package com.huawei.hwebgappstorepad.control.core.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.BaseDataBean;

import java.util.List;

public class ConditionAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(BaseDataBean baseDataBean,int type,String extra);
    }

    private List<BaseDataBean> items;

    private Context context;

    /**
     * Fixed for the adapter's lifetime and passed unchanged to every onItemClick call.
     */
    private int type;

    /**
     * Stays null when the three-argument constructor is used, and listeners then receive null as
     * extra.
     */
    private String extra;

    private OnItemClickListener itemClickListener;

    public ConditionAdapter(Context context, List<BaseDataBean> items, int type, String extra) {
        this.items = items;
        this.context = context;
        this.type = type;
        this.extra = extra;
    }

    public ConditionAdapter(Context context, List<BaseDataBean> items,int type) {
        this.items = items;
        this.context = context;
        this.type = type;
    }

    /**
     * Swaps the backing list and redraws every row; the list must not be null because getItemCount
     * reads its size.
     */
    public void setItems(List<BaseDataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConditionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_dealer_english_contidion_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final BaseDataBean bean = items.get(position);
        ((ConditionViewHolder) holder).getNameView().setTag(R.id.data,bean);
        ((ConditionViewHolder) holder).getNameView().setText(bean.getDataValueEN());
        ((ConditionViewHolder) holder).getNameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDataBean baseDataBean = (BaseDataBean) v.getTag(R.id.data);
                // The listener is looked up at click time, so it may be registered after rows are
                // bound; with none set, taps are ignored.
                if (itemClickListener != null){
                    itemClickListener.onItemClick(baseDataBean,type,extra);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener  itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
