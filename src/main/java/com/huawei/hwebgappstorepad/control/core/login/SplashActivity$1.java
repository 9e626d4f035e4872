package com.huawei.hwebgappstorepad.control.core.login;

import android.view.View;

class SplashActivity$1 implements View.OnClickListener {
    SplashActivity activity;

    @Override
    public void onClick(View v) {
        this.activity.toMain();
    }
}
