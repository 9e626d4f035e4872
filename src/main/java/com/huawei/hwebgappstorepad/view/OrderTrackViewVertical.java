/*
 * Shows order tracking steps as a vertical stack of rows. setList keeps the given items and
 * inflates one row per item. Each row gets its state, date and estimate texts, and its state icon
 * and section visibility are chosen from that item's data. Each row's jump text is wired to
 * onClick, whose switch has only a default branch and so does nothing.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackItemEntity;

import java.util.ArrayList;

public class OrderTrackViewVertical extends LinearLayout implements View.OnClickListener
{
    private LayoutInflater inflater;

    /**
     * These view fields are reassigned for every row built, so after populateTrackViews they refer
     * only to the last row's views.
     */
    private ImageView stateIcon;

    private TextView stateText;

    private TextView dateText;

    private TextView trackText;

    private TextView estimateText;

    private RelativeLayout trackLayout;

    private ArrayList<OrderTrackItemEntity> items;

    public ArrayList<OrderTrackItemEntity> getList()
    {
        return items;
    }

    public void setList(ArrayList<OrderTrackItemEntity> list)
    {
        // The caller's list is kept as given, and each call appends new rows after any rows
        // already added.
        items = list;
        populateTrackViews();
    }

    public OrderTrackViewVertical(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                break;
        }

    }

    private void populateTrackViews()
    {
        // When ListUtils reports the list empty, no rows are added.
        if (!ListUtils.isEmpty(items))
        {
            int size = items.size();
            for (int i = 0; i < size; i++)
            {
                View view = inflater.inflate(R.layout.order_track_hasline_vertical_item, null);
                stateIcon = (ImageView)view.findViewById(R.id.track_state_iv);
                trackLayout = (RelativeLayout)view.findViewById(R.id.order_track_ll);
                stateText = (TextView)view.findViewById(R.id.track_state_tv);
                dateText = (TextView)view.findViewById(R.id.track_date_tv);
                trackText = (TextView)view.findViewById(R.id.track_tv);
                estimateText = (TextView)view.findViewById(R.id.track_estimate_tv);
                //判断是否最后一个item
                OrderTrackItemEntity item = items.get(i);
                // The RelativeLayout section is shown on every row except the last; with three
                // items, rows 0 and 1 show it and row 2 hides it.
                if (i != size - 1)
                {
                    trackLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    trackLayout.setVisibility(View.GONE);
                }
                //判断是否已经派件成功
                if (StringUtils2.isEmptyOrNullLiteral(item.getTrackDateTV()))
                {
                    // An empty date, or one that StringUtils2 treats as a null literal, gives the
                    // unfinished icon; any other date gives the ongoing icon.
                    stateIcon.setImageResource(R.drawable.sorder_state_unfinished);
                }
                else
                {
                    stateIcon.setImageResource(R.drawable.order_state_ongoing);
                }
                dateText.setText(item.getTrackDateTV());
                stateText.setText(item.getTrackStateTV());
                estimateText.setText(item.getTrackEstimateTV());
                //判断是否显示跳转的文字
                int trackTVState = item.isShowTrackTV() ? View.VISIBLE : View.GONE;
                // Only items flagged to show the jump text make it visible, but hidden ones still
                // get the click listener.
                trackText.setVisibility(trackTVState);
                addView(view);

                trackText.setOnClickListener(this);
            }

        }
    }
}
