/*
 * Binds a list of photo albums to rows that show a cover thumbnail, the album name and its count.
 * getView reuses recycled rows through a holder kept in the view's tag. Each cover is fetched from
 * MediaStore as a micro thumbnail on every bind, on the calling thread.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.forum.PhotoAibum;

import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter {

    private Context context;
    private List<PhotoAibum> albums;

    public PhotoAlbumAdapter(Context context, List<PhotoAibum> list) {
        this.context = context;
        this.albums = list;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only when no recycled view is passed; otherwise the holder saved in
        // the tag by an earlier call is reused, so every recycled view must have come from this
        // method.
        AlbumViewHolder holder;
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_album_classification_layout,
                    null);
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.classificationalbum_showonw);
            holder.name = (TextView) convertView.findViewById(R.id.classificationalbum_name);
            holder.count = (TextView) convertView.findViewById(R.id.classificationalbum_number);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        PhotoAibum item = albums.get(position);
        // getBitmap supplies the image id for the MediaStore thumbnail query; a null result clears
        // the cover image.
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), item.getBitmap(),
                MediaStore.Images.Thumbnails.MICRO_KIND, null);
        holder.cover.setImageBitmap(bitmap);
        holder.name.setText(item.getName());
        holder.count.setText(item.getCount());
        return convertView;
    }

    /**
     * Keeps the three child views of one row so that findViewById runs once per inflated view.
     */
    private static class AlbumViewHolder {
        private TextView name;
        private TextView count;
        private ImageView cover;
    }
}
