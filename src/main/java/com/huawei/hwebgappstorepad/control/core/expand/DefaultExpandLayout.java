/*
 * Supplies a list controller whose only real work is building a DocListAdapter2 from the stored
 * Activity and layout type. The refresh, loadMore, showData and reset hooks are empty. Call init
 * before getAdapter, or the adapter is handed a null Activity.
 */
package com.huawei.hwebgappstorepad.control.core.expand;

import android.app.Activity;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.common.CommonAdapters;
import com.huawei.hwebgappstore.common.interfaces.ListViewController;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstorepad.control.adapter.DocListAdapter2;

import java.util.List;

/**
 * <p>
 * 默认的扩展布局
 * <p>
 *
 */
public class DefaultExpandLayout implements ListViewController
{
    /**
     * 当前Activity实例
     */
    private Activity mActivity;

    /**
     * 布局类型
     */
    private int mLayoutType;

    /**
     * 构造方法
     *
     * @param type 布局类型
     */
    public DefaultExpandLayout(int type)
    {
        // The type is kept unchanged and forwarded to every adapter that getAdapter creates.
        mLayoutType = type;
    }

    @Override
    public void init(CommomXListView xListView, Activity activity)
    {
        // Only the Activity is kept; the list view argument is not stored.
        mActivity = activity;
    }

    @Override
    public void refresh()
    {

    }

    @Override
    public void loadMore()
    {

    }

    @Override
    public void showData(List<DataInfo> dataInfos)
    {

    }

    @Override
    public CommonAdapters.BaseListAdapter getAdapter()
    {
        // Each call builds a fresh adapter, so repeated calls never share adapter state.
        return new DocListAdapter2(mActivity, mLayoutType);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener()
    {
        return null;
    }

    @Override
    public void reset()
    {

    }
}
