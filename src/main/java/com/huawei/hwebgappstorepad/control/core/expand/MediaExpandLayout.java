/*
 * Acts as a list controller for Media items. The constructor fixes a layout type and init stores
 * the Activity. getAdapter then combines both into a new MediaVideoListAdapter. The refresh,
 * loadMore, showData and reset hooks only log. init must run before getAdapter, otherwise the
 * adapter receives a null Activity.
 */
package com.huawei.hwebgappstorepad.control.core.expand;

import android.app.Activity;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.common.CommonAdapters;
import com.huawei.hwebgappstore.common.interfaces.ListViewController;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstorepad.control.adapter.MediaVideoListAdapter;

import java.util.List;

/**
 * <p>
 * Media扩展布局
 * <p>
 *
 */
public class MediaExpandLayout implements ListViewController
{

    /**
     * Set once in the constructor and passed unchanged to each adapter built by getAdapter.
     */
    private int mLayoutType;
    
    /**
     * Null until init runs; read only by getAdapter.
     */
    private Activity mActivity;

    public MediaExpandLayout(int type)
    {
        mLayoutType = type;
    }

    @Override
    public void init(CommomXListView xListView, Activity activity)
    {
        // The list view argument is not kept.
        mActivity = activity;
    }

    @Override
    public void refresh()
    {
        LogUtils2.logInfo("MediaExpand-->initExpandLayoutData");
    }

    @Override
    public void loadMore()
    {
        LogUtils2.logInfo("MediaExpand-->initExpandLayoutListener");
    }

    @Override
    public void showData(List<DataInfo> dataInfos)
    {
        // The data list is not read, so showing data changes nothing here.
        LogUtils2.logInfo("MediaExpand-->initTopDatas");
    }

    @Override
    public CommonAdapters.BaseListAdapter getAdapter()
    {
        // Each call creates a separate adapter from the current Activity and fixed layout type.
        return new MediaVideoListAdapter(mActivity, mLayoutType);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener()
    {
        return null;
    }

    @Override
    public void reset()
    {
        LogUtils2.logInfo("MediaExpand-->onRefresh");
    }

}
