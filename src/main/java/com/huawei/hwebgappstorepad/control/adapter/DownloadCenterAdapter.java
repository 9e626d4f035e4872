/*
 * Shows downloaded files in an AdapterView list, one row per DownloadItemEntity, with a
 * delete-check column and a file-type icon chosen from the extension of the file name. getView
 * reuses rows through a DownloadViewHolder kept in the view's tag. Every row reads the first
 * item's isShowDeleteView flag to decide whether the delete column is shown and what a tap does.
 * Taps and long presses become StringIntBoolListener calls that carry the stored file name and an
 * action code, or a StringCallback2 call with the file's full path.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.StringCallback2;
import com.huawei.hwebgappstorepad.control.common.callback.StringIntBoolListener;
import com.huawei.hwebgappstorepad.model.entity.DownloadItemEntity;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.net.URLDecoder;
import java.util.List;

public class DownloadCenterAdapter extends BaseAdapter {

    private List<DownloadItemEntity> items;
    private LayoutInflater inflater;
    private boolean editMode;
    private StringIntBoolListener actionListener;
    private StringCallback2 downloadListener;
    /**
     * Built once from SCTApplication.storageRoot when the adapter is created; file names are
     * appended directly after the trailing slash.
     */
    private String downloadDir = SCTApplication.storageRoot + "/EBG_PAD/download/";

    public DownloadCenterAdapter(Context context, List<DownloadItemEntity> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setActionListener(StringIntBoolListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setDownloadListener(StringCallback2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Unlike setEditMode, this also redraws the list.
     */
    public void setEditModeAndRefresh(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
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
        DownloadViewHolder holder = null;
        // A new row is inflated only when the list offers no recycled view; otherwise the holder
        // stored in its tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.download_center_item, null);
            holder = new DownloadViewHolder();
            holder.container = (LinearLayout) view.findViewById(R.id.download_center_ll);
            holder.deleteLayout = (RelativeLayout) view.findViewById(R.id.download_delete_layout);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.down_delete_image);
            holder.fileNameText = (TextView) view.findViewById(R.id.download_center_filename_tv);
            holder.fileTypeIcon = (ImageView) view.findViewById(R.id.down_item_type_iv);
            view.setTag(holder);
        } else {
            holder = (DownloadViewHolder) view.getTag();
        }

        // Visibility of the delete column follows items.get(0) for every row, so the list must be
        // non-empty, which holds whenever the list asks for a row.
        if (!items.get(0).isShowDeleteView()) {
            holder.deleteLayout.setVisibility(View.GONE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
        }

        if (items.get(position).getIsDelete()) {
            holder.deleteIcon.setImageResource(R.drawable.check_pressed);
        } else {
            holder.deleteIcon.setImageResource(R.drawable.check_normal);
        }
        // The name as stored goes to the listeners and into the path; only the displayed text goes
        // through URLDecoder.
        final String fileName = items.get(position).getFilename();
        holder.fileNameText.setText(URLDecoder.decode(fileName));

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    // A long press reports action code 2 and is consumed, so no tap follows it.
                    actionListener.onStringIntBool(fileName, 2, false);
                }
                return true;
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the delete column shown, a tap reports code 3 just like the delete box;
                // otherwise it passes downloadDir plus the file name to downloadListener, which
                // must be set by then.
                if (items.get(0).isShowDeleteView()) {
                    if (actionListener != null) {
                        actionListener.onStringIntBool(fileName, 3, false);
                    }
                } else {
                    downloadListener.onString(downloadDir + fileName);
                }
            }
        });

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onStringIntBool(fileName, 3, false);
                }
            }
        });
        String fileNameTemp = URLDecoder.decode(fileName);
        // Takes the text after the last dot, so "report.pdf" gives "pdf", and a name with no dot
        // gives the whole name because lastIndexOf returns -1.
        String extension = fileNameTemp.substring(fileNameTemp.lastIndexOf(".") + 1);
        AppInstallChecker.loadFileIcon(holder.fileTypeIcon, extension);
        return view;
    }


    /**
     * Caches the row's views so that findViewById runs only when a row is first inflated.
     */
    private static class DownloadViewHolder {
        private LinearLayout container;
        private RelativeLayout deleteLayout;
        private ImageView deleteIcon;
        private TextView fileNameText;
        private ImageView fileTypeIcon;

    }
}
