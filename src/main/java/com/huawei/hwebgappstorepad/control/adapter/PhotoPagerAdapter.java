/*
 * Pages through a fixed set of PhotoView instances held in a SparseArray keyed by page position,
 * and loads each page's image with Glide when the page is created. Each PhotoView carries its
 * image source under the R.id.data tag. The same view objects are reused: they are attached in
 * instantiateItem and detached in destroyItem. Loading is skipped when the application's
 * auto-download setting is off.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.photoview.PhotoView;

import java.io.File;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private SparseArray<PhotoView> photoViews;
    private SCTApplication appInstance=null;
    private RequestOptions requestOptions=null;
    public PhotoPagerAdapter(Context context, SparseArray<PhotoView> photoViews) {
        this.photoViews = photoViews;
        this.context=context;
        // The context must be a MainActivity, or this cast throws ClassCastException.
        appInstance = ((MainActivity)context).app;
        requestOptions=new RequestOptions();
        requestOptions.placeholder(R.drawable.lv_icon_default);
        requestOptions.fallback(R.drawable.lv_icon_default);
        requestOptions.error(R.drawable.lv_icon_default);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestOptions.fitCenter();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Limits the decoded image to a target size of 3000 by 3000 pixels.
        requestOptions.override(3000,3000);
    }

    /**
     * 返回展示条数
     */
    @Override
    public int getCount() {
        // Positions run from 0 to size - 1, so the SparseArray keys are expected to be exactly
        // those positions.
        return photoViews.size();
    }

    /**
     * 是否由对象产生界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so a page matches its object by equality.
        return view.equals(object);
    }

    /**
     * 创建一个View
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView pv = photoViews.get(position);
        if(appInstance.isAutoDownloadIcon()) {
            // A tag string containing "sdcard" is loaded as a local File; any other tag value is
            // passed to Glide as is.
            if(!TextUtils.isEmpty(pv.getTag(R.id.data).toString())&&pv.getTag(R.id.data).toString().contains("sdcard")) {
                Glide.with(context).asBitmap().load(new File(pv.getTag(R.id.data).toString())).apply(requestOptions).into(pv);
            } else {
                Glide.with(context).asBitmap().load(pv.getTag(R.id.data)).apply(requestOptions).into(pv);
            }
        } else {
            pv.setBackgroundResource(R.drawable.lv_icon_default);
        }
        // A view can have only one parent, so an attached view is removed from the container and
        // added again.
        if (pv.getParent() == null) {
            container.addView(pv);
        } else {
            container.removeView(pv);
            container.addView(pv);
        }
        return pv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in photoViews, so a later instantiateItem can attach it again.
        container.removeView(photoViews.get(position));
    }

}
