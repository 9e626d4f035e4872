/*
 * Lists privacy history entries, each showing a formatted version label and the date part of its
 * create date. The adapter keeps its own copy of the entries, which addData extends and getItems
 * exposes.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.privacy.PrivacyInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录适配器
 *
 */
public class PrivacyHistoryAdapter extends BaseAdapter {

    private Context context;

    private List<PrivacyInfoEntity> items = new ArrayList<>(15);

    public PrivacyHistoryAdapter(Context context, List<PrivacyInfoEntity> list) {
        this.context = context;
        // The caller's list is copied into items, so later changes to it are not seen; it must not
        // be null.
        items.addAll(list);
    }

    /**
     * 追加数据
     *
     * @param list 新增数据
     */
    public void addData(List<PrivacyInfoEntity> list) {
        // When ListUtils reports the list as empty nothing is appended, but notifyDataSetChanged
        // still runs.
        if (!ListUtils.isEmpty(list)) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list rather than a copy, so edits by a caller change the rows and
     * need notifyDataSetChanged.
     */
    public List<PrivacyInfoEntity> getItems() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        HistoryViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.privacy_history_layout, null);
            holder = new HistoryViewHolder();
            holder.version = (TextView) convertView.findViewById(R.id.privacy_history_version_tv);
            holder.date = (TextView) convertView.findViewById(R.id.privacy_history_date_tv);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        // The version is filled into the privacy_version format string as its argument.
        holder.version.setText(context.getResources()
                .getString(R.string.privacy_version, items.get(position).getPrivacyVersion()));

        String date = "";
        // Only the text before the first space is kept, so a date and time joined by a space shows
        // the date alone; an empty create date shows as empty text.
        if (!TextUtils.isEmpty(items.get(position).getCreateDate())) {
            date = items.get(position).getCreateDate().split(" ")[0];
        }
        holder.date.setText(date);
        return convertView;
    }

    private static class HistoryViewHolder {
        private TextView version;
        private TextView date;
    }
}
