/*
 * Shows partner entries in a RecyclerView with two kinds of item. Entries whose parent id is 0 are
 * title items, and all the rest are normal items. The view type picks the holder class, and
 * onBindViewHolder sizes each item and sets its title. Taps on normal items are passed to an
 * OnRowClickListener by layout position.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.CooperativePartnerBean;

import java.util.List;

public class CooperativePartnerAdapter extends RecyclerView.Adapter {
    private List<CooperativePartnerBean> partners;
    private OnRowClickListener listener;
    private Context context;

    public interface OnRowClickListener {
        void onRowClick(int position);
    }

    public void setListener(OnRowClickListener listener) {
        this.listener = listener;
    }

    public CooperativePartnerAdapter(Context context, List<CooperativePartnerBean> list) {
        this.partners = list;
        this.context = context;
    }

    /**
     * Type 1 is the title type, so this is true for normal items. It is also true for positions
     * past the end, which get type -1.
     */
    public boolean isNormalItem(int position) {
        return getItemViewType(position) != 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions beyond the list get -1, which matches neither item type.
        if (position >= partners.size()) {
            return -1;
        }

        CooperativePartnerBean data = partners.get(position);
        return data.getParentId() == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cooperative_partner_title_item, parent, false);
            holder = new TitleViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cooperative_partner_normal_item, parent, false);
            holder = new NormalViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The entry is read at the holder's layout position rather than at the position argument.
        final int layoutPosition = holder.getLayoutPosition();
        CooperativePartnerBean data = partners.get(layoutPosition);
        if (holder instanceof TitleViewHolder) {
            // Title items are 744 dp by 56 dp and normal items 240 dp by 56 dp. These layout
            // params are set again on every bind.
            int width = DensityUtil2.dpToPx(context, 744.0f);
            int height = DensityUtil2.dpToPx(context, 56.0f);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            holder.itemView.setLayoutParams(params);
            ((TitleViewHolder) holder).getLeftTitle().setText(data.getTitle());
        } else {
            int width = DensityUtil2.dpToPx(context, 240.0f);
            int height = DensityUtil2.dpToPx(context, 56.0f);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            holder.itemView.setLayoutParams(params);
            ((NormalViewHolder) holder).getTitleView().setText(data.getTitle());

            // The listener reads the layout position when the tap happens, not when the item was
            // bound. setListener must have been called before a normal item is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRowClick(holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return partners.size();
    }
}
