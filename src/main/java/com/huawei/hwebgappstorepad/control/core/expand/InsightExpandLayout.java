/*
 * Acts as a list controller for Insight items. init keeps the Activity as a Context, and
 * getAdapter wraps that context in a new InsightListAdapter. The refresh, loadMore, showData and
 * reset hooks only write a log line. Call init before getAdapter so the adapter gets a non-null
 * context.
 */
package com.huawei.hwebgappstorepad.control.core.expand;

import android.app.Activity;
import android.content.Context;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.common.CommonAdapters;
import com.huawei.hwebgappstore.common.interfaces.ListViewController;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstorepad.control.adapter.InsightListAdapter;

import java.util.List;

/**
 * <p>
 * Insight列表扩展布局
 * <p>
 *
 */
public class InsightExpandLayout implements ListViewController {

    /**
     * 当前Context
     */
    private Context mContext;

    @Override
    public void init(CommomXListView xListView, Activity activity)
    {
        // The list view argument is ignored; only the Activity is stored, widened to Context.
        mContext = activity;
    }

    @Override
    public void refresh()
    {
        LogUtils2.logInfo("InsightExpand-->initExpandLayoutData");
    }

    @Override
    public void loadMore()
    {
        LogUtils2.logInfo("InsightExpand-->initExpandLayoutListener");
    }

    @Override
    public void showData(List<DataInfo> dataInfos)
    {
        // The given list is never read, so no items reach the adapter through this method.
        LogUtils2.logInfo("InsightExpand-->initTopDatas");
    }

    @Override
    public CommonAdapters.BaseListAdapter getAdapter()
    {
        // A new adapter is built on every call; unlike the other controllers, no layout type is
        // passed.
        return new InsightListAdapter(mContext);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        // A null listener means this controller attaches no item click handling of its own.
        return null;
    }

    @Override
    public void reset()
    {
        LogUtils2.logInfo("InsightExpand-->onRefresh");
    }

}
