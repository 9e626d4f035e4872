/*
 * Builds OrderTrackData with one batch and one list of track steps, plus order info that holds
 * only a PO number, and gives them to BatchGatherAdapter with a TrackDialogListener. It gets the
 * single row, checks that the track view is shown, and clicks its track_tv child. The listener
 * must receive the batch number, the PO number and the shipment batch in that order, so the
 * adapter joins values from the batch and from the order info.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.BatchOrGatherEntity;
import com.huawei.hwebgappstorepad.model.entity.OrderDetailBaseInfo;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackData;
import com.huawei.hwebgappstorepad.model.entity.OrderTrackItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BatchGatherAdapterTest {

    @Test
    public void trackButtonOfABatchRowAsksTheListenerForThatBatchsTrackDialog() {
        Context context = RuntimeEnvironment.getApplication();
        BatchOrGatherEntity batch = new BatchOrGatherEntity();
        batch.setBatchNo("G-01");
        batch.setShipmentBatch("SB-07");
        batch.setShipToAddress("Harbour Road 1");
        // Only the batch number, shipment batch, address and showAll flag are set; the rest of the
        // batch stays at its defaults.
        batch.setShowAll(true);
        ArrayList<BatchOrGatherEntity> batches = new ArrayList<>();
        batches.add(batch);
        OrderTrackItemEntity step = new OrderTrackItemEntity();
        step.setTrackStateTV("Shipped");
        step.setTrackDateTV("2020-05-01");
        step.setShowTrackTV(true);
        ArrayList<OrderTrackItemEntity> steps = new ArrayList<>();
        steps.add(step);
        // The track groups are a list of step lists, here one list holding the single step.
        ArrayList<ArrayList<OrderTrackItemEntity>> groups = new ArrayList<>();
        groups.add(steps);
        OrderTrackData trackData = new OrderTrackData();
        trackData.setBatchList(batches);
        trackData.setTrackGroups(groups);
        OrderDetailBaseInfo orderInfo = new OrderDetailBaseInfo();
        orderInfo.setPoNumber("PO-1234");

        BatchGatherAdapter adapter = new BatchGatherAdapter(context, trackData, orderInfo);
        // Slots hold batchGather, poNumber and shipmentBatch in the order the listener receives
        // them; any slot the listener does not fill stays null and fails the array comparison.
        final String[] asked = new String[3];
        adapter.setTrackDialogListener(new BatchGatherAdapter.TrackDialogListener() {
            @Override
            public void showTrackDialog(String batchGather, String poNumber, String shipmentBatch) {
                asked[0] = batchGather;
                asked[1] = poNumber;
                asked[2] = shipmentBatch;
            }
        });

        assertEquals(1, adapter.getCount());
        // convertView is null so the adapter builds a fresh row, and a ListView is passed as the
        // parent the row is built for.
        View row = adapter.getView(0, null, new ListView(context));
        View track = row.findViewById(R.id.batch_gather_track_otv);
        // With this data the track view must be visible before its inner button is clicked.
        assertEquals(View.VISIBLE, track.getVisibility());
        track.findViewById(R.id.track_tv).performClick();

        assertArrayEquals(new String[] {"G-01", "PO-1234", "SB-07"}, asked);
    }
}
