/*
 * Shows forum catalogue groups as list rows, each with a first-level name as its title and a grid
 * of the matching second-level entries. Row count comes from the first-level name list, while the
 * grid and getItem read the second-level list at the same position, so both lists are expected to
 * line up by index. Each bind builds a fresh ForumTypeAdapter for the row's grid, and row views
 * are reused through a view holder.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumTotalCatalogue;
import com.huawei.hwebgappstorepad.view.MyGridView;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.List;

public class ForumTypeAdapter2 extends BaseAdapter {
    private Context context;
    private ForumTotalCatalogue catalogue;

    public ForumTypeAdapter2(Context context, ForumTotalCatalogue catalogue) {
        this.context = context;
        this.catalogue = catalogue;
    }

    @Override
    public int getCount() {
        // Only the name list sets the row count; a row whose position has no second-level entry
        // gets a title but an empty grid.
        return this.catalogue.getFirstCatalogueNameList() == null ? 0 : this.catalogue.getFirstCatalogueNameList().size();
    }

    @Override
    public Object getItem(int position) {
        // Expects the second-level list to hold an entry at every position that getCount reports.
        return this.catalogue.getSecondCatalogList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForumTypeViewHolder viewHolder = null;
        // Inflates and caches the title and grid lookups once per row view; reused views skip
        // findViewById by reading the holder from the tag.
        if (convertView == null) {
            viewHolder = new ForumTypeViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.forum_type_list_item, null);

            viewHolder.title = ((TextView) convertView.findViewById(R.id.forum_type_list_title));
            viewHolder.grid = ((MyGridView) convertView.findViewById(R.id.forum_type_grid));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ForumTypeViewHolder) convertView.getTag();
        }

        // A null name skips setText.
        if ((!ListUtils.isEmpty(this.catalogue.getFirstCatalogueNameList())) &&
                (this.catalogue.getFirstCatalogueNameList().get(position) != null)) {
            viewHolder.title.setText(this.catalogue.getFirstCatalogueNameList().get(position));
        }

        if ((!ListUtils.isEmpty(this.catalogue.getSecondCatalogList())) &&
                (position < this.catalogue.getSecondCatalogList().size())) {
            // The second-level entry at this position is passed on as a raw List, and a new grid
            // adapter is created on every bind.
            ForumTypeAdapter adapter = new ForumTypeAdapter(this.context, (List) this.catalogue.getSecondCatalogList().get(position));

            viewHolder.grid.setAdapter(adapter);
        } else {
            // Clearing the adapter stops a reused row from still showing the grid of the row it
            // was last bound to.
            viewHolder.grid.setAdapter(null);
        }

        return convertView;
    }

    private static class ForumTypeViewHolder {
        private TextView title;
        private MyGridView grid;
    }
}
