/*
 * Renders a vertical timeline of order-tracking steps, one inflated row per OrderTrackItemEntity,
 * and reports taps on a row's track image to a TrackDialogListener along with three shipment
 * identifiers taken from a Bundle. setArguments must run before setList, because setList reads
 * args and builds the rows straight away. No existing children are removed, so calling setList a
 * second time appends another set of rows below the first.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.os.Bundle;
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
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackItemEntity;

import java.util.ArrayList;

public class OrderTrackView extends LinearLayout implements View.OnClickListener{

	private ArrayList<OrderTrackItemEntity> list;
	private LayoutInflater inflater;
	private ImageView state_iv;
	private ImageView track_tv;
	private TextView state_tv;
	private TextView track_date_tv;
	private TextView track_estimate_tv;

	private Bundle args;
	private RelativeLayout order_track_ll;
	private TrackDialogListener trackDialogListener;
	private String shipmentBatchGather;
	private String shipmentBatch;
	private String poNumber;


	/**
	 * onClick calls this listener without a null check, so it must be set before any row with a
	 * visible track image can be tapped.
	 */
	public void setiShowTrackDialog(TrackDialogListener iShowTrackDialog) {
		this.trackDialogListener = iShowTrackDialog;
	}

	public ArrayList<OrderTrackItemEntity> getList() {
		return list;
	}

	/**
	 * Storing the list triggers row creation immediately, using whatever arguments were set at
	 * that moment.
	 */
	public void setList(ArrayList<OrderTrackItemEntity> list) {
		this.list = list;

		populateView();
	}

	public void setArguments(Bundle args) {
		this.args = args;
	}

	/**
	 * Only the XML-inflation constructor is provided. The layout starts horizontal and becomes
	 * vertical once the first row is added.
	 */
	public OrderTrackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		setOrientation(HORIZONTAL);
	}

	private void populateView() {

		// A key missing from the Bundle leaves the earlier value in place, which is null if it was
		// never set.
		if(args !=  null){
			if(args.containsKey("shipmentBatchGather")){
				shipmentBatchGather = args.getString("shipmentBatchGather");
			}
			if(args.containsKey("shipmentBatch")){
				shipmentBatch = args.getString("shipmentBatch");
			}
			if(args.containsKey("poNumber")){
				poNumber = args.getString("poNumber");
			}
		}

		if (!ListUtils.isEmpty(list)){
			View viewItem;
			// maxDateIndex is the last entry with a non-empty date. For dates ["a", "", "b", ""]
			// it is 2, so rows 0 to 2 get the ongoing icon, including the undated row 1, and row 3
			// gets the unfinished icon. With no dates at all it stays -1 and every row is
			// unfinished.
			int maxDateIndex = -1;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				if(!StringUtils2.isEmptyOrNullLiteral(list.get(i).getTrackDateTV())){
					maxDateIndex = i;
				}
			}
			for (int i = 0; i < size; i++) {
				viewItem = inflater.inflate(R.layout.order_track_hasline_item, null);
				// These fields are overwritten on each pass, so after the loop they point at the
				// last row's views only.
				state_iv = (ImageView)viewItem.findViewById(R.id.track_state_iv);
				order_track_ll= (RelativeLayout) viewItem.findViewById(R.id.order_track_ll);
				state_tv=(TextView) viewItem.findViewById(R.id.track_state_tv);
				track_date_tv=(TextView) viewItem.findViewById(R.id.track_date_tv);
				track_estimate_tv=(TextView) viewItem.findViewById(R.id.track_estimate_tv);
				track_tv = (ImageView) viewItem.findViewById(R.id.track_tv);

				OrderTrackItemEntity datum = list.get(i);
				// Only the last row hides its connector.
				int lineVisibility = (i == size-1)?View.GONE:View.VISIBLE;
				order_track_ll.setVisibility(lineVisibility);
				if(i <= maxDateIndex) {
					state_iv.setImageResource(R.drawable.order_state_ongoing);
				} else {
					state_iv.setImageResource(R.drawable.sorder_state_unfinished);
				}

				state_tv.setText(datum.getTrackStateTV());
				track_date_tv.setText(datum.getTrackDateTV());
				track_estimate_tv.setText(datum.getTrackEstimateTV());

				int trackVisibility = datum.isShowTrackTV()?View.VISIBLE:View.GONE;
				track_tv.setVisibility(trackVisibility);

				// dealerType 1 selects the "_en" selector drawable and any other value selects the
				// default one. The background is applied only to rows whose track image is shown.
				int backgroundID = SCTApplication.dealerType == 1?R.drawable.back_order_short_selector_en
						:R.drawable.back_order_short_selector;
				if(datum.isShowTrackTV()){
					track_tv.setBackgroundResource(backgroundID);
				}

				this.setOrientation(VERTICAL);
				addView(viewItem);

				// Every row shares this view as its click listener and the same three identifiers,
				// so a tap on any row reports the same shipment.
				track_tv.setOnClickListener(this);
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.track_tv:
				trackDialogListener.onTrackDetailClick(shipmentBatchGather,poNumber,shipmentBatch);
				break;
		}
	}

	public interface TrackDialogListener{
		void onTrackDetailClick(String shipmentBatchGather, String poNumber, String shipmentBatch);
	}
}
