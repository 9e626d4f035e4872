/*
 * Renders a flat list of menu beans in a RecyclerView as two row kinds: plain selectable rows
 * (view type 0) and query group rows (view type 1), which show an optional delivery row, a
 * collapsible header and inflated child rows. A click on any row reports the bean to the
 * ItemSelectListener unless its model id is -1. Plain, delivery and header clicks then rewrite the
 * selected and open flags on the beans through updateSelection and request a full rebind. Child
 * highlighting lives outside the beans, in selectedPosition and highlightedHolder, and every click
 * handler clears it before applying its own selection. expandedHolder is reassigned on each group
 * bind and is read by bindQueryGroup, addQueryChildren and setChildClickListener, so they must run
 * after that assignment.
 */
package com.huawei.hwebgappstorepad.control.core.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.menu.MenuBaseBean;
import com.huawei.hwebgappstorepad.model.core.menu.MenuQueryGroup;
import com.huawei.hwebgappstorepad.model.core.menu.MenuQueryItem;
import com.huawei.hwebgappstorepad.model.core.menu.MenuSelectableBean;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.List;

public class QueryListAdapter extends RecyclerView.Adapter {

    private List<MenuBaseBean> items;
    private ItemSelectListener listener;
    private Context context;
    /**
     * Index of the highlighted child view inside highlightedHolder's container, not an adapter
     * position; -1 means no child is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Holder of the most recently bound query group. Child rows are added through this holder.
     */
    private QueryViewHolder expandedHolder;
    /**
     * Holder whose container holds the highlighted child at selectedPosition.
     */
    private QueryViewHolder highlightedHolder;

    /**
     * items may be null, in which case getItemCount reports 0; listener is called without a null
     * check whenever a clicked bean's model id is not -1.
     */
    public QueryListAdapter(Context context, List<MenuBaseBean> items, ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List items) {
        this.items = items;
        notifyItemsChanged();
    }

    /**
     * Posts notifyDataSetChanged to the handler from SCTApplication.getMainHandler, so the rebind
     * runs later on that handler's thread, after the current click handler returns, while items is
     * already swapped.
     */
    private void notifyItemsChanged() {
        SCTApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Types 0 and 1 match getItemViewType; any other type returns a null holder.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.support_notquery_recyclerview_layout, parent, false);
            viewHolder = new PlainViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.support_query_recyclerview_layout, parent, false);
            viewHolder = new QueryViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Object item = items.get(position);
        if (item instanceof MenuSelectableBean) {
            final MenuSelectableBean bean = (MenuSelectableBean) item;
            PlainViewHolder plainViewHolder = (PlainViewHolder) holder;
            bindPlainItem(bean, plainViewHolder);
            // The listener captures the position from this bind, and updateSelection uses it to
            // decide which bean ends up selected.
            plainViewHolder.getRootLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int modelType = bean.getModelId();
                    // A model id of -1 only suppresses the callback; the highlight is still
                    // cleared and the selection still moves to this row.
                    if (modelType != -1) {
                        listener.onItemSelected(modelType, bean);
                    }
                    clearExpandedHighlight(highlightedHolder);
                    updateSelection(position, false);
                }
            });
        } else if (item instanceof MenuQueryGroup) {
            final MenuQueryGroup groupItem = (MenuQueryGroup) item;
            // Must be set before bindQueryGroup and addQueryChildren, which read the field instead
            // of taking the holder as an argument.
            expandedHolder = (QueryViewHolder) holder;
            bindQueryGroup(groupItem);
            expandedHolder.getDeliveryRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int modelType = groupItem.getModelId();
                    if (modelType != -1) {
                        listener.onItemSelected(modelType, groupItem);
                    }
                    clearExpandedHighlight(highlightedHolder);
                    updateSelection(position, false);
                }
            });
            // A header click reports nothing to the listener; it only toggles the open state and
            // selects the header through updateSelection(position, true).
            expandedHolder.getQueryRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearExpandedHighlight(highlightedHolder);
                    updateSelection(position, true);
                }
            });
            addQueryChildren(groupItem);
        }
    }

    private void bindPlainItem(final MenuSelectableBean selectableBean, final PlainViewHolder plainViewHolder) {
        String localImgUrl = selectableBean.getLocalImgUrl();
        // An empty or null-literal local URL falls back to a fixed drawable chosen by model id;
        // otherwise the image loader fills the icon.
        if (StringUtils2.isEmptyOrNullLiteral(localImgUrl)) {
            bindItemIcon(selectableBean, plainViewHolder);
        } else {
            ImageLoaderFactory.getDefault().loadImage(context, plainViewHolder.getIcon()
                    , localImgUrl, 1, null);
        }
        plainViewHolder.getTitle().setText(selectableBean.getTitle());
        plainViewHolder.getRootLayout().setBackgroundColor(selectableBean.isSelected() ? getAccentColor() : getWhiteColor());
    }

    private void bindQueryGroup(final MenuQueryGroup groupItem) {
        expandedHolder.getQueryIcon().setBackgroundResource(R.drawable.support_chaxun);
        // The delivery row is only shown and filled when dealerType is 0; otherwise its visibility
        // and content are left as the layout or an earlier bind set them.
        if (SCTApplication.dealerType == 0) {
            expandedHolder.getDeliveryRoot().setVisibility(View.VISIBLE);
            expandedHolder.getDeliveryRoot().setBackgroundColor(groupItem.isDeliverySelected() ? getAccentColor() : getWhiteColor());
            expandedHolder.getDeliveryTitle().setText(groupItem.getTitle());
            String localImgUrl = groupItem.getLocalImgUrl();
            if (StringUtils2.isEmptyOrNullLiteral(localImgUrl)) {
                expandedHolder.getDeliveryIcon().setBackgroundResource(R.drawable.support_huoqi);
            } else {
                ImageLoaderFactory.getDefault().loadImage(context, expandedHolder.getDeliveryIcon()
                        , localImgUrl, 1, null);
            }
        }

        expandedHolder.getQueryTitle().setText(groupItem.getMainTitle());
        expandedHolder.getQueryRoot().setBackgroundColor(groupItem.isQuerySelected() ? getAccentColor() : getWhiteColor());
        expandedHolder.getQuerySwitch().setImageResource(groupItem.isOpen() ? R.drawable.list_open : R.drawable.list_close);
        // Closing only hides the container; its child views stay attached, so reopening does not
        // inflate them again.
        expandedHolder.getQueryItemsContainer().setVisibility(groupItem.isOpen() ? View.VISIBLE : View.GONE);
    }

    private int getWhiteColor() {
        return context.getResources().getColor(R.color.white);
    }

    private int getAccentColor() {
        return context.getResources().getColor(R.color.common_e_color);
    }

    // Child views are added when a holder is first bound to a group, replacing rows of another group
    private void addQueryChildren(final MenuQueryGroup groupItem) {
        List<MenuQueryItem> childrenItemList = groupItem.getChildren();
        // Compares by reference. If a holder last showing group A is bound to group B, the tag
        // differs, so the container is emptied and tagged B, and B's children are inflated below.
        // Rebinding A onto its own holder after notifyDataSetChanged keeps the existing children
        // and their highlight backgrounds.
        if (expandedHolder.getQueryItemsContainer().getTag() != groupItem) {
            expandedHolder.getQueryItemsContainer().removeAllViews();
            expandedHolder.getQueryItemsContainer().setTag(groupItem);
        }
        // Inflation only happens into an empty container; a null or empty child list leaves it
        // empty.
        if (childrenItemList != null && childrenItemList.size() > 0 && expandedHolder.getQueryItemsContainer().getChildCount() == 0) {
            for (int index = 0; index < childrenItemList.size(); index++) {
                final MenuQueryItem menuQueryItem = childrenItemList.get(index);
                // The stored index is the child's position in the container, used later with
                // getChildAt and stored as selectedPosition.
                menuQueryItem.setIndex(index);
                // With a null parent, layout attributes on the inflated root are not applied, so
                // addView gives the child the container's default layout params.
                View childView = LayoutInflater.from(context).inflate(R.layout.support_query_item_layout, null);
                TextView textView = (TextView) childView.findViewById(R.id.query_item_tv);
                textView.setText(menuQueryItem.getTitle());
                setChildClickListener(childView, groupItem, menuQueryItem);
                expandedHolder.getQueryItemsContainer().addView(childView);
            }
        }
    }

    private void setChildClickListener(View childView, final MenuQueryGroup groupItem, final MenuQueryItem menuQueryItem) {
        // Captures the current holder because expandedHolder changes when another group binds; the
        // click must highlight inside the holder that owns this child.
        final QueryViewHolder groupHolder = expandedHolder;
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int modelType = menuQueryItem.getModelId();
                if (modelType != -1) {
                    listener.onItemSelected(modelType, menuQueryItem);
                }

                clearExpandedHighlight(highlightedHolder);
                // The child is painted directly and no rebind is requested. The group's query flag
                // is cleared and its header repainted white by hand, so the header selection drops
                // without a rebind.
                groupHolder.getQueryItemsContainer().getChildAt(menuQueryItem.getIndex()).setBackgroundColor(getAccentColor());
                groupItem.setQuerySelected(false);
                groupHolder.getQueryRoot().setBackgroundColor(getWhiteColor());
                selectedPosition = menuQueryItem.getIndex();
                // Together with selectedPosition, lets the next click find and clear this
                // highlight.
                highlightedHolder = groupHolder;
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; callers pass highlightedHolder. getChildAt
     * returns null for an index past the last child, and that case is skipped.
     */
    private void clearExpandedHighlight(QueryViewHolder expandedHolder) {
        if (selectedPosition > -1 && expandedHolder != null) {
            View highlightedChild = expandedHolder.getQueryItemsContainer().getChildAt(selectedPosition);
            if (highlightedChild != null) {
                highlightedChild.setBackgroundColor(getWhiteColor());
            }
        }
    }

    /**
     * Example with items [plain0, group1, plain2]. Clicking plain2 calls updateSelection(2,
     * false): plain2 becomes selected, plain0 unselected, and group1 loses delivery and query
     * selection and is closed. Clicking group1's header calls updateSelection(1, true): group1
     * becomes query-selected, its open flag flips, its delivery selection is cleared, and both
     * plain rows are unselected.
     */
    private void updateSelection(int adapterPosition, boolean isQuery) {
        for (int index = 0; index < items.size(); index++) {
            Object object = items.get(index);
            if (object instanceof MenuSelectableBean) {
                MenuSelectableBean selectableBean = (MenuSelectableBean) object;
                selectableBean.setSelected(adapterPosition == index);
            } else if (object instanceof MenuQueryGroup) {
                MenuQueryGroup groupModel = (MenuQueryGroup) object;
                if (isQuery) {
                    groupModel.setQuerySelected(adapterPosition == index);
                    groupModel.setOpen(!groupModel.isOpen());
                    groupModel.setDeliverySelected(false);
                } else {
                    groupModel.setDeliverySelected(adapterPosition == index);
                    groupModel.setQuerySelected(false);
                    groupModel.setOpen(false);
                }
            }
        }
        notifyItemsChanged();
    }

    /**
     * Model ids other than these four leave the icon background untouched, so a recycled holder
     * keeps whatever the previous bind set.
     */
    private void bindItemIcon(MenuSelectableBean bean, PlainViewHolder plainViewHolder) {
        int modelType = bean.getModelId();
        if (modelType == 24) {
            plainViewHolder.getIcon().setBackgroundResource(R.drawable.support_intellegent);
        } else if (modelType == 43) {
            plainViewHolder.getIcon().setBackgroundResource(R.drawable.support_fuwurexian);
        } else if (modelType == 29) {
            plainViewHolder.getIcon().setBackgroundResource(R.drawable.support_shouquanhan);
        } else if (modelType == 20) {
            plainViewHolder.getIcon().setBackgroundResource(R.drawable.support_zhengshu);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof MenuSelectableBean) {
            return 0;
        } else if (object instanceof MenuQueryGroup) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * modelType is the clicked bean's model id, never -1, and object is that bean: a
     * MenuSelectableBean, MenuQueryGroup or MenuQueryItem.
     */
    public interface ItemSelectListener {
        void onItemSelected(int modelType, Object object);
    }
}
