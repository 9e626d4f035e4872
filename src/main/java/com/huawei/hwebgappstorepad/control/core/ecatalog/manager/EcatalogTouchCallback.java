/*
 * ItemTouchHelper callback that lets folders in a CollectFolderAdapter be reordered by dragging in
 * all four directions, with swiping unused. onMove walks the dragged folder one slot at a time
 * through the items list taken from the adapter, reporting each step to the adapter. It then
 * notifies the move and asks the store to swap the two end positions. The dragged view shrinks to
 * 80% while selected, and clearView restores it and tells the adapter the drag finished.
 * Long-press drag is off, so drags must be started explicitly through the ItemTouchHelper.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstorepad.control.adapter.CollectFolderAdapter;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.model.entity.FolderBean;

import java.util.Collections;
import java.util.List;

public class EcatalogTouchCallback extends ItemTouchHelper.Callback {

    private CollectFolderAdapter adapter;

    private List<FolderBean> items;

    private EcatalogDao ecatalogDao;

    /**
     * 上下文
     */
    private Context context;

    private DownloadDao downloadDao;

    // 处理的数据根源来自于文件夹内或者下载页面 0：文件夹内 1:下载页面
    private int sourceType;

    /**
     * pageNum is not read. This constructor always builds DownloadDao and sets sourceType 1.
     */
    public EcatalogTouchCallback(Context context, CollectFolderAdapter adapter, int pageNum) {
        this.adapter = adapter;
        this.items = adapter.getFolders();
        this.context = context;
        downloadDao = new DownloadDao(DatabaseManager.getInstance(context), 2);
        sourceType = 1;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //注册支持拖动的方向
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //元素被拖动时回调
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        int maxSize = items.size();
        //过滤掉当前构造数组中的布局位置
        if (maxSize == fromPosition || maxSize == toPosition) {
            return true;
        }
        if (fromPosition < items.size() && toPosition < items.size()) {
            // Adjacent swaps keep the order of the folders in between. Moving 4 to 1 swaps 4-3,
            // 3-2, then 2-1, so the folder lands at 1 and folders 1 to 3 each shift down one slot.
            if (fromPosition > toPosition) {
                for (int i = fromPosition; i > toPosition; i--) {
                    adapter.onItemMoved(i, i - 1);
                    Collections.swap(items, i, i - 1);
                }
            } else if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    adapter.onItemMoved(i, i + 1);
                    Collections.swap(items, i, i + 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            Log.e("newTest", "swapName-->called from: " + fromPosition + " to: " + toPosition);
            // The store receives only the start and end positions, not each intermediate swap.
            if (sourceType == 0) {
                ecatalogDao.swapName(context, fromPosition, toPosition);
            } else {
                downloadDao.swapName(context, fromPosition, toPosition);
            }
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //不实现
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Scaling happens only when a drag or swipe starts. The idle callback can arrive without a
        // holder, so it is not scaled.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {//只有拖动中才进行动画
            //缩小动画
            viewHolder.itemView.setScaleX(0.8f);
            viewHolder.itemView.setScaleY(0.8f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Pressed state and scale are reset because the view is reused for other items after the
        // drag.
        viewHolder.itemView.setPressed(false);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
        adapter.onDragFinished();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

}
