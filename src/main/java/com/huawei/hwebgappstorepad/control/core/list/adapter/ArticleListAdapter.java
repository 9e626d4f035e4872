/*
 * Shows a list of DataInfo articles in a RecyclerView, with a title, an icon, comment and praise
 * counts, a date and a selection highlight, and keeps a single selected row. onBindViewHolder
 * fills each DocListHolder and attaches a click handler. That handler clears isSelected on every
 * item, sets it on the clicked row and hands the clicked DataInfo to the OnItemClickListener.
 * updateItems swaps the backing list and rebinds everything, and selection flags are written
 * directly onto the DataInfo objects in that list.
 */
package com.huawei.hwebgappstorepad.control.core.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.history.holder.DocListHolder;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.text.SimpleDateFormat;
import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DataInfo> items;
    /**
     * Read only once, in the constructor, from the is_auto_download_icon preference with true
     * passed as the default, so a later change to that setting takes effect only in a new adapter.
     */
    private boolean autoDownloadIcon;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private OnItemClickListener clickListener;

    public ArticleListAdapter(Context context, List<DataInfo> items) {
        this.items = items;
        this.context = context;
        autoDownloadIcon =
                SharedPreferenceUtils.getBoolean3(context, "is_auto_download_icon", true);
    }

    public void updateItems(List<DataInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_solution_list_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DataInfo dataInfo = items.get(position);

        ((DocListHolder) holder).getTitle().setText((StringUtils2.isEmptyOrNullLiteral(dataInfo.getDocTitle())
                || "null".equals(dataInfo.getDocTitle())) ? " " : dataInfo.getDocTitle());

        // A remote image is loaded only when auto-download is on and imageUrl is non-empty;
        // otherwise the default icon is set and the icon's plain (unkeyed) tag is cleared.
        if (autoDownloadIcon && !TextUtils.isEmpty(dataInfo.getImageUrl())) {
            String imageUrl = dataInfo.getImageUrl();
            // The icon's R.id.data tag goes through String.valueOf, so an unset tag arrives as the
            // string "null".
            AppInstallChecker.loadImage(context, ((DocListHolder) holder).getIcon(),
                    String.valueOf(((DocListHolder) holder).getIcon().getTag(R.id.data)), imageUrl, 1);
        } else {
            ((DocListHolder) holder).getIcon().setImageResource(R.drawable.lv_icon_default);
            ((DocListHolder) holder).getIcon().setTag(null);
        }

        ((DocListHolder) holder).getComment().setText(String.valueOf(dataInfo.getCommentCount()));
        ((DocListHolder) holder).getPraise().setText(String.valueOf(dataInfo.getPraiseCount()));
        // Dates are shown as yyyy-MM-dd. A null date clears the time view.
        if (dataInfo.getLastUpdateDate() != null) {
            String date = dateFormat.format(dataInfo.getLastUpdateDate());
            ((DocListHolder) holder).getTime().setText(date);
        } else {
            ((DocListHolder) holder).getTime().setText("");
        }

        // Selected rows get a red left line and the setting_common_color background; unselected
        // rows paint both white, which also resets holders recycled from a selected row.
        if (dataInfo.isSelected()) {
            ((DocListHolder) holder).getLeftLine().setBackgroundColor(context.getResources().getColor(R.color.privacy_red));
            ((DocListHolder) holder).getLayout().setBackgroundColor(context.getResources().getColor(R.color.setting_common_color));
        } else {
            ((DocListHolder) holder).getLayout().setBackgroundColor(Color.parseColor("#FFFFFF"));
            ((DocListHolder) holder).getLeftLine().setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        ((DocListHolder) holder).getLayout().setTag(R.id.data, dataInfo);
        ((DocListHolder) holder).getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing and notifying every row before setting the new one leaves at most one
                // item selected; each notifyItemChanged rebinds that row with its new colours.
                for (int i = 0; i < items.size(); i++) {
                    DataInfo item = items.get(i);
                    item.setIsSelected(false);
                    notifyItemChanged(i);
                }
                // position is the value captured at bind time, so this guard skips the highlight
                // if the list is now shorter than that.
                if (position < items.size()) {
                    items.get(position).setIsSelected(true);
                    notifyItemChanged(position);
                }

                // The listener receives the DataInfo tagged on the layout during binding, not a
                // fresh items.get(position).
                DataInfo clickedData = (DataInfo) view.getTag(R.id.data);
                if (clickListener != null) {
                    clickListener.onItemClick(clickedData);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(DataInfo dataInfo);
    }
}
