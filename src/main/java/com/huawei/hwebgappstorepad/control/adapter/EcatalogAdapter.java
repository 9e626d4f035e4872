/*
 * Binds e-catalog documents, catalog folders or collected catalogs into a RecyclerView. A mode
 * fixed at construction decides which list is read and which views of the shared item layout are
 * filled. getItemViewType turns the mode into a view type, onCreateViewHolder passes that as the
 * layout type used to size each inflated row, and bindItemHolder fills the row and wires its
 * click, long-click and drag handlers. Long presses start a platform drag whose local state is the
 * item frame, tagged with its adapter position, and each frame carries an EcatalogDragListener.
 * User actions go out through a single OnEcatalogActionListener, which may be null.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.ecatalog.manager.EcatalogDragListener;
import com.huawei.hwebgappstorepad.control.core.ecatalog.manager.EcatalogItemHolder;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.entity.FolderBean;

import java.util.List;

/**
 * Adapter for e-catalog items and catalog folders
 */
public class EcatalogAdapter extends RecyclerView.Adapter implements View.OnLongClickListener {
    /**
     * Receiver of item, drop, delete and edit events; every call site checks it for null, so with
     * no listener set the events are simply dropped.
     */
    private OnEcatalogActionListener listener;

    /**
     * Folder rows used in mode 1; getItemCount reads its size without a null check in that mode,
     * so it must be set there.
     */
    private List<FolderBean> items;

    /**
     * Catalog documents used in modes 0 and 2; getItemCount reads its size without a null check,
     * so it must be set in those modes.
     */
    private List<EcatalogBean> catalogBeans;

    private Context context;

    /**
     * Only picks which EcatalogDragListener constructor is used, because row sizing takes the view
     * type instead of this field.
     */
    private int layoutType;

    /**
     * No setter changes it after construction, and every bind branch and the item count depend on
     * it.
     */
    private int mode = 0;// 0 : catalogs 1 : folders 2 : collected catalogs

    // selected item
    private int selectedPosition = -1;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an EcatalogItemHolder.
        bindItemHolder((EcatalogItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so row sizing follows the mode (0, 1 or 2) rather
        // than the layoutType field, which the parameter of createItemHolder shadows.
        return createItemHolder(parent, viewType);
    }

    /**
     * onItemDeleted and onItemEdited receive the position captured when the row was bound;
     * onItemClick and onBeanDropped receive whatever index the caller of the notify methods
     * passes.
     */
    public interface OnEcatalogActionListener {
        void onItemClick(int index);

        void onBeanDropped(int index, EcatalogBean bean);

        void onItemDeleted(int index);

        void onItemEdited(int index);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Set the selected item
     * 
     * @param selectedPosition
     */
    public void setSelectedPosition(int selectedPosition) {
        // Only mode 1 reads this, in bindItemHolder; nothing is notified here, so rows already
        // drawn keep their colour until they are rebound.
        this.selectedPosition = selectedPosition;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Constructor method
     * 
     * @param con
     * @param folders
     * @param cataLogs
     * @param layoutType
     * @param isCollect
     */
    public EcatalogAdapter(Context con, List<FolderBean> folders, List<EcatalogBean> cataLogs, int layoutType, boolean isCollect) {
        // Mode starts at 0; a non-null folder list sets 1, a non-null catalog list then resets it
        // to 0, and isCollect forces 2, so passing both lists without isCollect gives catalog
        // mode.
        context = con;
        if (null != folders) {
            items = folders;
            mode = 1;
        }
        if (null != cataLogs) {
            catalogBeans = cataLogs;
            mode = 0;
        }
        this.layoutType = layoutType;
        if (isCollect) {
            mode = 2;
        }
    }

    /**
     * Create EcatalogItemHolder based on LayoutType and set
     * 
     * @param parent parent viewgroup
     * @param layoutType layout type
     * @return EcatalogItemHolder class object
     */
    public EcatalogItemHolder createItemHolder(ViewGroup parent, int layoutType) {
        // Inflated without attaching; the RecyclerView adds the row itself later.
        View itemView = LayoutInflater.from(context).inflate(R.layout.m_manager_adapter_layout, parent, false);
        EcatalogItemHolder mEcatalogItemHolder = new EcatalogItemHolder(itemView, layoutType);
        // Row heights by type: 0 gives 280dp, 1 is handled below, and 2 or any other value gives
        // 118dp.
        if (layoutType == 0) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dpToPx(context, 280.0F)));
        }
        else if (layoutType == 1) {
            // Type 1 needs context to be a MainActivity; when its isNeedRefreshShop is true the
            // row and main frame are 235dp tall and the sub grid 156x156dp, otherwise 195dp and
            // 156x116dp.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (((MainActivity) context).isNeedRefreshShop() ? DensityUtil2.dpToPx(context, 235.0F)
                            : DensityUtil2.dpToPx(context, 195.0F))));
            View mainFrame = mEcatalogItemHolder.getMainFrameLayout();
            mainFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (((MainActivity) context).isNeedRefreshShop() ? DensityUtil2.dpToPx(context, 235.0F)
                            : DensityUtil2.dpToPx(context, 195.0F))));
            View gridView = mEcatalogItemHolder.getSubGrid();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtil2.dpToPx(context, 156.0F),
                    (((MainActivity) context).isNeedRefreshShop() ? DensityUtil2.dpToPx(context, 156.0F)
                            : DensityUtil2.dpToPx(context, 116.0F)));
            gridView.setLayoutParams(layoutParams);
            LinearLayout mainLayout = mEcatalogItemHolder.getMainLayout();
            mainLayout.setGravity(Gravity.CENTER);
        }
        else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dpToPx(context, 118.0F)));
        }
        return new EcatalogItemHolder(itemView, layoutType);
    }

    /**
     * bind viewHolder of EcatalogItemHolder
     * 
     * @param holder
     * @param position index of the item
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bindItemHolder(final EcatalogItemHolder holder, final int position) {
        // Mode 2 fills the download title and image. A long press on the frame or on the image
        // drags the whole frame, which is tagged with its position before it becomes the drag's
        // local state.
        if (mode == 2 && null != catalogBeans) {
            holder.getDownloadTitle().setText(catalogBeans.get(position).getDocName());
            holder.loadCover(context, catalogBeans.get(position), holder.getDownloadImage(), false);
            holder.getItemFrame().setTag(position);
            holder.getItemFrame().setOnLongClickListener(this);
            // A new drag listener is made on each bind; layoutType 0 uses the single-argument
            // constructor, and any other value passes 1.
            holder.getItemFrame().setOnDragListener(
                    (layoutType == 0) ? new EcatalogDragListener(context) : new EcatalogDragListener(context, 1));
            holder.getItemImage().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    View itemFrame = holder.getItemFrame();
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(itemFrame);
                    itemFrame.startDrag(data, shadowBuilder, itemFrame, 0);
                    return true;
                }
            });
        }
        // Mode 0 draws the cover and file name. A tap on the cover image reports onItemDeleted for
        // this position, and a long press on it drags the frame just like a long press on the
        // frame itself.
        if (mode == 0 && null != catalogBeans) {
            holder.loadCover(context, catalogBeans.get(position), holder.getItemImage(), true);
            holder.getFileNameText().setText(catalogBeans.get(position).getDocName());
            holder.getItemFrame().setTag(position);
            holder.getItemFrame().setOnLongClickListener(this);
            holder.getItemFrame().setOnDragListener(
                    (layoutType == 0) ? new EcatalogDragListener(context) : new EcatalogDragListener(context, 1));
            holder.getItemImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemDeleted(position);
                    }

                }
            });

            holder.getItemImage().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    View itemFrame = holder.getItemFrame();
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(itemFrame);
                    itemFrame.startDrag(data, shadowBuilder, itemFrame, 0);
                    return true;
                }
            });
        }

        if (mode == 1 && null != items) {
            // The folder name is red only on the row matching selectedPosition, and -1 means no
            // row matches.
            if (-1 != selectedPosition && selectedPosition == position) {
                holder.getFolderNameText().setTextColor(Color.parseColor("#bc272d"));
            }
            else {
                holder.getFolderNameText().setTextColor(Color.parseColor("#535353"));
            }
            holder.getFolderNameText().setText(items.get(position).getFolderName());
            // Each folder row hosts its own grid built from that folder's file list.
            holder.setGridAdapter(context, items.get(position).getFileList());
            holder.getItemFrame().setTag(position);
            holder.getItemFrame().setOnLongClickListener(this);
            holder.getItemFrame().setOnDragListener(
                    (layoutType == 0) ? new EcatalogDragListener(context) : new EcatalogDragListener(context, 1));
            holder.getMarkView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemEdited(position);
                    }
                }
            });
            // The grid highlight comes from the folder's own selected flag, set by
            // setHighlightedIndex, independently of selectedPosition.
            if (items.get(position).isSelected()) {
                holder.getMainGrid().setBackground(context.getResources().getDrawable(R.drawable.m_collect_grid_shape_hightlight));
            }
            else {
                holder.getMainGrid().setBackground(context.getResources().getDrawable(R.drawable.m_collect_grid_shape));
            }
        }
    }

    /**
     * Set the highlighted folder.
     * 
     * @param index index of it in folders, negative to clear the highlight
     */
    public void setHighlightedIndex(int index) {
        // Does nothing when no folder list is set. A negative index clears every flag; otherwise
        // exactly the folder at index is flagged (index 2 of 4 folders selects only the third),
        // and an index past the end clears them all. The whole list is then redrawn.
        if (items != null) {
            int count = items.size();
            if (index < 0) {
                for (int i = 0; i < count; i++) {
                    items.get(i).setSelected(false);
                }
            }
            else {
                for (int i = 0; i < count; i++) {
                    items.get(i).setSelected(i == index);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Create dragListener for view drag
     * 
     * @return EcatalogDragListener
     */
    public EcatalogDragListener createDragListener() {
        // Makes the same constructor choice as bindItemHolder, so drag targets created elsewhere
        // behave like the rows.
        EcatalogDragListener dragListener = (layoutType == 0) ? new EcatalogDragListener(context) : new EcatalogDragListener(
                context, 1);
        return dragListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Mode 1 gives type 1, mode 0 gives type 0, and mode 2 falls through to 2.
        int getType = 2;
        if (1 == mode) {
            getType = 1;
        }
        else if (mode == 0) {
            getType = 0;
        }
        return getType;
    }

    public List<EcatalogBean> getCatalogBeans() {
        return catalogBeans;
    }

    public void setCatalogBeans(List<EcatalogBean> catalogBeans, int type) {
        // Swaps the list reference only; the mode is unchanged and nothing is redrawn until the
        // caller notifies the adapter.
        this.catalogBeans = catalogBeans;
    }

    public List<FolderBean> getItems(int type) {
        return items;
    }

    public void setItems(List<FolderBean> items) {
        // Swaps the folder list reference without redrawing; it is only shown in mode 1.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Modes 0 and 2 count documents, and mode 1 counts folders.
        if (mode == 0 || 2 == mode) {
            return catalogBeans.size();
        }
        return items.size();
    }

    public void setOnItemActionListener(OnEcatalogActionListener listener) {
        this.listener = listener;
    }

    public void notifyItemClicked(int index) {
        if (listener != null) {
            listener.onItemClick(index);
        }
    }

    public void notifyBeanDropped(int folderId, EcatalogBean data) {
        if (listener != null) {
            listener.onBeanDropped(folderId, data);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Starts a platform drag with an empty ClipData; the pressed view is both the shadow
        // source and the local state, so drop handlers get the tagged frame. Returning true
        // consumes the long press, so no click follows it.
        View itemFrame = v;
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(itemFrame);
        itemFrame.startDrag(data, shadowBuilder, itemFrame, 0);
        return true;
    }

}
