/*
 * Fills a popup list with forum catalogue titles and marks the row at selectedIndex with the
 * highlight text colour. Rows are recycled through a ForumPopupViewHolder kept in the view's tag.
 * A tap on a row's container reports its position through PositionCallback. Changing the selection
 * through setSelectedIndex redraws the list at once.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumCatalogue;

import java.util.List;

public class ForumPopupAdapter extends BaseAdapter {

    private List<ForumCatalogue> items;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called; an index
     * outside the list highlights no row.
     */
    private int selectedIndex;
    private PositionCallback listener;


    public void setListener(PositionCallback listener) {
        this.listener = listener;
    }


    public ForumPopupAdapter(Context context, List<ForumCatalogue> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so getItem and getView are never asked for one.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ForumPopupViewHolder holder = null;
        if (view == null) {
            holder = new ForumPopupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.forum_popup_item, null);
            holder.title = (TextView) view.findViewById(R.id.forum_popup_item_tv);
            holder.checkIcon = (ImageView) view.findViewById(R.id.forum_dialog_type_item_img);
            holder.container = (BtnClickLayout) view.findViewById(R.id.forum_dialog_layout);
            view.setTag(holder);
        } else {
            holder = (ForumPopupViewHolder) view.getTag();
        }

        holder.title.setText(items.get(position).getTitle());
        // Both branches set the text colour, so a recycled row never keeps an earlier highlight.
        boolean showCheckIcon = (position == selectedIndex);
        if (showCheckIcon) {
            holder.title.setTextColor(Color.parseColor("#bc272d"));
        } else {
            holder.title.setTextColor(Color.parseColor("#666666"));
            holder.checkIcon.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind, so a recycled row reports the position it now
        // shows; nothing happens when no listener is set.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionSelected(position);
                }

            }
        });

        return view;
    }

    /**
     * Caches the row's views so that findViewById runs only when a row is first inflated.
     */
    private static class ForumPopupViewHolder {
        private TextView title;
        private ImageView checkIcon;
        private BtnClickLayout container;
    }
}
