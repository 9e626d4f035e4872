/*
 * After a successful image load, sets the view's R.id.data tag to the URL given at construction
 * rather than the imageUri the loader reports; a failed load leaves the tag unchanged.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.view.image2.ImageLoadListener;

/**
 * 设置图片tag标记
 *
 */
public class ImageTagListener implements ImageLoadListener {
	/*
	 * 图片URL地址
	 */
	private String imageUrl;

	public ImageTagListener(View container, String imageUrl) {
		super();
		this.imageUrl = imageUrl;
	}

	@Override
	public void onLoadFailure(String imageUri, View view, String failReason) {

	}

	@Override
	public void onLoadSuccess(String imageUri, View view, Bitmap bitmap) {
		if (view != null) {
			view.setTag(R.id.data, imageUrl);
		}
	}
}
