/*
 * Plain holder for one download folder's display data: its icon view, item count, thumbnail
 * listener and name, set and read through accessors with no logic of their own.
 */
package com.huawei.hwebgappstorepad.control.core.download;

import android.widget.ImageView;

import com.huawei.hwebgappstorepad.view.image2.ImageLoadListener;

public class DownloadFolderInfo {
	private ImageView iconView;
	private int count;
	/**
	 * This thumbnail field holds an ImageLoadListener, not an image view.
	 */
	private ImageLoadListener thumbnailView;
	private String name;
	
	public void setName(String name) {
		this.name = name;
	}

	public ImageView getIconView() {
		return iconView;
	}

	public void setIconView(ImageView iconView) {
		this.iconView = iconView;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ImageLoadListener getThumbnailView() {
		return thumbnailView;
	}

	public void setThumbnailView(ImageLoadListener thumbnailView) {
		this.thumbnailView = thumbnailView;
	}
}
