/*
 * Previews album photos at full size and confirms the selection. The params bundle either flags a
 * single photo ("showbit" true with "path"), shown in one ImageView, or supplies a "paths" list,
 * shown as pre-inflated pages in a ViewPager. Every displayed path goes into selectedPaths. The
 * right top-bar button sends those paths as "photos" in a message with what 0 to the handler taken
 * from PhotoSelectedActivity, goes back, and then notifies the thumbnail and category fragments
 * passed to the three-argument constructor. Tapping the photo or any page toggles the top bar.
 */
package com.huawei.hwebgappstorepad.control.core.forum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.PhotoSelectedActivity;
import com.huawei.hwebgappstorepad.view.CommonTopBar;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowBigPhotoFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private CommonTopBar topBar;

    private ImageView bigPhotoView;

    private ViewPager photoPager;

    private PhotoSelectedActivity activity;

    private String path;

    private List<String> paths;

    private List<View> pageViews;

    /**
     * Shared by the single-image click handler and every pager page, so one flag governs the top
     * bar in both modes.
     */
    private boolean barVisible = true;

    private AlbumCategoryFragment callback;

    private AlbumThumbnailFragment updater;

    private boolean showSingle;

    /**
     * Taken from the host activity in setActivity; the confirm button sends the selected paths to
     * it.
     */
    private Handler handler;

    private ArrayList<String> selectedPaths;

    public ShowBigPhotoFragment() {

    }

    public ShowBigPhotoFragment(AlbumCategoryFragment callback, AlbumThumbnailFragment updater, BaseForumFragment resultHandler) {
        this.callback = callback;
        this.updater = updater;
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater) {
        rootView = layoutInflater.inflate(R.layout.forum_show_bigphoto_layout, null);
        return rootView;
    }

    @Override
    public void initViews() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.showbigpicturetopbar);
        bigPhotoView = (ImageView) rootView.findViewById(R.id.showonebigphoto);
        photoPager = (ViewPager) rootView.findViewById(R.id.showMorebigphoto);
    }

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        this.activity = (PhotoSelectedActivity) activity;
        // The cast ties this fragment to PhotoSelectedActivity; any other host activity throws a
        // ClassCastException here.
        handler = this.activity.getResultHandler();
    }

    @Override
    public void initPageData() {
        // Rebuilt on every initPageData call, so selections never carry over between runs.
        selectedPaths = new ArrayList<String>(15);
        topBar.setLeftImageView(R.drawable.top_back_arrow_btn);
        topBar.replaceLeftText(1, getResources2().getString(R.string.forum_ablum_name), R.color.topbar_left_text_color,
            R.dimen.defualt_textsize_1);
        topBar.replaceRightText(0, getResources2().getString(R.string.forum_ablum_name), R.color.white,
            R.dimen.defualt_textsize_1);
        Bundle params = getParams();
        // An empty bundle makes neither view visible and leaves selectedPaths empty, so confirming
        // then sends an empty list.
        if (!params.isEmpty()) {
            showSingle = params.getBoolean("showbit", false);
            if (showSingle) {
                path = params.getString("path");
                bigPhotoView.setVisibility(View.VISIBLE);
                ImageLoaderFactory.getDefault().displayImage(this.getActivity(), bigPhotoView, path, 1, null);
                // In single mode the confirm label has no page counter, unlike the pager mode
                // below.
                topBar.replaceRightTextRes(0, R.string.forum_slectablum_ensure, R.color.forum_ablume_textcolor,
                    R.dimen.defualt_textsize_2);
                selectedPaths.add(path);
            }
            else {
                paths = params.getStringArrayList("paths");
                // The "paths" list must be present here; its size bounds both the copy loop and
                // the page-building loop.
                int length = paths.size();
                for (int index = 0; index < length; index++) {
                    String tmpPath = paths.get(index);
                    selectedPaths.add(tmpPath);
                }
                photoPager.setVisibility(View.VISIBLE);
                // The counter starts at the first page; for example, three paths show the confirm
                // text followed by "(1/3)".
                topBar.replaceRightText(0, getResources2().getString(R.string.forum_slectablum_ensure) + "(1/" + paths.size() + ")",
                    R.color.forum_ablume_textcolor, R.dimen.defualt_textsize_2);
                pageViews = new ArrayList<View>(15);
                // One page view per path is inflated and loaded up front and kept in pageViews.
                // The adapter then only attaches and detaches these same views by position.
                for (int index = 0; index < length; index++) {
                    View pageView = LayoutInflater.from(getActivity()).inflate(R.layout.forum_show_previewphoto_layout, null);
                    ImageView previewPhoto = (ImageView) pageView.findViewById(R.id.show_previewPhoto);
                    String previewPhotoPath = paths.get(index);
                    ImageLoaderFactory.getDefault().displayImage(ShowBigPhotoFragment.this.getActivity(), previewPhoto,
                        previewPhotoPath, 1, null);
                    pageViews.add(pageView);
                }
                // With no paths no adapter is set, so the pager stays visible but empty.
                if (paths.size() != 0) {
                    photoPager.setAdapter(new PhotoPagerAdapter());
                }
            }
        }
    }

    @Override
    public void initListeners() {
        bigPhotoView.setOnClickListener(this);
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStackManager().back();
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message carrying the current selection goes out before the fragment pops
                // itself. Only after that are the thumbnail and category fragments told, each with
                // true.
                Message msg = new Message();
                msg.what = 0;
                msg.getData().putStringArrayList("photos", selectedPaths);
                handler.sendMessage(msg);
                getStackManager().back();
                updater.handleResultBack(true);
                callback.handleCancelBack(true);
            }
        });
        photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter shows position + 1 of the page reported by the scroll callback. For
                // example, while swiping away from the second of four pages it reads "(2/4)".
                topBar.replaceRightText(
                    0,
                        getResources2().getString(R.string.forum_slectablum_ensure) + "(" + (position + 1) + "/"
                                + paths.size() + ")", R.color.forum_ablume_textcolor, R.dimen.defualt_textsize_2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the single-image view is registered with this listener; pager pages get their own
        // toggle listeners in instantiateItem.
        switch (v.getId()) {
            case R.id.showonebigphoto:
                if (barVisible) {
                    topBar.setVisibility(View.GONE);
                    barVisible = false;
                }
                else {
                    topBar.setVisibility(View.VISIBLE);
                    barVisible = true;
                }
                break;
        }
    }

    /**
     * Serves the pre-inflated pageViews without creating views. isViewFromObject compares identity
     * because instantiateItem returns the page view itself as the key.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            // The toggle listener is attached again each time a page is instantiated, which
            // replaces the previous one on the same view rather than stacking it.
            pageViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (barVisible) {
                        topBar.setVisibility(View.GONE);
                        barVisible = false;
                    }
                    else {
                        topBar.setVisibility(View.VISIBLE);
                        barVisible = true;
                    }
                }
            });
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

    }

}
