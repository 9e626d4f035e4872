/*
 * Lets a list adapter take new data either as a full replacement or as an appended page, chosen by
 * a mode constant. It then reports the resulting item count.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import com.huawei.hwebgappstore.common.CommonAdapters;

import java.util.List;

public abstract class CountSwitchAdapter extends CommonAdapters.BaseListAdapter {
    /**
     * 默认刷新方式
     */
    public static final int REFRESH_MODE = 1;

    /**
     * 加载更多方式
     */
    public static final int LOADMORE_MODE = 1 << 1;

    /**
     * 按模式设置adapter数据，其他模式不做处理
     *
     * @param dataList 待添加数据
     * @param dataMode 1为替换当前数据，2为追加数据
     * @return 处理后adapter的数据条数
     */
    public int setDataByMode(List<?> dataList, int dataMode) {
        switch (dataMode) {
            case REFRESH_MODE:
                setData(dataList);
                break;
            case LOADMORE_MODE:
                addData(dataList);
                break;
            // Any other mode leaves the data untouched but still returns the current count.
            default:
                break;
        }
        return getCount();
    }
}
