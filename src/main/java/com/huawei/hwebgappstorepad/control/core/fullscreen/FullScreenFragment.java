package com.huawei.hwebgappstorepad.control.core.fullscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.common.BaseFragment;

/**
 * A page that covers the whole screen. While a fragment tagged with this class's simple name is on
 * top of the stack, the home page keeps the bottom menu hidden.
 */
public class FullScreenFragment extends BaseFragment {

    @Override
    public View createContentView(LayoutInflater inflater) {
        return new FrameLayout(getActivity());
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initPageData() {
    }
}
