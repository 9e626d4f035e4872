/*
 * Adapts a list of DataInfo entries by passing both constructor forms unchanged to
 * CompareListAdapter, with or without a CompareFragment listener. It also registers itself as an
 * item-click listener for an AdapterView.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstorepad.control.core.compare.CompareFragment.Listener;
import com.huawei.unistart.fragment_jar.SCTFragment;

import java.util.List;

public class ClickableListAdapter extends CompareListAdapter implements AdapterView.OnItemClickListener {
    public ClickableListAdapter(Activity context, List<DataInfo> infos, int style, SCTFragment fragment) {
        super(context, infos, style, fragment);

    }

    /**
     * Same as the first constructor, but also hands the base class a CompareFragment listener.
     */
    public ClickableListAdapter(Activity context, List<DataInfo> infos, int style,
                                Listener listener, SCTFragment fragment) {
        super(context, infos, style, listener, fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
