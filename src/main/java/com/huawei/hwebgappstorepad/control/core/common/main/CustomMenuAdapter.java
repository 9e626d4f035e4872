/*
 * Binds a list of CommonUseModle entries to RecyclerView rows that show an icon and a title looked
 * up by resource name, and forwards taps, long presses and moves to the hosting MainActivity. The
 * list is held by reference, so moveItem reorders the caller's list in place. A long press starts
 * a drag only after setTouchHelper has supplied an ItemTouchHelper. The context must be a
 * MainActivity, since setActivityEditing, the long-press handler and onClick all cast it.
 */
package com.huawei.hwebgappstorepad.control.core.common.main;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import java.util.List;

public class CustomMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<CommonUseModle> items;
    private Context context;
    private ItemTouchHelper touchHelper;

    // 编辑模式下标题使用深色文字
    private boolean editMode = false;

    public CustomMenuAdapter(Context context, List<CommonUseModle> commonUseModles) {
        this.context = context;
        this.items = commonUseModles;
    }

    /**
     * Takes effect only when rows are next bound, since no change notification is sent here.
     */
    public void setEditMode(boolean enable) {
        editMode = enable;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void setActivityEditing(boolean editing) {
        ((MainActivity) context).updateBottomContentLayout(editing);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.main_custom_menu_item, parent, false);
        return new CustomMenuViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's layout position rather than the position argument to pick the entry
        // from items.
        CommonUseModle commonUseModle = items.get(holder.getLayoutPosition());
        ((CustomMenuViewHolder) holder).getIconView().setImageResource(commonUseModle.getCommonSmallDrawableId());
        ((CustomMenuViewHolder) holder).getTitleView().setTextColor(editMode ? Color.parseColor("#de000000") : Color.parseColor("#ffffff"));
        ((CustomMenuViewHolder) holder).getTitleView().setText(getResourceId(commonUseModle.getTitleId(), "string"));
        // The model and position are stored as view tags so the single shared onClick listener can
        // recover them for whichever row was tapped.
        holder.itemView.setTag(R.id.data, commonUseModle);
        holder.itemView.setTag(R.id.pos, holder.getLayoutPosition());
        holder.itemView.setOnClickListener(this);
        // A long press hides all menus, switches the activity to editing, then starts a manual
        // drag; MenuTouchCallback reports long-press drag as disabled, so drags are begun from
        // here through startDrag.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((MainActivity)context).setAllMenuVisible(false);
                setActivityEditing(true);
                if (touchHelper != null) {
                    touchHelper.startDrag(holder);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Takes the entry at fromPosition out and reinserts it at toPosition, e.g. items A,B,C,D moved
     * from 0 to 2 become B,C,A,D, then notifies the move so the grid animates it.
     */
    public void moveItem(int fromPosition, int toPosition) {
        LogUtils2.logWithTag("MOTO","fromPosition : "+fromPosition+"   toPosition : "+toPosition);
        CommonUseModle commonUseModle = items.get(fromPosition);
        items.remove(commonUseModle);
        items.add(toPosition, commonUseModle);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The second argument is passed to getIdentifier as the resource type within the fixed
     * application package; a null name yields 0, as does a name with no matching resource.
     */
    private int getResourceId(String idName, String packageName) {
        return idName != null ? context.getResources().getIdentifier(idName, packageName,
                "com.huawei.hwebgappstorepad") : 0;
    }

    @Override
    public void onClick(View v) {
        // Reads back the tags set in onBindViewHolder, then applies the theme, hides the menus and
        // opens the module in that order.
        final int position = (Integer) v.getTag(R.id.pos);
        final CommonUseModle data = (CommonUseModle) v.getTag(R.id.data);
        ((MainActivity)context).applyTheme(true);
        ((MainActivity)context).setAllMenuVisible(false);
        ((MainActivity)context).openModule(data, position);
    }
}
