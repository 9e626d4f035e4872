/*
 * Full-screen image gallery. initPageData reads the start position, the image source list and an
 * optional base path from the params, builds one PhotoView per source and shows them in a pager at
 * that position. A page label follows scrolling, and tapping a photo pops the fragment.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.PhotoPagerAdapter;
import com.huawei.hwebgappstorepad.view.photoview.PhotoTapListener;
import com.huawei.hwebgappstorepad.view.photoview.PhotoView;
import com.huawei.hwebgappstorepad.view.photoview.PhotoViewPager;

import java.util.List;

public class PhotoPreviewFragment
  extends BaseFragment
  implements PhotoTapListener
{
  private View gallery;
  private PhotoViewPager viewPager;
  private SparseArray<PhotoView> photoViews;
  private List<String> imgSrcArrayList;
  private PhotoPagerAdapter photoPagerAdapter;
  private int totalCount = 0;
  private TextView pageText;
  private int currentIndex = 0;
  private String imagePath;
  
  @Override
  public void initViews()
  {
    this.viewPager = ((PhotoViewPager)this.gallery.findViewById(R.id.gallery_viewPager));
    this.pageText = ((TextView)this.gallery.findViewById(R.id.page_tv));
  }
  
  @Override
  public void initPageData()
  {
    Bundle bundle = getParams();
    if (bundle != null)
    {
      // Expects keys position, imgSrcArrayList and path; position is zero-based.
      this.currentIndex = bundle.getInt("position");
      this.imgSrcArrayList = bundle.getStringArrayList("imgSrcArrayList");
      this.totalCount = this.imgSrcArrayList.size();
      this.imagePath = bundle.getString("path");
    }
    // The label receives position + 1 and the total, so position 0 in a list of 5 passes 1 and 5.
    this.pageText.setText(getActivity().getResources().getString(R.string.data_center_preview_gallery_page_num, new Object[] { Integer.valueOf(this.currentIndex + 1), Integer.valueOf(this.totalCount) }));
    // 15 is only an initial capacity; the array grows to fit the list.
    this.photoViews = new SparseArray<PhotoView>(15);
    buildPhotoViews();
    this.photoPagerAdapter = new PhotoPagerAdapter(getActivity(), this.photoViews);
    this.viewPager.setAdapter(this.photoPagerAdapter);
    this.viewPager.setCurrentItem(this.currentIndex);
  }
  
  private void buildPhotoViews()
  {
    // Keys run 0, 1, 2 in list order, matching the pager positions.
    int i = 0;
    for (String src : this.imgSrcArrayList) {
      // For example, path /data/p with source a/b/images/x.png gives /data/p/images/x.png; an
      // empty path, or a source without /images/, is used unchanged.
      if (!TextUtils.isEmpty(this.imagePath) && src.contains("/images/")) {
        // Rebase the image onto the given path, keeping the part from "/images/" on
        addPhotoView(i++, new StringBuffer().append(this.imagePath).append(src.substring(src.indexOf("/images/"), src.length())).toString());
      } else {
        addPhotoView(i++, src);
      }
    }
  }
  
  private void addPhotoView(int position, String path)
  {
    PhotoView photoView = new PhotoView(getActivity());
    photoView.setOnPhotoTapListener(this);
    // Only the path is stored here, as a tag under R.id.data; no image is loaded at this point.
    photoView.setTag(R.id.data, path);
    this.photoViews.put(position, photoView);
  }
  
  @Override
  public void initListeners()
  {
    this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageSelected(int position) {}
      
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
        // Updated on every scroll callback, whose position is the leftmost visible page, so during
        // a swipe the label can still show the page being left.
        PhotoPreviewFragment.this.pageText.setText(PhotoPreviewFragment.this.getActivity().getResources().getString(R.string.data_center_preview_gallery_page_num, new Object[] { Integer.valueOf(position + 1), Integer.valueOf(PhotoPreviewFragment.this.totalCount) }));
      }
      
      @Override
      public void onPageScrollStateChanged(int state) {}
    });
  }
  
  @Override
  public View createContentView(LayoutInflater inflater)
  {
    this.gallery = inflater.inflate(R.layout.data_center_preview_gallery, null);
    return this.gallery;
  }
  
  @Override
  public void onPhotoTap(ImageView view, float x, float y)
  {
    // Any tap on a photo closes the preview.
    getStackManager().back();
  }
}
