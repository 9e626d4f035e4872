/*
 * Lists privacy operation records, each showing its version, its create date and a label for its
 * operation type. The entries live in the adapter's own list, which addData extends and getItems
 * exposes.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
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
 * 操作记录适配器
 *
 */
public class PrivacyOperationAdapter extends BaseAdapter {

    private Context context;

    private List<PrivacyInfoEntity> items = new ArrayList<>(15);

    public PrivacyOperationAdapter(Context context, List<PrivacyInfoEntity> list) {
        this.context = context;
        // The caller's list is copied, not shared; it must not be null.
        items.addAll(list);
    }

    /**
     * 追加数据
     *
     * @param list 新增数据
     */
    public void addData(List<PrivacyInfoEntity> list) {
        // When ListUtils reports the list as empty nothing is appended, but the view is still
        // refreshed.
        if (!ListUtils.isEmpty(list)) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits by a caller change the rows and need
     * notifyDataSetChanged.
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

        OperationViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.privacy_operation_layout, null);
            holder = new OperationViewHolder();
            holder.version = (TextView) convertView.findViewById(R.id.privacy_operation_version_tv);
            holder.date = (TextView) convertView.findViewById(R.id.privacy_operation_date_tv);
            holder.note = (TextView) convertView.findViewById(R.id.privacy_operation_note_tv);
            convertView.setTag(holder);
        } else {
            holder = (OperationViewHolder) convertView.getTag();
        }
        // Version and date are shown as stored, unlike the history adapter, which formats the
        // version and trims the date.
        holder.version.setText(items.get(position).getPrivacyVersion());
        holder.date.setText(items.get(position).getCreateDate());
        String note = getOperateLabel(items.get(position).getOperateType());
        holder.note.setText(note);
        return convertView;
    }

    /**
     * "0" maps to the disagree text, "2" to the revocation text, and any other value, null
     * included, to the agree text; for example, "1" shows agree.
     */
    private String getOperateLabel(String operateType) {
        String label;
        if ("0".equalsIgnoreCase(operateType)) {
            label = context.getResources().getString(R.string.privacy_disagree);
        } else if ("2".equalsIgnoreCase(operateType)) {
            label = context.getResources().getString(R.string.setting_revocation);
        } else {
            label = context.getResources().getString(R.string.privacy_agree);
        }
        return label;
    }


    private static class OperationViewHolder {
        private TextView version;
        private TextView date;
        private TextView note;
    }
}
