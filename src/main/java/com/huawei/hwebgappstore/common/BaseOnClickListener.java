package com.huawei.hwebgappstore.common;

/**
 * 防重复点击的监听；与ThrottledClickListener为同一监听，调用方沿用此名
 */
public abstract class BaseOnClickListener extends ThrottledClickListener {
}
