/*
 * Handles platform drag-and-drop events on a view: on a drop it takes the view passed as the
 * drag's local state, reads the model stored under its data tag and hands it to
 * MainActivity.onModuleDropped.
 */
package com.huawei.hwebgappstorepad.control.core.common.main;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

public class MenuDragListener implements View.OnDragListener {

    private Context context;

    public MenuDragListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DROP:
                CommonUseModle data = (CommonUseModle) ((View) event.getLocalState()).getTag(R.id.data);
                ((MainActivity)context).onModuleDropped(data);
                break;
            default:
                break;
        }
        // Returning true for every event, the start included, keeps this view receiving the later
        // events of the drag, including the drop.
        return true;
    }
}
