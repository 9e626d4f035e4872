/*
 * Caches the views of one dealer row for DealerListAdapter: the dealer fields inside rlLayout and
 * the alternative login panel inside loginLayout. Every lookup happens once in the constructor,
 * and the getters return those cached references.
 */
package com.huawei.hwebgappstorepad.control.core.dealer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

/**
 * 合作伙伴列表item视图类
 */
public class DealerViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    private TextView addressView;

    private TextView phoneView;

    /**
     * Container for the title, address and phone; DealerListAdapter hides it when the row shows
     * the login tip instead.
     */
    private RelativeLayout rlLayout;

    private View bottomLine;

    /**
     * Shown in place of rlLayout on the tip row, and holds loginText and loginButton.
     */
    private RelativeLayout loginLayout;

    private TextView loginText;

    private Button loginButton;

    public DealerViewHolder(View view) {
        super(view);
        titleView = (TextView)view.findViewById(R.id.tex_title);
        addressView = (TextView)view.findViewById(R.id.tex_adress);
        phoneView = (TextView)view.findViewById(R.id.tex_phone);
        bottomLine = view.findViewById(R.id.bottom_line);
        rlLayout = (RelativeLayout)view.findViewById(R.id.rl_layout);
        loginLayout = (RelativeLayout)view.findViewById(R.id.login_layout);
        loginText = (TextView)view.findViewById(R.id.login_tv);
        loginButton = (Button)view.findViewById(R.id.login_btn);
    }

    public RelativeLayout getRlLayout() {
        return rlLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getAddressView() {
        return addressView;
    }

    public TextView getPhoneView() {
        return phoneView;
    }

    public RelativeLayout getLoginLayout() {
        return loginLayout;
    }

    public TextView getLoginText() {
        return loginText;
    }

    public Button getLoginButton() {
        return loginButton;
    }
}
