/*
 * Lists history DataInfo records by title in a RecyclerView and reports a tapped record to an
 * optional OnRecordClickListener. Each bound name view carries its DataInfo under R.id.data, and
 * the click handler reads it back from there.
 */
package com.huawei.hwebgappstorepad.control.core.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.history.holder.TitleHolder;

import java.util.List;

public class HistoryRecordAdapter extends RecyclerView.Adapter<TitleHolder> {
    private Context context;
    private List<DataInfo> records;
    private OnRecordClickListener recordClickListener;

    /**
     * Holds only the most recently inflated row view; each onCreateViewHolder call overwrites it.
     */
    private View inflatedView;

    public HistoryRecordAdapter(Context context, List<DataInfo> records) {
        this.context = context;
        this.records = records;
    }

    public void setRecordClickListener(OnRecordClickListener recordClickListener) {
        this.recordClickListener = recordClickListener;
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.view_detail_history_record, parent, false);
        return new TitleHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {
        DataInfo dataInfo = records.get(position);

        holder.getNameView().setText(dataInfo.getDocTitle());
        // Tagging the record on the view lets the click handler find it without relying on the
        // adapter position.
        holder.getNameView().setTag(R.id.data, dataInfo);
        holder.getNameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataInfo clickedRecord = (DataInfo) view.getTag(R.id.data);
                // Clicks are ignored until a listener is registered.
                if (recordClickListener != null) {
                    recordClickListener.onRecordClick(clickedRecord);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public interface OnRecordClickListener {
        void onRecordClick(DataInfo record);
    }
}
