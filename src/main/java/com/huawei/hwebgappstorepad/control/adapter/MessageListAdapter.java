/*
 * Shows message records in a list; each row is a CommonData whose numeric and string value fields
 * supply the read state, title, date and image URL. getView reuses rows through a
 * MessageViewHolder tag, then applies the display mode, the selection colours and the read marker.
 * It wires three handlers: the edit layout reports to the DataItemListener, and taps and long
 * presses on the row go to the click and long-click listeners inherited from BaseListAdapter. The
 * item list is shared by reference with whoever supplies it.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.DataItemListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter {
    /**
     * Shared with the caller, not copied; it may be null, which getCount treats as empty.
     */
    private List<BaseDomain> items;

    private LayoutInflater inflater;

    private Context context;

    private DataItemListener dataItemListener;

    /**
     * 1 hides each row's edit layout and 2 shows it; any other value leaves a recycled row's
     * visibility as it was.
     */
    private int displayMode;// 1-normal mode, 2-edit mode

    /**
     * Scratch value for the row being bound; it is overwritten from each item, so it carries
     * nothing between rows.
     */
    private int readState = 0;

    // selected item
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        // Only getView reads this; nothing is redrawn here, so callers must notify the adapter
        // themselves.
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(DataItemListener listener) {
        dataItemListener = listener;
    }

    public MessageListAdapter(Context context, List<BaseDomain> items, CommonDataDao dao) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // Starts in normal mode, with row 0 selected by the field default.
        this.displayMode = 1;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes a list is set and the position is in range.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the data changes.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MessageViewHolder holder = null;
        View currentView = view;

        if (currentView == null) {
            holder = new MessageViewHolder();
            currentView = inflater.inflate(R.layout.message_fragment_items, null);
            holder.title = (TextView) currentView.findViewById(R.id.message_title_item_tv);
            holder.date = (TextView) currentView.findViewById(R.id.message_createdate_item_tv);
            holder.layout = (RelativeLayout) currentView.findViewById(R.id.message_edititem_layout);
            holder.image = (ImageView) currentView.findViewById(R.id.message_listitems_image);
            holder.readIcon = (ImageView) currentView.findViewById(R.id.message_read);
            holder.rightView = currentView.findViewById(R.id.message_item_right);
            holder.listView = currentView.findViewById(R.id.message_listview_ll);
            currentView.setTag(holder);
        }
        else {
            holder = (MessageViewHolder) currentView.getTag();
        }
        final RelativeLayout layout = holder.layout;
        if (displayMode == 1) {
            layout.setVisibility(View.GONE);
        }
        else if (displayMode == 2) {
            layout.setVisibility(View.VISIBLE);
        }
        TextView titleTv = holder.title;
        TextView dateTv = holder.date;
        ImageView readIcon = holder.readIcon;

        // Items must be CommonData or this cast throws; a valueNum3 of 1 marks the message read
        // and hides the unread icon.
        final CommonData item = (CommonData) items.get(position);
        readState = item.getValueNum3();
        // set content
        titleTv.setText(item.getValueSTR3());
        if (1 == readState) {
            readIcon.setVisibility(View.GONE);
            readState = 0;
        }
        else {
            readIcon.setVisibility(View.VISIBLE);
        }
        dateTv.setText(item.getValueSTR2());
        // selected
        if (position == selectedPosition) {
            // The selected row gets the highlighted strip and a grey background; other rows are
            // reset because their views may have been recycled.
            holder.rightView.setBackgroundColor(context.getResources().getColor(R.color.item_selected));
            holder.listView.setBackgroundResource(R.color.dealer_search_gray);
        }
        else {
            holder.rightView.setBackgroundColor(context.getResources().getColor(R.color.max_tint_gray));
            holder.listView.setBackgroundResource(R.color.white);
        }
        String imageUrl = item.getValueSTR5();
        // do not display while image position is nil
        if (!StringUtils2.isEmptyOrNullLiteral(imageUrl)) {
            // Context must be a MainActivity. No earlier URL is checked on the view, so with
            // auto-download on every bind starts a load.
            if (((MainActivity) context).app.isAutoDownloadIcon()) {
                ImageLoaderFactory.getDefault().load(context, holder.image, imageUrl, 1, null);
            }
            else {
                holder.image.setImageResource(R.drawable.lv_icon_default);
            }
        }
        else {
            holder.image.setImageResource(R.drawable.lv_icon_default);
        }

        // The edit layout reports the item itself along with its position, and only when a
        // DataItemListener is set.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataItemListener != null) {
                    dataItemListener.onDataItem(item, position);
                }
            }
        });
        holder.listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        holder.listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }
                // The long press is consumed even when no listener is set, so it never also fires
                // the tap handler.
                return true;
            }
        });

        return currentView;

    }

    public void setEditMode(int mode) {
        // Takes effect only as rows are next drawn, because nothing is notified here.
        displayMode = mode;
    }

    private static class MessageViewHolder {
        private TextView title;

        private TextView date;

        private ImageView image;

        private RelativeLayout layout;

        private ImageView readIcon;
        
        private View rightView;
        
        private View listView;
    }

    public void setItems(List<BaseDomain> items) {
        // Replaces the list reference without redrawing.
        this.items = items;
    }

    @Override
    public void updateItem(int position, Object item) {
    }

    @Override
    public void setData(List<?> data) {
        // Non-null data becomes the list itself, by reference. Null empties the current list in
        // place, which also empties the list the caller handed in, so a list must already be set.
        if (data != null) {
            items = (List<BaseDomain>) data;
            this.notifyDataSetChanged();
        }
        else {
            items.clear();
            this.notifyDataSetChanged();
        }

    }

    @Override
    public void addData(List<?> data) {
    }

    @Override
    public int findPosition(List<?> appItem, int resId) {
        return 0;
    }

}
