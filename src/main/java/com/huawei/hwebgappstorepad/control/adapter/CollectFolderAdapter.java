/*
 * Feeds a RecyclerView with folder cards from a shared list of FolderBean, optionally followed by
 * one footer row at position folders.size(). createItemHolder builds each holder, and
 * bindFolderItem fills it with name, count, file grid and check state, then wires the card's
 * check, click and long-press handlers. Selection mode, draggability and the footer are plain
 * flags that are read only at bind or event time, so callers must refresh the adapter after
 * changing them. User actions go out through CollectActionListener, and long presses start drags
 * through an ItemTouchHelper that is set from outside.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.ecatalog.manager.EcatalogFolderHolder;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.entity.FolderBean;

import java.util.ArrayList;
import java.util.List;

public class CollectFolderAdapter extends RecyclerView.Adapter {

    /**
     * Cast to MainActivity in createItemHolder, so it must be that activity.
     */
    private Context context;
    /**
     * Held by reference, not copied: getFolders returns this same list, and check toggles change
     * its FolderBean items in place.
     */
    private List<FolderBean> folders;
    /**
     * When true, non-default folders show their check box and long presses on a card no longer
     * start a drag.
     */
    private boolean selectionMode = false;
    private boolean draggable = true;
    /**
     * When true, getItemCount adds one trailing row that has no folder behind it.
     */
    private boolean showFooter = true;
    private CollectActionListener listener;
    private ItemTouchHelper itemTouchHelper;


    public CollectFolderAdapter(Context context, List<FolderBean> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolderItem((EcatalogFolderHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer gets type 0 and every folder row gets type 1; with showFooter off, position
        // folders.size() is never reached because getItemCount stops before it.
        if (folders.size() == position && showFooter) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Example: 3 folders with the footer on give 4 rows, with positions 0 to 2 for folders and
        // 3 for the footer.
        return showFooter ? folders.size() + 1 : folders.size();
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public List<FolderBean> getFolders() {
        return folders;
    }

    /**
     * Inflates one layout for both the folder and footer types and passes the view type on to
     * EcatalogFolderHolder; the add-folder click is wired on every holder but reaches the listener
     * only when one is set.
     */
    public EcatalogFolderHolder createItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.m_collect_page_adapter_layout, parent, false);
        final EcatalogFolderHolder holder = new EcatalogFolderHolder(view, type);

        holder.getAddFolderLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });

        // Heights depend on MainActivity.isNeedRefreshShop(): 300 dp for the outer layout and 270
        // dp for the inner ones when it returns true, otherwise 230 and 200, each passed through
        // DensityUtil2.dp2px.
        holder.getAdapterLayout().setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ((MainActivity) (context)).isNeedRefreshShop() ?
                        DensityUtil2.dp2px(context, 300) : DensityUtil2.dp2px(context, 230)));

        holder.getAdapterRelative().setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ((MainActivity) (context)).isNeedRefreshShop() ?
                        DensityUtil2.dp2px(context, 270) : DensityUtil2.dp2px(context, 200)));

        holder.getAddFolderLayout().setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ((MainActivity) (context)).isNeedRefreshShop() ?
                        DensityUtil2.dp2px(context, 270) : DensityUtil2.dp2px(context, 200)));

        return holder;
    }

    /**
     * count must be a decimal integer string, otherwise Integer.parseInt throws
     * NumberFormatException; "12" is shown as "(12)", and the parse drops leading zeros, so "007"
     * shows as "(7)".
     */
    public void setCountText(TextView folderCountText, String count) {
        StringBuffer countBuffer = new StringBuffer();
        int mCount = Integer.parseInt(count);
        countBuffer.append("(").append(mCount).append(")");
        folderCountText.setText(countBuffer);
    }

    /**
     * Compares folder names with the localized default-folder string, ignoring case, and returns
     * the index of the first match, or -1 when nothing matches or the list is empty.
     */
    public int findDefaultFolderIndex(List<FolderBean> list) {
        int defIndex = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (context.getResources().getString(R.string.collect_m_default_folder)
                    .equalsIgnoreCase(list.get(i).getFolderName())) {
                defIndex = i;
                break;
            }
        }
        return defIndex;
    }

    /**
     * Listeners capture the position passed in here, and the whole list is rebound through
     * notifyDataSetChanged after each check toggle.
     */
    public void bindFolderItem(final EcatalogFolderHolder holder, final int position) {
        // The footer position has no folder data to bind
        if (folders.size() != position) {
            holder.getFolderNameText().setText(folders.get(position).getFolderName());
            setCountText(holder.getFolderCountText(),
                    String.valueOf(folders.get(position).getFolderCount()));

            holder.setGridAdapter(context, folders.get(position).getFileList());
            if (folders.get(position).isChecked()) {
                holder.getCheckImage().setImageResource(R.drawable.purchase_diolog_selected);
            } else {
                holder.getCheckImage().setImageResource(R.drawable.purchase_diolog_unselected);
            }
            // In selection mode the check box is hidden only for the default folder, so that
            // folder can never be checked from a card; outside selection mode every check box is
            // hidden.
            if (selectionMode) {
                if (position == findDefaultFolderIndex(folders)) {
                    holder.getCheckLayout().setVisibility(View.GONE);
                } else {
                    holder.getCheckLayout().setVisibility(View.VISIBLE);
                }
            } else {
                holder.getCheckLayout().setVisibility(View.GONE);
            }



            // A tap flips isChecked on the bean and swaps the image, then reports whether every
            // selectable folder is now checked before all rows are rebound.
            holder.itemView.findViewById(R.id.p_collect_item_check)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (folders.get(position).isChecked()) {
                                holder.getCheckImage().setImageResource(
                                        R.drawable.purchase_diolog_unselected);
                                folders.get(position).setChecked(false);
                            } else {
                                holder.getCheckImage().setImageResource(
                                        R.drawable.purchase_diolog_selected
                                );
                                folders.get(position).setChecked(true);
                            }
                            if (listener != null) {
                                if (isAllSelected(folders)) {
                                    listener.onSelectAllChanged(true);
                                } else {
                                    listener.onSelectAllChanged(false);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });

            holder.itemView.findViewById(R.id.m_collect_mark_layout)
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A drag starts only outside selection mode, with a helper set, on a
                            // folder row rather than the footer, and while draggable is true; the
                            // long press is consumed in every case, so no click follows it.
                            if (!selectionMode && itemTouchHelper != null &&
                                    holder.getAdapterPosition() != folders.size() && draggable) {
                                itemTouchHelper.startDrag(holder);
                            }
                            return true;
                        }
                    });

            holder.itemView.findViewById(R.id.m_collect_mark_layout)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemSelect(position);
                            }
                        }
                    });
            holder.itemView.findViewById(R.id.p_collect_bottom_layout)
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null) {
                                listener.onItemLongPress(position);
                            }
                            // Returning false marks this long press as not handled by this
                            // listener.
                            return false;
                        }
                    });

        }
    }

    /**
     * Without a helper, long presses on a card start no drag.
     */
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    // The default folder cannot be checked, so it is left out when it is present
    private boolean isAllSelected(List<FolderBean> list) {
        boolean flag = false;
        List<FolderBean> hasSelected = new ArrayList<>();
        int size = list.size();
        boolean hasDefault = false;
        for (int index = 0; index < size; index++) {
            if (context.getResources().getString(R.string.collect_m_default_folder)
                    .equalsIgnoreCase(list.get(index).getFolderName())) {
                hasDefault = true;
            }
            if (list.get(index).isChecked()) {
                hasSelected.add(list.get(index));
            }
        }
        if ((hasDefault && hasSelected.size() == list.size() - 1)
                || (!hasDefault && hasSelected.size() == list.size())) {
            flag = true;
        }
        return flag;
    }

    /**
     * Only forwards the move to the listener; folders itself is not reordered here.
     */
    public void onItemMoved(int from, int to) {
        if (listener != null) {
            listener.onItemMove(from, to);
        }
    }

    /**
     * Reports the end of a drag as onDataChanged, and does nothing when no listener is set.
     */
    public void onDragFinished() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }


    public void setListener(CollectActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback is invoked only when a listener is set; onItemSelect and onItemLongPress
     * receive the position captured at bind time, and onSelectAllChanged gets the result of
     * isAllSelected after each check toggle.
     */
    public interface CollectActionListener {
        void onAddClick();

        void onDataChanged();

        void onItemSelect(int position);

        void onItemMove(int from, int to);

        void onSelectAllChanged(boolean selectAll);

        void onItemLongPress(int position);
    }

}
