package com.huawei.hwebgappstore.common.interfaces;

import android.app.Activity;

/**
 * BaseActivity的父类
 */
public abstract class MidActivity<T> extends Activity {
}
