/*
 * Fills a grid of DataInfo entries, with each cell showing an image and a title. getView reuses
 * cells through GridHolder and hands each non-null entry to bindContent. bindContent loads the
 * image only when the app allows picture downloads, and otherwise shows a default icon.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<DataInfo> dataInfos;
    private LayoutInflater inflater;

    public ImageGridAdapter(List<DataInfo> dataInfos, Context context) {
        this.context = context;
        this.dataInfos = dataInfos;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return dataInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.compare_grid_item, null);
            holder = new GridHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.compare_grid_img);
            holder.label = (TextView) convertView.findViewById(R.id.compare_grid_txt);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        // For positions past the list or null entries, the cell keeps whatever its recycled view
        // last showed.
        if (dataInfos.size() > position) {
            DataInfo dataInfo = dataInfos.get(position);
            if(dataInfo != null){
                bindContent(holder, dataInfo);
            }
        }
        return convertView;
    }

    private void bindContent(GridHolder holder, DataInfo dataInfo) {
        String imgUrl = dataInfo.getImageUrl();
        String title = dataInfo.getDocTitle();
        // A null or empty url skips both branches, so a recycled cell keeps its previous picture.
        if (imgUrl != null && !"".equals(imgUrl)) {
            // context must be a MainActivity, because the download setting is read through its app
            // field.
            boolean isDownPictureStatus = ((MainActivity) context).app.isDownloadPictureEnabled();
            if (isDownPictureStatus) {
                try {
                    // Exceptions thrown while starting the load are caught and only logged.
                    ImageLoaderFactory.getDefault().load(context, holder.image, imgUrl, 10, null);
                } catch (Exception e) {
                    LogUtils2.logInfo(e.getMessage());
                }
            } else {
                holder.image.setImageResource(R.drawable.lv_icon_default);
            }
        }

        // Likewise, a null or empty title leaves the previous label text in place.
        if (title != null && !"".equals(title)) {
            holder.label.setText(title);
        }
    }

    private static class GridHolder {
        private ImageView image;
        private TextView label;
    }
}
