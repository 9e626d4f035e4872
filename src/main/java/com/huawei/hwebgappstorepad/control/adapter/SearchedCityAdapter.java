/*
 * Shows a list of city names and reports the tapped name through an OnCityClickListener. getView
 * reuses a holder cached in each row's tag and attaches a throttled click listener to the city
 * text. When setRequireNetwork(true) has been called, a tap with no network connection shows a
 * toast and is not reported. The listener and the network flag are read at tap time, so setting
 * them after the rows are built still takes effect.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;

import java.util.List;

/**
 * Describe:搜索城市结果界面adapter
 */
public class SearchedCityAdapter extends BaseAdapter {

    private Context context;
    /**
     * False by default, so taps are reported without checking connectivity.
     */
    private boolean requireNetwork = false;
    private List<String> cities;
    private OnCityClickListener listener;
    /**
     * Refers only to the holder from the latest getView call; each row keeps its own holder in its
     * view tag.
     */
    private SearchedCityViewHolder holder;

    public SearchedCityAdapter(Context context, List<String> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setRequireNetwork(boolean requireNetwork) {
        this.requireNetwork = requireNetwork;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new SearchedCityViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.shop_ask_list_search_item, null);
            holder.cityText = (TextView) view.findViewById(R.id.expandable_two_item_show_city);
            holder.divider = view.findViewById(R.id.expand_item_divider);
            view.setTag(holder);
        } else {
            holder = (SearchedCityViewHolder) view.getTag();
        }
        // Made visible on every bind, whether the row is new or recycled.
        holder.divider.setVisibility(View.VISIBLE);
        holder.cityText.setText(cities.get(position));
        // A fresh listener replaces the old one on each bind, so a recycled view reports the
        // position it now shows.
        holder.cityText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onClick(View view, int clickCount) {
                if (requireNetwork) {
                    if (!(NetworkUtils.isNetworkConnected(context))) {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.setting_network_bad), true);
                        return;
                    }
                }
                if (null != listener) {
                    // The city is looked up by position at tap time, so the result reflects the
                    // list's contents at that moment.
                    listener.onCityClick(cities.get(position));
                }
            }
        });
        return view;
    }

    public void setOnSearchedCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped city name from the list passed to the constructor.
     */
    public interface OnCityClickListener {
        void onCityClick(String city);
    }

    private static class SearchedCityViewHolder {
        private TextView cityText;
        private View divider;
    }
}
