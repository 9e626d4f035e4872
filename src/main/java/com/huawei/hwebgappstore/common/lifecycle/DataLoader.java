/*
 * A screen's load cycle split by thread: fetch, deliver, then handle messages.
 */
package com.huawei.hwebgappstore.common.lifecycle;

/**
 * 界面的数据加载者：loadData在工作线程取数，onDataLoaded在界面线程收到结果，
 * dispatch把一条消息交给它处理
 */
public interface DataLoader {
    Object loadData();

    void onDataLoaded(Object data);

    void dispatch(Object message);
}
