/*
 * Namespace holding only the ProgressListener interface; it has no state.
 */
package com.huawei.hwebgappstorepad.model.core;

/**
 * 资料下载同步相关的回调
 */
public class DownloadSync {

    /**
     * 下载/收藏页签切换回调
     */
    public interface ProgressListener {
        void onTabSelected(int type, int tab);
    }
}
