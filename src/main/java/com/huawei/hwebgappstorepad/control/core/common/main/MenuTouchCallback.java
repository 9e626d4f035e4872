/*
 * Drives drag reordering and drag-to-remove for the custom menu grid through ItemTouchHelper. Each
 * move reorders the list through CustomMenuAdapter.moveItem, and the picked-up row is raised in
 * elevation while selected. On release, getAnimationDuration arms pendingRemove, and the following
 * onChildDraw frames remove the row from the list passed in if it has moved more than 60 dp
 * vertically, unless it is the last entry. clearView then disarms the flag and tells MainActivity
 * the drag is over.
 */
package com.huawei.hwebgappstorepad.control.core.common.main;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import java.util.List;

/**
 * 自定义菜单支持拖动的回调类
 *
 */
public class MenuTouchCallback extends ItemTouchHelper.Callback {

    // 可以处理的拖动方向
    private int dragFlags;
    // 可以处理的侧滑方向
    private int swipeFlags;
    private CustomMenuAdapter adapter;
    private List<CommonUseModle> items;
    /**
     * The row raised by liftView, kept so dropView can lower it; it is not cleared afterwards.
     */
    private View draggedView;

    private Context context;
    /**
     * Set when the release animation is planned and cleared after a removal or in clearView;
     * removal in onChildDraw happens only while it is true.
     */
    private boolean pendingRemove;
    /**
     * Limits the at-least-one-item toast to one per second while the row keeps being redrawn.
     */
    private boolean warningShown = false;

    public MenuTouchCallback(CustomMenuAdapter adapter, List<CommonUseModle> list, Context context) {
        this.adapter = adapter;
        this.items = list;
        this.context = context;
    }

    // 是否支持长按拖动
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    // 是否检测左右滑事件
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only grid layouts set drag flags; with another layout manager the fields keep their last
        // values, which are 0 until a grid has been seen.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            swipeFlags = 0;

        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    // 拖动时回调
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //移动的时候，把item移到目标位置
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the dragged
        // holder at its new position.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // A null holder means the selection has ended, that is, the drag was released.
        if (viewHolder != null) {
            //被选中时浮起item
            liftView(viewHolder.itemView);
        } else {
            //未被选中时放下item
            dropView();
        }
    }

    /**
     * 浮起view
     */
    public void liftView(View view) {
        draggedView = view;
        // translationZ exists only from API 21, so older devices get no lift; here the row rises
        // by 10 over 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimator animator = view.animate();
            animator.translationZ(10);
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * 放下view
     */
    public void dropView() {
        if (draggedView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The running lift animation is cancelled before Z is set to 1, so it cannot
                // finish later and leave the row raised.
                draggedView.clearAnimation();
                draggedView.animate().cancel();
                draggedView.setTranslationZ(1);
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        pendingRemove = false;
        ((MainActivity) context).onDragFinished();
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration when it plans the release animation; that moment
        // is used to mark the row as a removal candidate and end editing, and the default duration
        // is returned unchanged.
        pendingRemove = true;
        adapter.setActivityEditing(false);
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (pendingRemove) {
            // An offset of more than 60 dp up or down means removal; horizontal offset plays no
            // part.
            if (Math.abs(dY) > DensityUtil2.dpToPx(context, 60)) {
                // The last remaining entry is never removed; the toast is shown once, and
                // warningShown resets after 1000 ms so repeated frames do not stack toasts.
                if (items.size() <= 1){
                    if (!warningShown) {
                        warningShown = true;
                        ToastUtils.showToast(context, R.string.home_module_custom_least_than_one);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                warningShown = false;
                            }
                        }, 1000);
                    }
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    return;
                }

                items.remove(viewHolder.getAdapterPosition());
                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                // Clearing the flag stops later frames of the same release animation from removing
                // another row.
                pendingRemove = false;
            }
        }
        // The default drawing still applies the dX/dY translation on every frame.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
