package com.huawei.hwebgappstore.common;

import android.widget.BaseAdapter;

import com.huawei.hwebgappstore.common.interfaces.OnDeleteClickListener;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;

import java.util.List;

/**
 * 列表适配器的公共父类
 */
public final class CommonAdapters {

    private CommonAdapters() {
    }

    /**
     * Base of the list adapters: the data methods the list screens call, the item tap listener
     * and the long press (delete) listener.
     */
    public abstract static class BaseListAdapter extends BaseAdapter {
        /** 列表项点击回调 */
        public PositionCallback itemClickListener;
        /** 列表项长按（删除）回调 */
        public OnDeleteClickListener dataListener;
        /** 与dataListener相同，长按时调用 */
        public OnDeleteClickListener longClickListener;
        /** 列表是否在滚动中 */
        public boolean isScroll = false;

        public abstract void setData(List<?> data);

        public abstract void addData(List<?> data);

        public abstract int findPosition(List<?> data, int fixed);

        public abstract void updateItem(int index, Object data);

        public void setPositionListener(PositionCallback positionListener) {
            this.itemClickListener = positionListener;
        }

        public void setDataListener(OnDeleteClickListener dataListener) {
            this.dataListener = dataListener;
            this.longClickListener = dataListener;
        }
    }
}
