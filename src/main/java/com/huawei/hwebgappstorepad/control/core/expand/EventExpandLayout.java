/*
 * Acts as the list controller for an event list: it keeps the activity from init and builds a
 * DocListAdapter for the layout type given at construction. refresh, loadMore, showData and reset
 * only write a log line, and no item click listener is supplied.
 */
package com.huawei.hwebgappstorepad.control.core.expand;

import android.app.Activity;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.common.CommonAdapters;
import com.huawei.hwebgappstore.common.interfaces.ListViewController;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstorepad.control.adapter.DocListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Event扩展布局
 * <p>
 *
 */
public class EventExpandLayout implements ListViewController
{

    private int mLayoutType;

    private Activity mActivity;

    public EventExpandLayout(int type)
    {
        // The event module id (11 or 12), passed to the adapter as its view type.
        mLayoutType = type;
    }

    @Override
    public void init(CommomXListView xListView, Activity activity)
    {
        // getAdapter reads this, so init must run before the adapter is requested.
        mActivity = activity;
    }

    @Override
    public void refresh()
    {
        LogUtils2.logInfo("EventExpand-->initExpandLayoutData");
    }

    @Override
    public void loadMore()
    {
        LogUtils2.logInfo("EventExpand-->initExpandLayoutListener");
    }

    @Override
    public void showData(List<DataInfo> dataInfos)
    {
        LogUtils2.logInfo("EventExpand-->initTopDatas");
    }

    /**
     * Each call builds a new adapter over a new empty list, so the caller should keep the one it
     * gets.
     */
    @Override
    public CommonAdapters.BaseListAdapter getAdapter()
    {
        // Events are listed with their images, like the event pages do.
        return new DocListAdapter(mActivity, null, new ArrayList<DataInfo>(15), true, mLayoutType);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener()
    {
        return null;
    }

    @Override
    public void reset()
    {
        LogUtils2.logInfo("EventExpand-->onRefresh");
    }

}
