/*
 * Backs a photo grid for either one album or a given item list, and shows MediaStore micro
 * thumbnails. photoItems is the data source when it is set, otherwise the album's bit list;
 * getCount, getPhotoItem and getView all choose the same way. Tapping an image opens a large
 * preview in select mode, or otherwise the head photo screen, in the hosting
 * PhotoSelectedActivity. Tapping the selection overlay toggles an item's select flag, keeps the
 * count and the path list in step, enforces a cap of 5 minus reservedCount, and reports each
 * change.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.forum.AlbumCategoryFragment;
import com.huawei.hwebgappstorepad.control.core.forum.AlbumThumbnailFragment;
import com.huawei.hwebgappstorepad.control.core.forum.BaseForumFragment;
import com.huawei.hwebgappstorepad.control.core.forum.ShowBigPhotoFragment;
import com.huawei.hwebgappstorepad.control.core.main.PhotoSelectedActivity;
import com.huawei.hwebgappstorepad.control.core.setting.HeadPhotoFragment;
import com.huawei.hwebgappstorepad.model.entity.forum.PhotoAibum;
import com.huawei.hwebgappstorepad.model.entity.forum.PhotoGridItem;
import com.huawei.hwebgappstorepad.model.entity.forum.PhotoItem;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private PhotoAibum album;
    private ArrayList<PhotoItem> photoItems;
    /**
     * Refers only to the cell from the latest getView call; the click listeners capture position,
     * not this field.
     */
    private PhotoGridItem gridItem;
    private Uri selectedUri;
    /**
     * The constructor adds its argument to the default 0, and each toggle then moves the count by
     * one; it is compared with 5 minus reservedCount.
     */
    private int selectedCount;
    /**
     * Uri strings of the selected photos in the order they were chosen; the same list instance
     * goes to the listener on every change.
     */
    private ArrayList<String> selectedPaths;
    private AlbumCategoryFragment categoryFragment;
    private AlbumThumbnailFragment thumbnailFragment;
    private BaseForumFragment forumFragment;

    /**
     * 是否处于选择模式
     */
    private boolean selectMode = false;
    // 已选中的个数
    private int reservedCount;
    private OnSelectionChangedListener selectionListener;

    public interface OnSelectionChangedListener {
        /**
         * 选择发生变化的时候回调
         *
         * @param selectedCount 已经选中的图片数量
         * @param picPaths      已经选择的图片路径
         * @param isAllPhotos   选择的是否全部是从相册中选择的图片
         */
        void onSelectionChanged(int selectedCount, ArrayList<String> picPaths,
                boolean isAllPhotos);
    }

    public PhotoGridAdapter() {

    }

    public PhotoGridAdapter(Context context, PhotoAibum album,
            ArrayList<PhotoItem> photoItems, int selectedCount, int reservedCount,
            OnSelectionChangedListener selectionListener, ArrayList<String> picPaths,
            AlbumCategoryFragment categoryFragment,
            AlbumThumbnailFragment thumbnailFragment, BaseForumFragment forumFragment) {
        // picPaths is copied element by element into a new list, so later toggles leave the
        // caller's list unchanged; picPaths must not be null.
        this.selectedPaths = new ArrayList<String>(15);
        this.context = context;
        this.album = album;
        this.photoItems = photoItems;
        this.reservedCount = reservedCount;
        this.selectionListener = selectionListener;
        this.selectedCount += selectedCount;
        int length = picPaths.size();
        for (int i = 0; i < length; i++) {
            this.selectedPaths.add(picPaths.get(i));
        }
        this.categoryFragment = categoryFragment;
        this.thumbnailFragment = thumbnailFragment;
        this.forumFragment = forumFragment;
    }

    /**
     * 是否可以选择图片
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public int getCount() {
        // When photoItems is null, album supplies the items and must then be non-null.
        return photoItems == null ? album.getBitList().size() : photoItems.size();
    }

    public Object getItem(int position) {
        return getPhotoItem(position);
    }

    public PhotoItem getPhotoItem(int position) {
        return photoItems == null ? album.getBitList().get(position)
                : photoItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Bitmap bitmap = null;
        // A recycled cell is cast straight back to PhotoGridItem, so convertView must be a view
        // that this method returned.
        if (convertView == null) {
            gridItem = new PhotoGridItem(context);
            gridItem.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        } else {
            gridItem = (PhotoGridItem) convertView;
        }

        // Only album-backed cells restore their checked mark from the item's select flag;
        // list-backed cells get only a new thumbnail.
        if (photoItems == null) {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                    album.getBitList().get(position).getPhotoID(),
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
            gridItem.setBitmap(bitmap);
            boolean select = album.getBitList().get(position).isSelect();
            gridItem.setChecked(select);
        } else {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                    photoItems.get(position).getPhotoID(),
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
            gridItem.setBitmap(bitmap);
        }

        ImageView imageView = gridItem.getmImageView();

        RelativeLayout layout = gridItem.getClickPhotoView();

        if (selectMode) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUri = getPhotoItem(position).getUri();
                // In select mode the photo's uri string goes to the large preview; otherwise the
                // uri is wrapped in an Intent as its data for the head photo fragment. Both paths
                // cast context to PhotoSelectedActivity.
                if (selectMode) {
                    // 查看大图
                    ShowBigPhotoFragment fragment = new ShowBigPhotoFragment(
                            categoryFragment, thumbnailFragment, forumFragment);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showbit", true);
                    bundle.putString("path", selectedUri.toString());
                    fragment.setParams(bundle);
                    ((PhotoSelectedActivity) context).showFragmentThrottled(fragment,
                            "showbigphic");
                } else {
                    HeadPhotoFragment photoFragment = new HeadPhotoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isphotos", true);
                    Intent intent = new Intent();
                    intent.setData(selectedUri);
                    bundle.putParcelable("data", intent);
                    photoFragment.setParams(bundle);
                    ((PhotoSelectedActivity) context).showFragmentThrottled(photoFragment,
                            "settingHeadPhotoFragment");
                }
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is 5 minus reservedCount, so with reservedCount 2 up to 3 photos can
                // be chosen. Below the limit a tap toggles the item, and the count rises or falls
                // by one.
                if (selectedCount < (5 - reservedCount)) {
                    PhotoItem item
                            = getPhotoItem(position);
                    if (item.isSelect()) {
                        selectedCount--;
                        selectedPaths.remove(item.getUri().toString());
                        item.setSelect(false);
                    } else {
                        selectedCount++;
                        selectedPaths.add(item.getUri().toString());
                        item.setSelect(true);
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(
                                selectedCount, selectedPaths, false);
                    }
                } else if (selectedCount == (5 - reservedCount)) {
                    PhotoItem item
                            = getPhotoItem(position);
                    if (item.isSelect()) {
                        selectedCount--;
                        selectedPaths.remove(item.getUri().toString());
                        item.setSelect(false);
                    } else {
                        Toast.makeText(context,
                                context.getResources()
                                        .getString(R.string.forum_toast_prompt_photo),
                                Toast.LENGTH_LONG).show();
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(
                                selectedCount, selectedPaths, false);
                    }
                } else {
                    Toast.makeText(context,
                            context.getResources()
                                    .getString(R.string.forum_toast_prompt_photo),
                            Toast.LENGTH_LONG).show();
                }
                // Redraws the grid so the checked marks follow the new select flags.
                notifyDataSetChanged();
            }
        });

        return gridItem;
    }
}
